/*
 * Contract for a MIME entity. It reads headers, content type, size, content and the raw stream,
 * and replaces headers and content; writeTo serializes the entity to an output stream. Failures
 * surface as javax.mail exception types.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.IllegalWriteException;
import javax.mail.MessagingException;

public interface MimePart {

   Object getContent() throws IOException, MessagingException;

   String getContentType() throws MessagingException;

   MimeDataHandler getDataHandler() throws MessagingException;

   String[] getHeader(String name) throws MessagingException;

   InputStream getInputStream() throws IOException, MessagingException;

   int getSize() throws MessagingException;

   boolean isMimeType(String mimeType) throws MessagingException;

   void removeHeader(String name) throws IllegalWriteException;

   void setContent(Object content, String type) throws MessagingException;

   void setHeader(String name, String value) throws IllegalWriteException;

   void writeTo(OutputStream out) throws IOException, MessagingException;
}
