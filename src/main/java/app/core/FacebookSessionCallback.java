/*
 * Session.StatusCallback that passes each call's session, state and exception unchanged to
 * KPTLearnFromActivity.onFacebookSessionChange, together with the activity it was built with.
 */
package app.core;

import com.facebook.Session;
import com.facebook.SessionState;
import com.priroto.adaptxt.premium.settings.KPTLearnFromActivity;

/**
 * Hands each change of the Facebook session to the Learn screen.
 */
public final class FacebookSessionCallback implements Session.StatusCallback {
    final KPTLearnFromActivity activity;

    public FacebookSessionCallback(KPTLearnFromActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        KPTLearnFromActivity.onFacebookSessionChange(activity, session, state, exception);
    }
}
