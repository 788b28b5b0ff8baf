/*
 * Runnable that calls delete on each file of the given array in order; a null array throws.
 */
package app.core;

import java.io.File;

final class FileDeleteTask implements Runnable {
    final DiskCache cache;
    final File[] files;

    FileDeleteTask(DiskCache cache, File[] files) {
        this.cache = cache;
        this.files = files;
    }

    @Override
    public void run() {
        for (File file : files) {
            file.delete();
        }
    }
}
