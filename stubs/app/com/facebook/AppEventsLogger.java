package com.facebook;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in SDK's app event logger (analytics; not rebuilt). Events wait per app
 * id until flushed; flushing drops them, as nothing is sent from here.
 */
public class AppEventsLogger {

    /** Why events are flushed. */
    public enum FlushReason {
        EXPLICIT, TIMER, SESSION_CHANGE, PERSISTED_EVENTS, EVENT_THRESHOLD, EAGER_FLUSHING_EVENT
    }

    /** The app id and token that events are logged under. */
    public static class AccessTokenAppIdPair {
        private final String applicationId;

        public AccessTokenAppIdPair(String applicationId) {
            this.applicationId = applicationId;
        }

        public String ˊ() {
            return applicationId;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<AccessTokenAppIdPair, Object> STATE = new HashMap<AccessTokenAppIdPair, Object>();

    /** The lock guarding the queued events. */
    public static Object ˋ() {
        return LOCK;
    }

    /** The queued events by app id. */
    public static Map<AccessTokenAppIdPair, Object> ˎ() {
        return STATE;
    }

    /** Flushes the queued events. */
    public static void ___5(FlushReason reason) {
        synchronized (LOCK) {
            // The queued events are dropped unsent, whereas the SDK posts them to its server.
            STATE.clear();
        }
    }
}
