package app.core;

import android.app.Activity;
import android.view.View;

import com.priroto.adaptxt.premium.KPTSetupWizardAddons;

/**
 * This helper class listens for clicks on the Cancel button.
 */
public final class CancelClickListener implements View.OnClickListener {

	final KPTSetupWizardAddons setupWizard;

	public CancelClickListener(KPTSetupWizardAddons addons) {
		this.setupWizard= addons;
	}

	/**
	 * The result is set before finish so that the calling activity receives RESULT_CANCELED.
	 */
	public void onClick(View v) {
		setupWizard.setResult(Activity.RESULT_CANCELED);
		setupWizard.finish();
	}

}
