/*
 * Handles a dialog button click by reading both hide flags held by the HideXiAccDialogPreference
 * and saving them to its SharedPreferences under "hide_acc_pref" and "hide_xi_pref".
 */
package app.core;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.priroto.adaptxt.premium.settings.HideXiAccDialogPreference;

public final class HideAccPrefClickListener implements
		DialogInterface.OnClickListener {
	final HideXiAccDialogPreference preference;

	public HideAccPrefClickListener(HideXiAccDialogPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean hide_acc = HideXiAccDialogPreference.isHideAcc(preference);
		boolean hide_xi = HideXiAccDialogPreference.isHideXi(preference);
		SharedPreferences.Editor editor = HideXiAccDialogPreference.getPreferences(preference)
				.edit();
		editor.putBoolean("hide_acc_pref", hide_acc);
		editor.putBoolean("hide_xi_pref", hide_xi);
		// Both keys go in one edit, and commit writes them synchronously before returning.
		editor.commit();
	}

}
