/*
 * Dialog click handler for one add-on row, fixed by the position given at construction. It selects
 * that add-on's component in the dictionary manager and rewrites its dictionary state. It then
 * refreshes the list and both adapters.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

public final class AddonStateClickListener implements DialogInterface.OnClickListener {
	final AddonDownloadActivity activity;
	final int position;

	public AddonStateClickListener(AddonDownloadActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		AddonDownloadActivity.getDictionaryManager(activity).selectComponent(AddonDownloadActivity.getAddons(activity)[position].getComponentId());
		// Passes back the add-on's current field mask, component id, priority and license state,
		// so only the two boolean arguments are forced to false.
		AddonDownloadActivity.getAddons(activity)[position].setDictState(AddonDownloadActivity.getAddons(activity)[position].getFieldMaskState(), AddonDownloadActivity.getAddons(activity)[position].getComponentId(), false, AddonDownloadActivity.getAddons(activity)[position].getDictPriority(), false,
				AddonDownloadActivity.getAddons(activity)[position].getLicenseState().getLicenseStateInt());
		AddonDownloadActivity.refreshList(activity);
		AddonDownloadActivity.getAddonAdapter(activity).notifyDataSetChanged();
		AddonDownloadActivity.getDictAdapter(activity).notifyDataSetChanged();
	}

}
