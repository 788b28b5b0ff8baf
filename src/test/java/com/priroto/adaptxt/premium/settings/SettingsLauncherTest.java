/*
 * Covers the first-run path: the EULA screen, the EULA dialog used on upgrade, and the three-step
 * setup wizard that ends on the main settings. Acceptance is stored in the default preferences
 * under eula.accepted. The wizard's step states follow outside facts that the test sets up itself:
 * the add-on screen's result, the list of enabled input methods and the secure default input
 * method. The add-on step runs against AddonHost and ImeHost, and the test waits for its download
 * service before passing the result back to the wizard.
 */
package com.priroto.adaptxt.premium.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.adaptxt.premium.KPTEulaDilaog;
import com.priroto.adaptxt.premium.KPTEulaNew;
import com.priroto.adaptxt.premium.KPTSetupWizardAddons;
import com.priroto.adaptxt.premium.KPTSetupWizardNew;
import com.priroto.adaptxt.premium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.AddonHost;
import app.ImeHost;
import app.core.PrefKeys;

/** The launcher's EULA and the setup wizard. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLauncherTest {

	/**
	 * The default preferences, where the EULA and the wizard keep eula.accepted, base_upgrading
	 * and SETUP_COMPLETED.
	 */
	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void firstStartShowsEulaAndAcceptOpensWizard() {
		KPTEulaNew eula = Robolectric.buildActivity(KPTEulaNew.class).setup().get();
		TextView text = eula.findViewById(R.id.eula_text);
		// The first screen shows the EULA cut to 500 characters; "read more" shows the full text
		// inside eula_large_scroll.
		assertEquals(500, text.getText().length());

		eula.findViewById(R.id.button_read_more).performClick();
		TextView full = eula.findViewById(R.id.eula_large_scroll).findViewById(R.id.eula_text);
		assertTrue(full.getText().length() > 500);
		// Reading the whole text does not count as accepting it.
		assertFalse(prefs.getBoolean("eula.accepted", false));

		// Accept stores the flag, starts the wizard and finishes the EULA screen.
		eula.findViewById(R.id.eula_accept).performClick();
		assertTrue(prefs.getBoolean("eula.accepted", false));
		assertEquals(KPTSetupWizardNew.class.getName(),
				shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
		assertTrue(eula.isFinishing());
	}

	@Test
	public void closingLeavesEulaUnacceptedAndLaterStartAfterAcceptGoesToWizard() {
		KPTEulaNew eula = Robolectric.buildActivity(KPTEulaNew.class).setup().get();
		// Close finishes the screen without storing the flag or starting anything.
		eula.findViewById(R.id.eula_close).performClick();
		assertTrue(eula.isFinishing());
		assertFalse(prefs.getBoolean("eula.accepted", false));
		assertEquals(null, shadowOf(eula).getNextStartedActivity());

		prefs.edit().putBoolean("eula.accepted", true).commit();
		// When the flag is already set, the EULA screen skips itself: it finishes during setup and
		// goes straight to the wizard.
		KPTEulaNew again = Robolectric.buildActivity(KPTEulaNew.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(KPTSetupWizardNew.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upgradeEulaDialogAcceptSetsFlagsAndOpensSettings() {
		// With base_upgrading set, accepting the dialog stores eula.accepted and SETUP_COMPLETED
		// and clears base_upgrading.
		prefs.edit().putBoolean("base_upgrading", true).commit();
		KPTEulaDilaog dialog = Robolectric.buildActivity(KPTEulaDilaog.class).setup().get();
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the click posted before the preferences are read.
		ShadowLooper.idleMainLooper();

		assertTrue(prefs.getBoolean("eula.accepted", false));
		assertTrue(prefs.getBoolean(PrefKeys.SETUP_COMPLETED, false));
		assertFalse(prefs.getBoolean("base_upgrading", true));
		Intent next = shadowOf(dialog).getNextStartedActivity();
		assertEquals(KPTAdaptxtIMESettings.class.getName(), next.getComponent().getClassName());
		// The settings screen is started with CLEAR_TOP, which removes any activities above an
		// existing instance of it in the task.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void wizardStepsRunInTurnAndFinishOpensSettings() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Another keyboard is the default at the start, so the wizard does not yet find its own
		// keyboard chosen.
		Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD,
				"com.android.inputmethod.latin/.LatinIME");
		ActivityController<KPTSetupWizardNew> controller = Robolectric.buildActivity(KPTSetupWizardNew.class).setup();
		KPTSetupWizardNew wizard = controller.get();
		View step1 = wizard.findViewById(R.id.step_1).findViewById(R.id.step_desc);
		View step2 = wizard.findViewById(R.id.step_2).findViewById(R.id.step_desc);
		View step3 = wizard.findViewById(R.id.step_3).findViewById(R.id.step_desc);
		// Only step 1 is enabled at first; a step that succeeds disables itself and enables the
		// next one.
		assertTrue(step1.isEnabled());
		assertFalse(step2.isEnabled());
		assertFalse(step3.isEnabled());

		// Step 1: the add-ons screen, for result 9; the language picked there is downloaded and installed.
		step1.performClick();
		ShadowActivity.IntentForResult addons = shadowOf(wizard).getNextStartedActivityForResult();
		assertEquals(KPTSetupWizardAddons.class.getName(), addons.intent.getComponent().getClassName());
		assertEquals(9, addons.requestCode);
		// try-with-resources closes the AddonHost at the end of the block, even when an assertion
		// inside fails.
		try (AddonHost host = new AddonHost()) {
			ImeHost.bindCoreService();
			// The add-on step is built from the same intent the wizard started, so it receives the
			// same extras.
			KPTSetupWizardAddons step = Robolectric.buildActivity(KPTSetupWizardAddons.class, addons.intent).setup().get();
			// The language list fills asynchronously; await waits for the adapter to have a row
			// and returns false if it never does.
			assertTrue(AddonHost.await(() -> KPTSetupWizardAddons.getAdapter(step).getCount() > 0));
			ListView list = KPTSetupWizardAddons.getListView(step);
			// Clicking the first language starts the download_install service; after runServices
			// lets it finish, the step sets RESULT_OK.
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			host.awaitService("download_install");
			host.runServices();
			assertEquals(Activity.RESULT_OK, shadowOf(step).getResultCode());
		}
		// The result is handed to the wizard explicitly, and this moves the enabled state from
		// step 1 to step 2.
		shadowOf(wizard).receiveResult(addons.intent, Activity.RESULT_OK, null);
		assertFalse(step1.isEnabled());
		assertTrue(step2.isEnabled());

		// Step 2: the enable dialog leads to the system's input method settings.
		step2.performClick();
		AlertDialog enable = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button of the enable dialog opens the system's input method settings.
		enable.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(wizard).getNextStartedActivity().getAction());

		// The user enables and chooses the keyboard, then comes back.
		InputMethodManager imm = wizard.getSystemService(InputMethodManager.class);
		// An enabled InputMethodInfo for this app and this app's keyboard as the secure default
		// are the two facts that make step 2 complete.
		shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
				"com.priroto.adaptxt.premium", "com.priroto.adaptxt.premium.KPTAdaptxtIME", "Keyboard", null)));
		Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD,
				"com.priroto.adaptxt.premium/.KPTAdaptxtIME");
		// Pause then resume makes the wizard check those facts again, as it would when the user
		// comes back from the system settings.
		controller.pause().resume();
		assertFalse(step2.isEnabled());
		assertTrue(step3.isEnabled());

		// Step 3 finishes setup and opens the settings.
		step3.performClick();
		// Step 3 stores SETUP_COMPLETED, opens the main settings and finishes the wizard.
		assertTrue(prefs.getBoolean(PrefKeys.SETUP_COMPLETED, false));
		assertEquals(KPTAdaptxtIMESettings.class.getName(),
				shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
		assertTrue(wizard.isFinishing());
	}
}
