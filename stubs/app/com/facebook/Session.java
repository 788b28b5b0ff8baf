package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the sign-in SDK's session (a sign-in service; not rebuilt). No sign-in happens
 * here, so a session never opens; closing it clears it.
 */
public class Session {

    /** Told of each change of a session's state. */
    public interface u2cb {
        void call(Session session, SessionState state, Exception exception);
    }

    /** Told of each change of a session's state. */
    public interface StatusCallback extends u2cb {
    }

    /** Starts the sign-in screen for a result. */
    public interface StartActivityDelegate {
        void startActivityForResult(Intent intent, int requestCode);

        Activity getActivityContext();
    }

    /** A request to sign in, started through its delegate. */
    public static class AuthorizationRequest {
        private final StartActivityDelegate delegate;

        public AuthorizationRequest(StartActivityDelegate delegate) {
            this.delegate = delegate;
        }

        public static StartActivityDelegate ʻ(AuthorizationRequest request) {
            return request.delegate;
        }
    }

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;

    /** The session signed in last; none here, as no sign-in happens. */
    public static Session getActiveSession() {
        return activeSession;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    /** Takes a refreshed token from the bundle; a session that never opened has none to extend. */
    public void ___12(Bundle bundle) {
    }

    /** Closes the session and clears its token. */
    public void ʽ() {
        state = SessionState.CLOSED;
    }
}
