/*
 * Source of content: an input stream, its content type and a name.
 */
package app.core;

public interface DataContext
{
  public java.io.InputStream  getInputStream() throws java.io.IOException;
  public String              getContentType();
  public String              getName();
}
