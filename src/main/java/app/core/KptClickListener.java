/*
 * Handles a click on a settings preference. When the KPTPrefsHelp screen reports a network
 * connection, it starts a view intent for the URL in the kpt_url string resource; otherwise it
 * shows the toast_internet text briefly.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTPrefsHelp;

/**
 * Opens the maker's web site when a network connection is reported, otherwise shows a toast.
 */
public final class KptClickListener implements Preference.OnPreferenceClickListener {

	final KPTPrefsHelp prefsHelp;

	public KptClickListener(KPTPrefsHelp kptPrefsHelp) {
		this.prefsHelp = kptPrefsHelp;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (KPTPrefsHelp.isNetworkConnected(prefsHelp)) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(prefsHelp.getResources().getString(R.string.kpt_url)));
			prefsHelp.startActivity(intent);
		} else {
			Toast.makeText(prefsHelp, prefsHelp.getResources().getString(R.string.toast_internet),
					Toast.LENGTH_SHORT).show();
		}
		// Returning true marks the click as consumed in both branches.
		return true;
	}
}
