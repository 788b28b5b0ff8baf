package app.core;

import java.io.File;

/**
 * Deletes or commits one file once its expiry check runs.
 */
final class FileExpiryCallback implements DiskCache.ExpiryCallback {
    final DiskCache cache;
    final long timestamp;
    final File file;
    final String key;

    FileExpiryCallback(DiskCache cache, long timestamp, File file, String key) {
        this.cache = cache;
        this.timestamp = timestamp;
        this.file = file;
        this.key = key;
    }

    @Override
    public void onExpiryCheck() {
        // Files older than the cache's minimum timestamp are deleted, the rest are committed
        if (this.timestamp < cache.minTimestamp.get()) {
            // The result of delete is ignored, so a failed delete leaves the file in place.
            file.delete();
        } else {
            cache.commit(key, file);
        }
    }
}
