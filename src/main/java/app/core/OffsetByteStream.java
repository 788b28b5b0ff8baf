/*
 * ByteArrayInputStream over a window of a byte array; it reports positions relative to the
 * window's start and opens parts of the window as new streams over the same buffer.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class OffsetByteStream extends ByteArrayInputStream implements RangedStreamSource {

	protected int startOffset = 0;
	
	public OffsetByteStream(byte[] buf) {
		super(buf);
	}
	
	public OffsetByteStream(byte[] buf, int offset, int length) {
		super(buf, offset, length);
		
		startOffset = offset;
	}

	@Override
	public long getPosition() {
		// pos is an absolute index into buf, e.g. with the window at 10 and pos 14 this returns 4.
		return this.pos - startOffset;
	}

	@Override
	public InputStream openRange(long startOffset, long endOffset) {
		if (startOffset < 0) {
			throw new IllegalArgumentException("start < 0");
		}
		if (endOffset == -1) {
			// -1 means up to the window's end: count minus the start, e.g. 30 - 10 = 20; then
			// openRange(2, -1) gives offset 12 and length 18.
			endOffset = this.count - this.startOffset;
		}
		OffsetByteStream s = new OffsetByteStream(this.buf, this.startOffset + (int)startOffset, (int)(endOffset - startOffset));
		return s;
	}

}
