package app.core;

import java.io.InputStream;

/**
 * Every read returns -1, so a loop reading to end of stream ends at once.
 */
class EmptyInputStream extends InputStream {
    @Override
    public int read() {
        return -1;
    }
}
