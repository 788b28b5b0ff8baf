/*
 * On a click, disables the Twitter account in the activity's account manager by its learnId, then
 * resets the Twitter client's access token.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTSocialAccountManagerActivity;
import com.priroto.adaptxt.premium.util.AccountType;

public final class TwitterUnlinkOkListener implements DialogInterface.OnClickListener {
    final KPTSocialAccountManagerActivity activity;
    
    public TwitterUnlinkOkListener(KPTSocialAccountManagerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        KPTSocialAccountManagerActivity.getAccountManager(activity).setEnabled(AccountType.eTWITTER.learnId, Boolean.valueOf(false));
        KPTSocialAccountManagerActivity.getTwitter(activity).resetAccessToken();
    }
}
