/*
 * Dialog click listener whose onClick does nothing for any index, leaving the activity and its
 * accounts unchanged.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTSocialAccountManagerActivity;

public final class FacebookUnlinkCancelListener implements DialogInterface.OnClickListener {
    final KPTSocialAccountManagerActivity activity;
    
    public FacebookUnlinkCancelListener(KPTSocialAccountManagerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
    }
}
