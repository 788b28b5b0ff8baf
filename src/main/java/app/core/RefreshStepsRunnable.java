/*
 * Calls KPTSetupWizardNew.refreshSteps on the wizard it was built with, so the refresh can be
 * passed around as a Runnable.
 */
package app.core;

import com.priroto.adaptxt.premium.KPTSetupWizardNew;

public final class RefreshStepsRunnable implements Runnable {
	
	final KPTSetupWizardNew wizard;
	
	public RefreshStepsRunnable(KPTSetupWizardNew wizard)
	{
		super();
		this.wizard = wizard;
	}

	@Override
	public void run() {
		
		KPTSetupWizardNew.refreshSteps(wizard);
		
	}

}
