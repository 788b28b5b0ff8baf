/*
 * Negative button handler for the auto update frequency dialog. It only dismisses the dialog, so
 * the stored frequency is left as it was.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTSocialAccountSettings;

/**
 * Cancel button of an account's auto update frequency dialog: closes it and keeps the frequency.
 */
public final class CancelClickListener2 implements DialogInterface.OnClickListener {
    final KPTSocialAccountSettings settings;

    public CancelClickListener2(KPTSocialAccountSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
