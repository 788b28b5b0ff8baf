/*
 * Exercises the main settings screen: the rows that open its sub-screens, the version check
 * against a local VersionCheckServer, the static entry points the keyboard uses to open screens
 * from outside an activity, and the dialogs shown for upgrade, incompatible-base and maintenance
 * states. The version check runs as a task that the test fetches and waits on. The test then idles
 * the main looper so the result dialog is showing before its message is read.
 */
package com.priroto.adaptxt.premium.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.premium.KPTEulaDilaog;
import com.priroto.adaptxt.premium.KPTEulaNew;
import com.priroto.adaptxt.premium.KPTSetupWizardNew;
import com.priroto.adaptxt.premium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.core.PrefKeys;
import host.VersionCheckServer;

/** The main settings screen, its rows, the version check and the IME's ways in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMainTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void eachRowOpensItsScreen() {
		KPTAdaptxtIMESettings settings = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
		// Each pair is a row key and the simple class name expected in the settings package; each
		// click is matched with exactly one getNextStartedActivity read.
		String[][] rows = {{"personalize", "KPTPersonalizeSuggestions"}, {"glide_settings", "KPTGlideSettings"},
				{"adv_settings", "KPTPrefsAdvSettings"}, {"help", "KPTPrefsHelp"}, {"recommend", "KPTPrefsRecommend"}};
		for (String[] row : rows) {
			SettingsTestSupport.clickRow(settings, row[0]);
			assertEquals("com.priroto.adaptxt.premium.settings." + row[1],
					shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Clicks the version row, blocks for up to 10 seconds on the background task, idles the main
	 * looper so the result dialog appears, and returns that dialog's message.
	 */
	private String checkVersion(KPTAdaptxtIMESettings settings) throws Exception {
		SettingsTestSupport.clickRow(settings, "version_check");
		KPTAdaptxtIMESettings.getVersionTask(settings).get(10, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void versionCheckReportsWhatTheServerAnswered() throws Exception {
		try (VersionCheckServer server = new VersionCheckServer("1.2")) {
			// The server's URL is stored under VERSION_SERVER_KEY before the screen is built, so
			// the screen queries this server.
			prefs.edit().putString(KPTAdaptxtIMESettings.VERSION_SERVER_KEY, server.url()).commit();
			KPTAdaptxtIMESettings settings = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
			// A server answer of 1.2 against the installed 1.0 gives version_available with both
			// numbers; after publish("1.0") the answer is version_latest.
			assertEquals(settings.getString(R.string.version_available, "1.2", "1.0"), checkVersion(settings));

			server.publish("1.0");
			assertEquals(settings.getString(R.string.version_latest, "1.0"), checkVersion(settings));
		}
		// The try block has closed the server, so the stored URL no longer answers and the check
		// reports version_check_failed.
		KPTAdaptxtIMESettings settings = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
		assertEquals(settings.getString(R.string.version_check_failed), checkVersion(settings));
	}

	@Test
	public void versionCheckOfflineShowsToast() {
		KPTAdaptxtIMESettings settings = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		SettingsTestSupport.clickRow(settings, "version_check");
		// When offline, no task is created, so getVersionTask returns null and only the toast
		// appears.
		assertEquals(null, KPTAdaptxtIMESettings.getVersionTask(settings));
		assertEquals(settings.getString(R.string.toast_internet), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The static entry points start screens from the application context, so the launch is read
	 * from the application's shadow; a launch from outside an activity needs
	 * FLAG_ACTIVITY_NEW_TASK, and that flag is asserted.
	 */
	private Intent assertStarted(Class<?> screen) {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return started;
	}

	@Test
	public void imeGatewaysStartTheirScreensInANewTask() {
		// showEula(app, false) opens the EULA screen; launchSetup opens the wizard.
		KPTAdaptxtIMESettings.showEula(app, false);
		assertStarted(KPTEulaNew.class);
		KPTAdaptxtIMESettings.launchSetup(app);
		assertStarted(KPTSetupWizardNew.class);
		KPTAdaptxtIMESettings.showLicense(app);
		// showLicense starts the settings screen, and building it from that same intent shows the
		// licence dialog.
		Intent last = assertStarted(KPTAdaptxtIMESettings.class);
		// The licence dialog: accepting stores the acceptance the suggestion bar checks.
		Robolectric.buildActivity(KPTAdaptxtIMESettings.class, last).setup();
		AlertDialog license = ShadowAlertDialog.getLatestAlertDialog();
		license.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs.getBoolean(PrefKeys.KEY_LICENSE_ACCEPTED, false));
	}

	@Test
	public void stateDialogsOnOpening() {
		// base_upgrading sends the screen to KPTEulaDilaog first; base_update_incomaptible_dialog
		// then shows the incompatible-base message and is cleared, so that message appears only
		// once.
		prefs.edit().putBoolean("base_upgrading", true).putBoolean("base_update_incomaptible_dialog", true).commit();
		KPTAdaptxtIMESettings settings = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
		assertEquals(KPTEulaDilaog.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// The incompatible dialog appears only after the main looper runs.
		ShadowLooper.idleMainLooper();
		assertEquals(settings.getString(R.string.base_incompatible_dialog_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!prefs.getBoolean("base_update_incomaptible_dialog", true));

		// While the engine is busy the settings close, by OK or by Back.
		prefs.edit().putBoolean("base_upgrading", false).putBoolean("maintanence_mode", true).commit();
		// With base_upgrading off and maintanence_mode on, the dialog's OK finishes the screen; a
		// second build shows that cancelling the dialog, as Back does, finishes the screen too.
		settings = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(settings.isFinishing());
		settings = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(settings.isFinishing());
	}
}
