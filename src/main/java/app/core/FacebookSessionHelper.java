/*
 * Ties the active Facebook session to one screen's lifecycle. onCreate makes sure an active
 * session exists. onResume registers the callback and onPause removes it, so the callback hears
 * changes only while the screen is resumed. onDestroy repeats the removal, and onActivityResult
 * does nothing.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;

/**
 * Follows a screen's life for the Facebook session: makes sure an active session exists, and tells
 * the screen's callback of its changes while the screen is in front.
 */
public class FacebookSessionHelper {
    private final Activity activity;
    private final Session.u2cb callback;

    public FacebookSessionHelper(Activity activity, Session.u2cb callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume() {
        Session session = Session.getActiveSession();
        // With no active session at this point, no callback is registered.
        if (session != null) {
            session.addCallback(callback);
        }
    }

    public void onPause() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.removeCallback(callback);
        }
    }

    /** The session keeps its own state; the screen has nothing more to save for it. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
