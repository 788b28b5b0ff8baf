/*
 * Creates one shared DiskCache named after the class on first use and clears it on every
 * initialize call. A failure to clear is logged, not thrown.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

/**
 * The image response cache: cleared when the caches are set up.
 */
final class SettingsInitializer {

    static final String TAG = SettingsInitializer.class.getSimpleName();
    private static DiskCache cache;

    private SettingsInitializer() {
    }

    static synchronized void initialize(Context context) {
        // The synchronized method stops concurrent callers from building two caches, and the
        // application context keeps no activity alive.
        if (cache == null) {
            cache = new DiskCache(context.getApplicationContext(), TAG, new DiskCache.Config());
        }
        try {
            cache.clear();
        } catch (IOException e) {
            Log.w(TAG, "clearCache failed " + e.getMessage());
        }
    }
}
