/*
 * Factory contract that maps a MIME type string to an ObjectContentHandler.
 */
package app.core;

public interface ContentHandlerFactory {

   ObjectContentHandler createHandler(String mimeType);
}
