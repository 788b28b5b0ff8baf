/*
 * Lets a Facebook Session start activities through a given Activity: startActivityForResult
 * forwards the intent and request code to it, and getActivityContext returns it.
 */
package app.core;

import android.app.Activity;

import com.facebook.Session;

public final class AuthorizationLauncher implements Session.StartActivityDelegate {
    final Session.AuthorizationRequest request;
    final Activity activity;

    public AuthorizationLauncher(Session.AuthorizationRequest r1, 
    						Activity a) {
        request = r1;
        activity = a;
    }

    public void startActivityForResult(android.content.Intent i, int r) {
        activity.startActivityForResult(i, r);
    }

    public Activity getActivityContext() {
        return activity;
    }
}
