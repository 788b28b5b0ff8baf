/*
 * Registry that looks up content handlers in the activation framework's default command map and
 * adapts each one to an ObjectContentHandler. Writing goes straight to the framework handler.
 * Reading wraps the DataContext in a read-only DataSource that the handler can consume.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.CommandMap;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;

/**
 * Registry backed by the activation framework's default command map (mailcap entries).
 */
class DefaultDataHandlerRegistry extends DataHandlerRegistry {

    /**
     * Returns null when the command map knows no handler for the type.
     */
    @Override
    public ObjectContentHandler createHandler(String mimeType) {
        // The default command map is fetched on each call, so a change to it applies to the next
        // handler made.
        final DataContentHandler handler = CommandMap.getDefaultCommandMap().createDataContentHandler(mimeType);
        if (handler == null) {
            return null;
        }
        return new ObjectContentHandler() {
            @Override
            public void writeTo(Object obj, String type, OutputStream out) throws IOException {
                handler.writeTo(obj, type, out);
            }

            @Override
            public Object getContent(final DataContext source) throws IOException {
                // A fresh DataSource is made for each read. It forwards the stream, type and name
                // to the source, and asking it for an output stream always throws.
                return handler.getContent(new DataSource() {
                    public InputStream getInputStream() throws IOException {
                        return source.getInputStream();
                    }

                    public OutputStream getOutputStream() throws IOException {
                        throw new IOException("read-only source " + source.getName());
                    }

                    public String getContentType() {
                        return source.getContentType();
                    }

                    public String getName() {
                        return source.getName();
                    }
                });
            }
        };
    }
}
