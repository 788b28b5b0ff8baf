/*
 * Converts between objects and MIME-typed data: writeTo serializes an object to a stream, and
 * getContent reads one from a DataContext.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public interface ObjectContentHandler {

   void writeTo(Object obj, String mimeType, OutputStream out) throws IOException;

   Object getContent(DataContext source) throws IOException;
}
