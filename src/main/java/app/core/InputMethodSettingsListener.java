/*
 * Dialog button handler that opens the system input method settings from the setup wizard's
 * activity, reached through the outer listener's wizard field. It does not check which button was
 * pressed.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * OK of the "enable keyboard" dialog: opens the system's input method settings.
 */
public final class InputMethodSettingsListener implements DialogInterface.OnClickListener {

	final SetupWizardInputClickListener outer;

	public InputMethodSettingsListener(SetupWizardInputClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		outer.wizard.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
	}
}
