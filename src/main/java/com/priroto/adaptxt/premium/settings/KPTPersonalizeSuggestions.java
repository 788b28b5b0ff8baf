package com.priroto.adaptxt.premium.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.premium.R;

import app.core.AtrSettingsClickListener;
import app.core.CompatibilityStore;

/**
 * The Class KPTPersonalizeSuggestions handles user settings for next word suggestion settings .
 */
public class KPTPersonalizeSuggestions extends PreferenceActivity  {
	
	/**
	 * The atr feature.
	 */
	private CheckBoxPreference atrFeature = null;
	
	/**
	 * Instantiates a new kPT personalize suggestions.
	 */
	public KPTPersonalizeSuggestions() {
	}
	private Preference atrSettings;
	private Preference myDictionary;
	private Preference learn;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs_personalsuggg);
		// The keys must match R.xml.prefs_personalsuggg. A missing key makes the later calls
		// throw, and "atr_feature" must be a CheckBoxPreference or the cast fails.
		atrFeature = (CheckBoxPreference) findPreference("atr_feature");
		atrSettings = (Preference) findPreference("atr_settings");
		learn  = (Preference) findPreference("Learn");
		myDictionary = (Preference) findPreference("my_dictionary");
		boolean atrFeatureStatus =false;
		atrSettings.setOnPreferenceClickListener(new AtrSettingsClickListener(this));
		atrFeatureStatus = atrFeature.isChecked();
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
		
		// Counted on every resume, so packages added or removed while this screen was paused are
		// seen on return.
		int versioninfoCount = countVersionInfo();
		// All five conditions must hold to enable these options: core initialized, not in
		// maintenance mode, no package install or uninstall under way, and at least one package
		// recorded. Any missing preference key reads as false, so a fresh install starts with them
		// disabled.
		if(coreStatus && !licenseStatus && !installStatus && !uninstallStatus && (versioninfoCount > 0)){
			atrFeature.setEnabled(true);
			myDictionary.setEnabled(true);
			learn.setEnabled(true);
		}
		else{
			atrFeature.setEnabled(false);
			learn.setEnabled(false);
			myDictionary.setEnabled(false);
		}
	}
	
	/*
	 *  Api will return count of packages installed from the Shared Prefs. The "versionInfo" prefs hold the (package name,package version) 
	 *  as a pair for each package installed; if empty, the count comes from the compatibility store
	 */
	private int countVersionInfo(){
		SharedPreferences prefs = getSharedPreferences("versionInfo", Context.MODE_PRIVATE);
		// Each stored entry is one package name with its version, so three packages give a size of
		// 3.
		int packageCount = prefs.getAll().size();
		if(packageCount == 0){
			// Used only when the "versionInfo" prefs hold no entries. The store is opened before
			// count() and closed after, so it is never left open.
			CompatibilityStore store = new CompatibilityStore(this);
			store.open();
			packageCount = store.count();
			store.close();
		}
		return packageCount;
	}
	
}
