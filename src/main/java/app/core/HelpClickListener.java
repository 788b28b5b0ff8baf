/*
 * Preference click handler that shows the help tutorial, passing the help screen as both receiver
 * and argument, and returns true so the click counts as handled.
 */
package app.core;

import android.preference.Preference;

import com.priroto.adaptxt.premium.settings.KPTPrefsHelp;

/**
 * The help row opens the tutorial.
 */
public final class HelpClickListener implements Preference.OnPreferenceClickListener {

	final KPTPrefsHelp prefsHelp;

	public HelpClickListener(KPTPrefsHelp kptPrefsHelp) {
		this.prefsHelp = kptPrefsHelp;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		prefsHelp.showHelpTutorial(prefsHelp);
		return true;
	}
}
