package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /** A request to open a session with the given permissions. */
    public static class OpenRequest {
        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            // The permissions are dropped, whereas the SDK's request keeps them for the
            // authorization.
            return this;
        }
    }

    /** A request for more permissions on an open session. */
    public static class NewPermissionsRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }
    }

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private final List<u2cb> callbacks = new ArrayList<u2cb>();

    /**
     * The context is ignored; the SDK's session reads the app id and token cache through it.
     */
    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static Session ͺ() {
        return getActiveSession();
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean ˊ() {
        return isOpened();
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    /** The granted permissions: none, as the session never opens. */
    public List<String> getPermissions() {
        return Collections.emptyList();
    }

    public List<String> ʻ() {
        return getPermissions();
    }

    public void addCallback(u2cb callback) {
        callbacks.add(callback);
    }

    public void removeCallback(u2cb callback) {
        callbacks.remove(callback);
    }

    /** Sign-in fails: the session closes and its callbacks hear of the error. */
    public void openForRead(OpenRequest request) {
        // The session closes as failed at once, whereas the SDK starts an authorization through
        // its login screen.
        failSignIn();
    }

    public void openForPublish(OpenRequest request) {
        failSignIn();
    }

    /** Asks for more read permissions; it fails like every sign-in here. */
    public void ___9(NewPermissionsRequest request) {
        failSignIn();
    }

    /** Asks for publish permissions; it fails like every sign-in here. */
    public void ˊ(NewPermissionsRequest request) {
        failSignIn();
    }

    /** No sign-in screen was started, so no result belongs to this session. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // This always answers false, whereas the SDK's session handles the result of its own
        // pending authorization.
        return false;
    }

    private void failSignIn() {
        state = SessionState.CLOSED_LOGIN_FAILED;
        FacebookException error = new FacebookException("Facebook sign-in is not available");
        for (u2cb callback : new ArrayList<u2cb>(callbacks)) {
            callback.call(this, state, error);
        }
    }

    /** Takes a refreshed token from the bundle; a session that never opened has none to extend. */
    public void ___12(Bundle bundle) {
    }

    /** Closes the session and clears its token. */
    public void ʽ() {
        // Only the state changes here; the SDK's close also tells the session's callbacks.
        state = SessionState.CLOSED;
    }
}
