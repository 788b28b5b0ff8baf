package com.facebook;

import android.app.Activity;

/**
 * Stand-in for the sign-in SDK's login screen (a sign-in service; not rebuilt): finishes with the
 * authorization's outcome.
 */
public class LoginActivity extends Activity {

    public static void ___4(LoginActivity activity, AuthorizationClient.Result outcome) {
        // No outcome data is returned, unlike the SDK's login screen.
        activity.setResult(outcome.token != null ? RESULT_OK : RESULT_CANCELED);
        activity.finish();
    }
}
