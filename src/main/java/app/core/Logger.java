/*
 * Static-only helper that logs the message, prefixed with the behaviour name and a colon, at the
 * given priority and tag.
 */
package app.core;

import android.util.Log;

import com.facebook.LoggingBehavior;

/**
 * Writes a log line for one kind of SDK logging.
 */
final class Logger {

    private Logger() {
    }

    static void log(LoggingBehavior behavior, int priority, String tag, String message) {
        Log.println(priority, tag, behavior + ": " + message);
    }
}
