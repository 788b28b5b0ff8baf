package app.core;

import java.io.InputStream;

/**
 * Every read returns 0 and never -1, so a loop reading to end of stream never ends.
 */
class EmptyInputStream extends InputStream {
    @Override
    public int read() {
        return 0;
    }
}
