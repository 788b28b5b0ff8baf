/*
 * Dialog button listener that writes true under KEY_LICENSE_ACCEPTED into the settings screen's
 * shared preferences, then dismisses the dialog, whichever button index is passed.
 */
package app.core;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.priroto.adaptxt.premium.settings.KPTAdaptxtIMESettings;

/**
 * Accept of the add-on licence dialog: stores the acceptance that the suggestion bar checks.
 */
public final class LicenseAcceptListener implements DialogInterface.OnClickListener {

	final KPTAdaptxtIMESettings settings;

	public LicenseAcceptListener(KPTAdaptxtIMESettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = settings.getPreferenceManager().getSharedPreferences().edit();
		editor.putBoolean(PrefKeys.KEY_LICENSE_ACCEPTED, true);
		// commit writes synchronously, so the flag is stored before the dialog closes.
		editor.commit();
		dialog.dismiss();
	}
}
