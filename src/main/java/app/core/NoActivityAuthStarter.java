/*
 * Acts as the delegate for an authorization request made without an Activity or Fragment. Both
 * methods throw UnsupportedOperationException, so the request can be built but fails at the first
 * attempt to launch an activity or get its context.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

public final class NoActivityAuthStarter
implements Session.StartActivityDelegate {
    final Session.AuthorizationRequest request;

    public NoActivityAuthStarter(Session.AuthorizationRequest authorizationRequest) {
        this.request = authorizationRequest;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        throw new UnsupportedOperationException("Cannot create an AuthorizationRequest without a valid Activity or Fragment");
    }

    @Override
    public Activity getActivityContext() {
        throw new UnsupportedOperationException("Cannot create an AuthorizationRequest without a valid Activity or Fragment");
    }
}
