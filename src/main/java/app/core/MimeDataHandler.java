/*
 * DataHandler subclass that passes the object and MIME type to its superclass. It also keeps both
 * in package-visible final fields, so code in the package can read them directly.
 */
package app.core;

import javax.activation.DataHandler;

/**
 * The activation framework's DataHandler for an object of a MIME type, keeping the object and type
 * where the pipe writer and the stream wrapper read them.
 */
class MimeDataHandler extends DataHandler {

    final Object object;
    final String mimeType;

    MimeDataHandler(Object object, String mimeType) {
        super(object, mimeType);
        this.object = object;
        this.mimeType = mimeType;
    }
}
