package com.twitter.android;

/**
 * Stand-in for the Twitter sign-in client's session events (a sign-in service, not rebuilt):
 * the listeners the screens hand to KPTTwitter.
 */
public class TwitterSessionEvents {

    public interface TwitterAuthListener {
        void onAuthSucceed();

        void onAuthFail(String error);
    }

    public interface TwitterLogoutListener {
        void onLogoutBegin();

        void onLogoutFinish();
    }
}
