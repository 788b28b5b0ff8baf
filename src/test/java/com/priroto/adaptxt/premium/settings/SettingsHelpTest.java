/*
 * Checks the help pane. Its rows start the tutorial, a support mail chooser and a web page, and
 * with no active network the web row shows a toast instead. A second test shows that the
 * HELP_DIALOG flag makes the pane open the tutorial on its own and then clear the flag, so a later
 * build starts nothing.
 */
package com.priroto.adaptxt.premium.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.premium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The help pane's rows, and the tutorial opened once after setup. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHelpTest {

	/**
	 * The default preferences of the test application, which are the same store the pane reads
	 * HELP_DIALOG from.
	 */
	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void helpRowsOpenTutorialSupportMailAndWebSite() {
		KPTPrefsHelp help = Robolectric.buildActivity(KPTPrefsHelp.class).setup().get();
		SettingsTestSupport.clickRow(help, "Help");
		assertEquals(KPTHelpTutorial.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());

		SettingsTestSupport.clickRow(help, "support_adaptxt");
		// The mail intent is wrapped in a chooser, so it is taken out of EXTRA_INTENT before its
		// recipient and subject are checked.
		Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"support@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(help.getString(R.string.UI_STRING_SUPPORTEMAIL_ITEM_2), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		SettingsTestSupport.clickRow(help, "kpt");
		assertEquals(help.getString(R.string.kpt_url), shadowOf(help).getNextStartedActivity().getDataString());
		// Setting no active network info makes the pane treat the device as offline, so the same
		// row shows toast_internet and does not open the page.
		shadowOf(help.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		SettingsTestSupport.clickRow(help, "kpt");
		assertEquals(help.getString(R.string.toast_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tutorialOpensOnceAfterSetup() {
		// HELP_DIALOG has to be written before the pane is built, because the pane acts on it
		// during setup.
		prefs.edit().putBoolean("HELP_DIALOG", true).commit();
		KPTPrefsHelp help = Robolectric.buildActivity(KPTPrefsHelp.class).setup().get();
		assertEquals(KPTHelpTutorial.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		// The fallback of true means this passes only if the pane stored false.
		assertFalse(prefs.getBoolean("HELP_DIALOG", true));
		help = Robolectric.buildActivity(KPTPrefsHelp.class).setup().get();
		// With the flag cleared, a fresh pane starts no activity, so the tutorial opens only once.
		assertEquals(null, shadowOf(help).getNextStartedActivity());
	}
}
