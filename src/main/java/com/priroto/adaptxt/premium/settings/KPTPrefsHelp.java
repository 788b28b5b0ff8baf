package com.priroto.adaptxt.premium.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.priroto.adaptxt.premium.R;

import app.core.HelpClickListener;
import app.core.KptClickListener;
import app.core.SupportEmailListener;

/**
 * The Class KPTPrefsHelp implements help preference pane of keyboard settings.
 * All help and help related settings are listed here
 */
public class KPTPrefsHelp extends PreferenceActivity   {
	
	/**
	 * Returns whether we have an active internet connection
	 * @return boolean if it is connected
	 */
	private boolean hasActiveNetwork() {
	 ConnectivityManager conMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
	 NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
	 // getActiveNetworkInfo() returns null when there is no default network, so the null check
	 // must come before isConnected().
	 return activeNetwork != null && activeNetwork.isConnected();
	 }

	/**
	 * Checks if is network connected.
	 *
	 * @param prefsHelp the prefs help
	 * @return true, if is network connected
	 */
	public static boolean isNetworkConnected(KPTPrefsHelp prefsHelp) {
		// A static wrapper, so callers holding this activity can test connectivity without
		// reaching the private method.
		return prefsHelp.hasActiveNetwork();
	}
	
	/**
	 * The kpt preference.
	 */
	private Preference  kptPreference;
	
	/**
	 * The help preference.
	 */
	private Preference helpPreference;
	
    /** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs_help);
		// These keys must exist in R.xml.prefs_help, or registering the click listeners below
		// throws.
		helpPreference = (Preference) findPreference("Help");
		supportAdaptxt  = (Preference) findPreference("support_adaptxt");
		kptPreference = (Preference) findPreference("kpt");
		
		supportAdaptxt.setOnPreferenceClickListener(new SupportEmailListener(
				this));
		
		kptPreference.setOnPreferenceClickListener(new KptClickListener(this));

		helpPreference.setOnPreferenceClickListener(new HelpClickListener(this));
		
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        // The tutorial opens only when "HELP_DIALOG" is true. The flag is then set back to false,
        // so later creations of this screen skip it until something sets the flag again.
        boolean helpDialogVisited = preference.getBoolean("HELP_DIALOG", false);
        if(helpDialogVisited==true){
        	showHelpTutorial(this);
        	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("HELP_DIALOG", false);
            // commit() writes synchronously, so the reset is stored before onCreate returns.
            editor.commit();
        }
	}
    
    private Preference supportAdaptxt;

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume. The colour span covers the whole summary, from 0 to its length.
		Spannable kptSummary = new SpannableString(getResources().getString(R.string.pref_kpt_summary));        
		kptSummary.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white_color_text)), 0,kptSummary.length(), 0);           
		kptPreference.setSummary(kptSummary);
	}
		
	public void showHelpTutorial(Context context){
		Intent helpTutorial=new Intent(context,KPTHelpTutorial.class);
		startActivity(helpTutorial);
	}
    
    /* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
