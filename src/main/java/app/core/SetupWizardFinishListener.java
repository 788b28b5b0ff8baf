/*
 * Finishes the setup wizard. It records completion in the wizard's preferences, launches the
 * settings activity, and finishes the wizard so it leaves the back stack.
 */
package app.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.priroto.adaptxt.premium.KPTSetupWizardNew;
import com.priroto.adaptxt.premium.settings.KPTAdaptxtIMESettings;

/**
 * Step 3 of the setup wizard: marks setup as completed and opens the keyboard settings.
 */
public final class SetupWizardFinishListener implements View.OnClickListener {

	final KPTSetupWizardNew wizard;

	public SetupWizardFinishListener(KPTSetupWizardNew mSetupWizardNew) {
		wizard = mSetupWizardNew;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = KPTSetupWizardNew.preferencesOf(wizard).edit();
		editor.putBoolean(PrefKeys.SETUP_COMPLETED, true);
		// commit writes synchronously, so the flag is stored before the settings screen starts.
		editor.commit();

		wizard.startActivity(new Intent(wizard, KPTAdaptxtIMESettings.class));
		wizard.finish();
	}
}
