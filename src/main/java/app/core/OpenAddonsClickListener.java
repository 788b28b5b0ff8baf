/*
 * Opens the add-ons setup screen from the setup wizard on click. It requests a result under the
 * wizard's request code, so the wizard's result handling sees the return.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.priroto.adaptxt.premium.KPTSetupWizardAddons;
import com.priroto.adaptxt.premium.KPTSetupWizardNew;

public final class OpenAddonsClickListener implements View.OnClickListener {

	final KPTSetupWizardNew wizard;

	public OpenAddonsClickListener(KPTSetupWizardNew mSetupWizardNew) {
		wizard = mSetupWizardNew;
	}

	@Override
	public void onClick(View aView) {

		Intent setupWizard = new Intent(wizard, KPTSetupWizardAddons.class);

		wizard.startActivityForResult(setupWizard,KPTSetupWizardNew.getRequestCode(wizard));

		return;
	}
}
