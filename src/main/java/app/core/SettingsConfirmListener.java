/*
 * Dialog button handler that, for any button pressed, dismisses the dialog and then calls finish()
 * on its KPTAdaptxtIMESettings screen.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTAdaptxtIMESettings;

public final class SettingsConfirmListener implements DialogInterface.OnClickListener {
    final KPTAdaptxtIMESettings settings;

    public SettingsConfirmListener(final KPTAdaptxtIMESettings mKPTAdaptxtIMESettings){
        settings = mKPTAdaptxtIMESettings;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The dialog is dismissed before the screen that owns it finishes.
        dialog.dismiss();
        settings.finish();
    }

}
