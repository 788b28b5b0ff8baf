/*
 * Dialog button listener whose click does nothing, so pressing the button has only the dialog's
 * own default effect.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTSocialAccountManagerActivity;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    final KPTSocialAccountManagerActivity activity;

    public NoOpClickListener(KPTSocialAccountManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
