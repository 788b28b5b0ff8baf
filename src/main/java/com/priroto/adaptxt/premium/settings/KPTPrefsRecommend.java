package com.priroto.adaptxt.premium.settings;

import android.content.Context;
import android.content.SharedPreferences;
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

import app.core.LikeClickListener;
import app.core.RecommendAppClickListener;
import app.core.ShareClickListener;

/**
 * The Class KPTPrefsRecommend implements recommend preference pane of keyboard settings.
 * All recommend the app settings are listed here
 */
public class KPTPrefsRecommend extends PreferenceActivity  {

	/**
	 * Returns whether we have an active internet connection.
	 *
	 * @return boolean if it is connected
	 */
	private boolean hasActiveNetwork() {
	 ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	 NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
	 // A null network info means no active network, which reads as not connected.
	 return activeNetwork != null && activeNetwork.isConnected();
	 }

	/**
	 * The str get jar url.
	 */
	private String  strGetJarUrl = "http://www.getjar.com/";
	
	/**
	 * The str amazon url.
	 */
	private String  strAmazonUrl = "http://www.amazon.com/gp/mas/dl/android?p=";
	
	/**
	 * The like preference.
	 */
	private Preference likePreference  ;
	
	/**
	 * The share preference.
	 */
	private Preference sharePreference ;
	  
	/**
	 * The write feedback preference.
	 */
	private Preference writeFeedbackPreference;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs_recommend);
		likePreference  = (Preference) findPreference("Like");
		sharePreference  = (Preference) findPreference("Share");
	    // The keys must exist in R.xml.prefs_recommend, or setting the listeners below throws.
	    writeFeedbackPreference = (Preference) findPreference("write_feedback");
		sharePreference.setOnPreferenceClickListener(new ShareClickListener(this));

		likePreference.setOnPreferenceClickListener(new LikeClickListener(
				this));

		writeFeedbackPreference
				.setOnPreferenceClickListener(new RecommendAppClickListener(
						this));
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean licenseStatus = prefs.getBoolean("maintanence_mode", false);
		boolean coreStatus  = prefs.getBoolean("core_initialized", false);
		boolean installStatus  = prefs.getBoolean("package_install", false);
		boolean uninstallStatus  = prefs.getBoolean("package_uninstall", false);
		
		// The span runs from index 0 to the full length, so the whole feedback text is coloured.
		Spannable writeFeedbackSummary = new SpannableString(getResources().getString(R.string.write_feedback));    
		writeFeedbackSummary.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white_color_text)), 0,writeFeedbackSummary.length(), 0);
		
		// Same gating as the other settings panes, except no package count is needed here. The
		// coloured title is applied only when enabled; when disabled, the preference keeps
		// whatever title it already has.
		if (coreStatus && !licenseStatus && !installStatus && !uninstallStatus) {
			writeFeedbackPreference.setTitle(writeFeedbackSummary);
			writeFeedbackPreference.setEnabled(true);
		}
		else{
			writeFeedbackPreference.setEnabled(false);
		}
	}

	/**
	 * Gets the amazon url.
	 *
	 * @param advKeybrdSettings the adv keybrd settings
	 * @return the amazon url
	 */
	public static String getAmazonUrl(KPTPrefsRecommend advKeybrdSettings) {										
		// The fields are per instance, so these static accessors need the activity passed in. The
		// store id is not part of this prefix, so callers append it themselves.
		return advKeybrdSettings.strAmazonUrl;
	}
	
	/**
	 * returns getjar url.
	 *
	 * @param advKeybrdSettings the adv keybrd settings
	 * @return the get jar url
	 */
	public static String getGetJarUrl(KPTPrefsRecommend advKeybrdSettings) {

		return advKeybrdSettings.strGetJarUrl;
	}
	
	/**
	 * Checks if is network connected.
	 *
	 * @param prefsRecommend the prefs recommend
	 * @return true, if is network connected
	 */
	public static boolean isNetworkConnected(KPTPrefsRecommend prefsRecommend) {
		// A static wrapper around the private check, for callers outside this class that hold the
		// activity.
		return prefsRecommend.hasActiveNetwork();
	}
	
}
