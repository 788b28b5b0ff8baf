/*
 * Applies a choice from the auto-update cycle dialog. Item 0 selects the weekly duration and any
 * other item selects the monthly one. The duration is stored under the account id, the alarm for
 * that account is reset, the second row of the account list shows the chosen option's label, and
 * the dialog closes.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTSocialAccountSettings;
import com.priroto.adaptxt.premium.util.AccountType;

/**
 * This helper class listens for clicks on the Auto update dropdown items..
 * 
 */
public final class AutoUpdateDialogListener implements DialogInterface.OnClickListener {
	final KPTSocialAccountSettings settings;

	public AutoUpdateDialogListener(KPTSocialAccountSettings accountSettings) {
		this.settings= accountSettings;
	}

	public void onClick(DialogInterface dialog, int which) {
		String updatedCycle;
		int cycle;
		// Any index other than 0, not only 1, takes the monthly branch.
		if (which == 0) {
			cycle = AccountType.AutoUpdateDuration.eWEEKLY.time; 
			updatedCycle= KPTSocialAccountSettings.getCycleOptions(settings)[0];
		} else {
			cycle = AccountType.AutoUpdateDuration.eMONTHLY.time ;
			updatedCycle= KPTSocialAccountSettings.getCycleOptions(settings)[1];
		}
		KPTSocialAccountSettings.getAccountSettings(settings).setInt(KPTSocialAccountSettings.getAccountId(settings), cycle);
		KPTSocialAccountSettings.resetAlarmFor(settings, KPTSocialAccountSettings.getAccountId(settings));
		TextView subText = (TextView) KPTSocialAccountSettings.getAccountListLayout(settings).getChildAt(1).findViewById(R.id.account_settings_subTxt);
		subText.setText(updatedCycle);
		dialog.dismiss();
	}

}
