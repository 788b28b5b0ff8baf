/*
 * Handles a setup wizard click that steers the user toward making this keyboard the active input
 * method. If the IME is enabled but the default input method setting does not name this package,
 * it opens the system input method picker. Otherwise, whether it is already the default or not yet
 * enabled, it shows the same dialog, whose OK button is handled by InputMethodSettingsListener.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.priroto.adaptxt.premium.KPTSetupWizardNew;
import com.priroto.adaptxt.premium.R;

public final class SetupWizardInputClickListener implements
        View.OnClickListener {

    final KPTSetupWizardNew wizard;

    public SetupWizardInputClickListener (KPTSetupWizardNew kptswn) {
        this.wizard = kptswn;
    }

    @Override
    public void onClick(View v) {
        if (wizard.isImeEnabled()) {
            // DEFAULT_INPUT_METHOD holds the component id of the current default IME; the contains
            // check below needs this to be non-null.
            String inputSetting = Settings.Secure.getString(wizard.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            String packageName = "com.priroto.adaptxt.premium";
            // Substring match on the package name, so any component from this package counts as
            // already selected.
            if (!inputSetting.contains(packageName)) {
                InputMethodManager imeManager = (InputMethodManager) wizard.getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imeManager.showInputMethodPicker();
            } else {
                AlertDialog.Builder imeEnablePopUp = new AlertDialog.Builder(wizard);
                imeEnablePopUp.setTitle(R.string.UI_STRING_DIALOG_TITLE_3_7003);
                imeEnablePopUp
                        .setMessage(R.string.UI_STRING_SETUPWIZARD_DIALOG_MSG_1_300);
                imeEnablePopUp.setPositiveButton(wizard.getResources().getString(
                        R.string.alert_dialog_ok), new InputMethodSettingsListener(this));
                AlertDialog box = imeEnablePopUp.create();
                box.show();
            }
        } else {
            AlertDialog.Builder imeEnablePopUp = new AlertDialog.Builder(wizard);
            imeEnablePopUp.setTitle(R.string.UI_STRING_DIALOG_TITLE_3_7003);
            imeEnablePopUp.setMessage(R.string.UI_STRING_SETUPWIZARD_DIALOG_MSG_1_300);
            imeEnablePopUp.setPositiveButton(wizard.getResources().getString(
                    R.string.alert_dialog_ok), new InputMethodSettingsListener(this));
            AlertDialog box = imeEnablePopUp.create();
            box.show();

        }
    }
}
