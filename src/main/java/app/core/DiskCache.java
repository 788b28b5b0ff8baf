/*
 * Keeps cached files in a per-tag subfolder of the app's cache directory. commit renames a
 * finished file to a name built from its key and queues a trim. clear queues deletion of the
 * listed files. Both kinds of work run one at a time, in submission order, on one background
 * thread shared by all caches.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A folder of cached files under the app's cache directory, one file per key, trimmed to the
 * config's limits by dropping the least recently written files. Files named "buffer..." are
 * writes in progress and are left alone.
 */
final class DiskCache {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /** Size limits of a cache. */
    static final class Config {
        /**
         * Defaults are 1 MiB in total and 1024 files.
         */
        int byteCount = 1024 * 1024;
        int fileCount = 1024;
    }

    /** Called once a written file's age has been checked against the cache's minimum time. */
    interface ExpiryCallback {
        void onExpiryCheck();
    }

    final AtomicLong minTimestamp = new AtomicLong(0);
    private final File directory;
    private final Config limits;

    DiskCache(Context context, String tag, Config limits) {
        this.directory = new File(context.getCacheDir(), tag);
        this.limits = limits;
        directory.mkdirs();
    }

    /** Deletes every cached file; files written before this moment are not committed later. */
    void clear() throws IOException {
        File[] files = directory.listFiles(new BufferFileFilter());
        if (files == null) {
            throw new IOException("Cannot list " + directory);
        }
        minTimestamp.set(System.currentTimeMillis());
        EXECUTOR.execute(new FileDeleteTask(this, files));
    }

    /** Moves a written file into the cache under the key, then trims. */
    void commit(String key, File file) {
        // The name is the key's hash in hex plus its length: key "ab" has hash 3105, so it is
        // stored as c21_2. Keys with equal hash and length map to one file.
        File target = new File(directory, Integer.toHexString(key.hashCode()) + "_" + key.length());
        // If the rename fails, the written file is deleted and the entry is not cached.
        if (!file.renameTo(target)) {
            file.delete();
        }
        EXECUTOR.execute(new CacheTrimTask(this));
    }

    void trim() {
        File[] files = directory.listFiles(new BufferFileFilter());
        if (files == null) {
            return;
        }
        // Sorted newest first, so the files past the limits are always the oldest.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long bytes = 0;
        // The running total also counts files already deleted, so once it passes byteCount every
        // older file goes too. With a 1 MiB limit and sizes of 600 KB, 500 KB and 10 KB from
        // newest to oldest, the last two are deleted.
        for (int i = 0; i < files.length; i++) {
            bytes += files[i].length();
            if (i >= limits.fileCount || bytes > limits.byteCount) {
                files[i].delete();
            }
        }
    }
}
