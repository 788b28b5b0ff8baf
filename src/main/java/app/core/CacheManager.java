/*
 * Keeps one process-wide DiskCache, created on first request from the application context, and
 * clears it, logging any IOException as a warning instead of throwing.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.facebook.LoggingBehavior;

import java.io.IOException;

class CacheManager {

	static final String TAG = CacheManager.class.getSimpleName();
	private volatile static DiskCache instance = null;
	private static final String REDIRECT_TAG = TAG + "_Redirect";
	
	/**
	 * Synchronized so that concurrent first calls build a single cache; every later call returns
	 * that same instance.
	 */
	static synchronized DiskCache getInstance(Context context) {
        if (instance == null) {
        	instance = new DiskCache(context.getApplicationContext(), TAG, new DiskCache.Config());
        }
        return instance;
    }
	
	static void clearCache(Context context) {
		try {
			getInstance(context).clear();
		} catch (IOException e) {
			Logger.log(LoggingBehavior.CACHE, Log.WARN, TAG, "clearCache failed " + e.getMessage());
		}
	}
}
