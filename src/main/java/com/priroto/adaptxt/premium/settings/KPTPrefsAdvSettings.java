/*
 * Shows the advanced settings screen from its XML and keeps the auto-correction checkbox's summary
 * in line with whether it is checked.
 */
package com.priroto.adaptxt.premium.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.priroto.adaptxt.premium.R;

import app.core.AdvSummaryChangeListener;

/**
 * Advanced keyboard settings: auto-correction, key feedback, popup duration, sound volume,
 * vibration duration, hiding the Xi key and accents, and the keyboard layouts.
 */
public class KPTPrefsAdvSettings extends PreferenceActivity {

	/**
	 * The autocorrection checkbox, exposed through getSummaryPreference to code that holds only
	 * the activity.
	 */
	private CheckBoxPreference summaryPreference;

	public static CheckBoxPreference getSummaryPreference(KPTPrefsAdvSettings settings) {
		return settings.summaryPreference;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs_adv_settings);
		summaryPreference = (CheckBoxPreference) findPreference("autocorrection");
		// The summary is set once here from the stored state; later changes go to
		// AdvSummaryChangeListener, which is given this activity.
		summaryPreference.setSummary(summaryPreference.isChecked() ? R.string.UI_STRING_SETTINGS_SITEM_8
				: R.string.UI_STRING_SETTINGS_SITEM_8A);
		summaryPreference.setOnPreferenceChangeListener(new AdvSummaryChangeListener(this));
	}
}
