package com.twitter.android;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the app's Twitter sign-in client (a sign-in service, not rebuilt): no sign-in
 * happens here, so a login always fails and there is never an access token or a user name.
 */
public class KPTTwitter {

    public Dialog mTwitterDialog;
    public boolean sentForLogin;

    private final TwitterSessionEvents.TwitterAuthListener authListener;
    private final TwitterSessionEvents.TwitterLogoutListener logoutListener;
    private String postString;

    public KPTTwitter(Context context, TwitterSessionEvents.TwitterAuthListener authListener,
            TwitterSessionEvents.TwitterLogoutListener logoutListener) {
        this.authListener = authListener;
        this.logoutListener = logoutListener;
    }

    /** Tells the auth listener that the login failed. */
    public void TwitterLogin(boolean learn) {
        if (authListener != null) {
            authListener.onAuthFail("Twitter sign-in is not available");
        }
    }

    public boolean hasAccessToken() {
        return false;
    }

    public void dismisDialog() {
        if (mTwitterDialog != null && mTwitterDialog.isShowing()) {
            mTwitterDialog.dismiss();
        }
    }

    public void setpostString(String text) {
        postString = text;
    }

    public String getUserName() {
        return null;
    }

    /** Forgets the (absent) token and tells the logout listener. */
    public void resetAccessToken() {
        if (logoutListener != null) {
            logoutListener.onLogoutBegin();
            logoutListener.onLogoutFinish();
        }
    }
}
