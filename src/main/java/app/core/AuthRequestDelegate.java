/*
 * Adapts a Session.AuthorizationRequest to the AuthorizationClient delegate interface. Both
 * methods pass the stored request to Session.AuthorizationRequest.ʻ and forward the call unchanged
 * to the object it returns, so launches and the context lookup go wherever that object sends them.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AuthorizationClient;
import com.facebook.Session;

public final class AuthRequestDelegate
implements AuthorizationClient.StartActivityDelegate {
    final Session.AuthorizationRequest request;

    public AuthRequestDelegate(Session.AuthorizationRequest authorizationRequest) {
        this.request = authorizationRequest;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Session.AuthorizationRequest.ʻ(this.request).startActivityForResult(intent, requestCode);
    }

    @Override
    public Activity getActivityContext() {
        return Session.AuthorizationRequest.ʻ(this.request).getActivityContext();
    }
}
