package app.core;

import android.util.Log;

import java.io.Writer;

/**
 * A Writer implementation that writes to {@link Log}. Flush should be called
 * to emit the message to logcat, typically at the end of a logical chunk of
 * work.
 */
public class LogWriter extends Writer {

	/**
	 * Collects text until a newline, then sends each line to logcat at debug level.
	 */
	private final String tag;
	private StringBuilder buffer;

	public LogWriter(String tag) {
		this.buffer = new StringBuilder(128);
		this.tag = tag;
	}

	@Override
	public void close() {
		flushLine();
	}

	@Override
	public void flush() {
		flushLine();
	}

	@Override
	public void write(char[] buffer, int offset, int count) {
		// Write to the line buffer until we find an EOL
		for (int i = 0; i < count; i++) {
			char c = buffer[offset + i];
			// The newline itself is not added, so every line is logged without one.
			if (c == '\n') {
				// Hit an end of line - flush and reset the position
				flushLine();
			} else {

				// Append the character to the line
				this.buffer.append(c);
			}
		}
	}

	/**
	 * Flush any buffered data into the log and reset the position.
	 */
	private void flushLine() {
		// Empty lines are skipped, so a blank line or a flush with nothing buffered logs nothing.
		if (buffer.length() > 0) {
			Log.d(tag, buffer.toString());
			buffer.delete(0, buffer.length());
		}
	}
}
