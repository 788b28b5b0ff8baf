/*
 * Forwards every Facebook session state change, together with any exception, to the activity's
 * static onFacebookSessionChanged helper.
 */
package app.core;

import com.facebook.Session;
import com.facebook.SessionState;
import com.priroto.adaptxt.premium.settings.KPTSocialAccountManagerActivity;

public final class FacebookStatusCallback implements Session.StatusCallback {
    final KPTSocialAccountManagerActivity activity;
    
    public FacebookStatusCallback(final KPTSocialAccountManagerActivity activity_) {
        super();
        this.activity = activity_;
    }
    
    @Override
    public void call(final Session session, final SessionState sessionState, final Exception ex) {
        KPTSocialAccountManagerActivity.onFacebookSessionChanged(this.activity, session, sessionState, ex);
    }
}
