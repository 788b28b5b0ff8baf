package com.facebook;

/**
 * Stand-in for the sign-in SDK's logging kinds (a sign-in service; not rebuilt).
 */
public enum LoggingBehavior {
    /**
     * Only CACHE exists here; the SDK defines more kinds.
     */
    CACHE
}
