/*
 * Holds a fixed content object and writes objects out, either through an optional delegate or
 * directly. Without a delegate, byte arrays are written raw and Strings as text.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.activation.UnsupportedDataTypeException;

import myjava.awt.datatransfer.DataFlavor;

class ObjectDataContentHandler implements ObjectContentHandler {

	private DataFlavor[] flavors = null;

	private ObjectContentHandler delegate = null;

	private Object content;

	private String mimeType;

	public ObjectDataContentHandler(ObjectContentHandler delegate,
			Object content, String MimeType) {
		this.content = content;
		this.mimeType = MimeType;
		this.delegate = delegate;
	}

	public ObjectContentHandler getDelegate() {
		return this.delegate;
	}

	/**
	 * Ignores the data context and returns the object given to the constructor.
	 */
	@Override
	public Object getContent(DataContext aDataContext) {
		return this.content;
	}

	@Override
	public void writeTo(Object obj, String mimeType, OutputStream os)
			throws IOException {
		// A non-null delegate receives every write, even byte arrays and Strings.
		if (delegate != null) {
			delegate.writeTo(obj, mimeType, os);
		} else if (obj instanceof byte[]) {
			os.write((byte[]) obj);
		} else if (obj instanceof String) {
			// Uses the platform default charset. The writer is flushed but not closed, so os stays
			// open for the caller.
			OutputStreamWriter writer = new OutputStreamWriter(os);
			writer.write((String) obj);
			writer.flush();
		} else
			throw new UnsupportedDataTypeException("no object DCH for MIME type " + this.mimeType);
	}
}
