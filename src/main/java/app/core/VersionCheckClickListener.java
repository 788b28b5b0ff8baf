/*
 * On a click, starts a version check for the settings screen when the network is available, or
 * shows a toast when it is not. A new task is created only when none exists or the previous one
 * has finished, so a click during a running check starts nothing.
 */
package app.core;

import android.os.AsyncTask;
import android.preference.Preference;
import android.widget.Toast;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTAdaptxtIMESettings;

/**
 * Starts a version check when the user clicks on the preference, if the
 * network is available.
 */
public final class VersionCheckClickListener implements Preference.OnPreferenceClickListener {
	final KPTAdaptxtIMESettings settings;
	
	public VersionCheckClickListener(KPTAdaptxtIMESettings st) {
		this.settings=st;
	}

	public boolean onPreferenceClick( Preference pref ) {
		if( settings.isNetworkAvailable() ) {
			if( KPTAdaptxtIMESettings.getVersionTask( settings ) == null || KPTAdaptxtIMESettings.getVersionTask( settings ).getStatus() == AsyncTask.Status.FINISHED ) {
				// An AsyncTask can execute only once, so each check needs a new instance.
				KPTAdaptxtIMESettings.setVersionTask( settings, settings.new VersionCheckTask() ) ;
				KPTAdaptxtIMESettings.getVersionTask( settings ).execute( new String[]{"VERSION", "VERSION"});
			}
		} else {
			Toast.makeText( settings, settings.getResources().getString( R.string.toast_internet ), Toast.LENGTH_SHORT ).show();
		}
		
		// Returns true in every case, so the click is marked as handled.
		return true;
	}
}
