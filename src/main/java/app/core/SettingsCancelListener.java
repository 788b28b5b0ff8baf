/*
 * Calls finish() on the KPTAdaptxtIMESettings screen it was given whenever the dialog it listens
 * to is cancelled instead of answered through a button.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTAdaptxtIMESettings;

public final class SettingsCancelListener implements DialogInterface.OnCancelListener {
    final KPTAdaptxtIMESettings settings;

    public SettingsCancelListener(final KPTAdaptxtIMESettings mKPTAdaptxtIMESettings){
        settings = mKPTAdaptxtIMESettings;
    }
    @Override
    public void onCancel(final DialogInterface dialog) {
        settings.finish();
    }
}
