/*
 * Runnable that calls trim on the held DiskCache each time it runs.
 */
package app.core;

final class CacheTrimTask implements Runnable {
    final DiskCache cache;

    CacheTrimTask(DiskCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        this.cache.trim();
    }
}
