/*
 * Filename filter that rejects names starting with "buffer" and accepts all others.
 */
package app.core;

import java.io.File;
import java.io.FilenameFilter;

final class BufferFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String fileName) {
        return !fileName.startsWith("buffer");
    }
}
