/*
 * Single-method contract for consuming an input stream, which may throw IOException.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

interface StreamReader {

    public void readStream(InputStream s) throws IOException;
}
