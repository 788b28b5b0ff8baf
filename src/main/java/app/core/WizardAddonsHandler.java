/*
 * On any message, refreshes the sign-in state when an account configuration exists, clears the
 * refreshing flag, and reloads the add-on list from scratch. It also clears the selected position,
 * reattaches the adapter to the list view, and dismisses the progress dialog if it is showing.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.priroto.adaptxt.premium.KPTSetupWizardAddons;

/**
 * Resets and reloads the add-on list of the setup wizard when a message arrives.
 */
public final class WizardAddonsHandler extends Handler {

	final KPTSetupWizardAddons setupWizard;

	public WizardAddonsHandler(KPTSetupWizardAddons wizardAddons) {
		this.setupWizard= wizardAddons;
	}

	public void handleMessage(Message msg) 
	{
		// An exception at any step is caught and ignored, and the later steps, including
		// dismissing the dialog, do not run.
		try {
			if (KPTSetupWizardAddons.getAccountConfig(setupWizard) != null) 
			{
				KPTSetupWizardAddons.updateSignInState(setupWizard);
			} 
			KPTSetupWizardAddons.setRefreshing(setupWizard, false);
			KPTSetupWizardAddons.getAddonList(setupWizard).clear();
			KPTSetupWizardAddons.loadAddons(setupWizard);
			Log.e("KPT", "handle Message "+msg.what);
			KPTSetupWizardAddons.setSelectedPosition(setupWizard, -1);
			// The list view is given its adapter again after the reload.
			KPTSetupWizardAddons.getListView(setupWizard).setAdapter(KPTSetupWizardAddons.getAdapter(setupWizard));
			if (KPTSetupWizardAddons.getProgressDialog(setupWizard) != null && KPTSetupWizardAddons.getProgressDialog(setupWizard).isShowing())
			{
				KPTSetupWizardAddons.getProgressDialog(setupWizard).dismiss();
			}
		} catch (Exception e) {
		}
	}
}
