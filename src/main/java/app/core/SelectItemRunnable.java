/*
 * Runnable that, when run, moves the add-ons screen's list view selection to the position given at
 * construction.
 */
package app.core;

import com.priroto.adaptxt.premium.KPTSetupWizardAddons;

public final  class SelectItemRunnable implements Runnable {
	final KPTSetupWizardAddons addons;
	final int position;

	public SelectItemRunnable(final KPTSetupWizardAddons addons
			, final int position) {
		this.addons = addons;
		this.position = position;
	}
	
	@Override
	public void run() {
		KPTSetupWizardAddons.getListView(addons).setSelection(position);
	}

}
