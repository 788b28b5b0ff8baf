/*
 * On a click, makes sure the activity has a Facebook login helper, then starts a login through it
 * and unlinks the Facebook account by its learnId.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTSocialAccountManagerActivity;
import com.priroto.adaptxt.premium.util.AccountType;

public final class FacebookUnlinkOkListener implements DialogInterface.OnClickListener {
    final KPTSocialAccountManagerActivity activity;
    
    public FacebookUnlinkOkListener(KPTSocialAccountManagerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // The helper is created on first use and stored on the activity, so later clicks reuse it.
        if (KPTSocialAccountManagerActivity.getFacebookLoginHelper(activity) == null) {
            KPTSocialAccountManagerActivity.setFacebookLoginHelper(activity, new FacebookLoginDialog(activity));
        }
        KPTSocialAccountManagerActivity.getFacebookLoginHelper(activity).login(this.activity);
        activity.unlinkAccount(AccountType.eFACEBOOK.learnId);
    }
}
