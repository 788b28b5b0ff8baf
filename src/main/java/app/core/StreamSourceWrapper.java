/*
 * Adapts a MimeDataHandler to DataContext, passing stream, content type and name calls straight to
 * it.
 */
package app.core;

import java.io.IOException;

class StreamSourceWrapper implements DataContext {

  MimeDataHandler source = null;

  public StreamSourceWrapper(MimeDataHandler aOuter) { source = aOuter; }

  @Override
  public java.io.InputStream getInputStream() throws IOException { return source.getInputStream(); }
  @Override
  public String getContentType() { return source.getContentType(); }
  @Override
  public String getName() { return source.getName(); }
}
