/*
 * Adapts a login activity to the authorization client's completion callback by forwarding each
 * result, together with the stored activity, to a static method on that activity.
 */
package app.core;

import com.facebook.AuthorizationClient;
import com.facebook.LoginActivity;

public final class FacebookLoginCallback implements AuthorizationClient.OnCompletedListener {
    final LoginActivity activity;

    public FacebookLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override // com.facebook.AuthorizationClient.OnCompletedListener
    public void onCompleted(AuthorizationClient.Result outcome) {
        LoginActivity.___4(this.activity, outcome);
    }
}
