/*
 * A source that opens an input stream over a start–end range and reports its current position.
 */
package app.core;

import java.io.InputStream;

public interface RangedStreamSource {
    InputStream openRange(long start, long end);

    long getPosition();
}
