/*
 * Drives the setup wizard's first step through Robolectric: the wizard's own step description is
 * clicked, the activity it starts for a result is built from that very intent, and a language row
 * is tapped. AddonHost keeps the services the step starts, so the test can check their intents and
 * then run them with runServices. Before each test the core service is bound and the engine reset,
 * so only the starting dictionary is installed. One test follows a pick through install, restore,
 * the step's result and keyboard suggestions; the other checks the refusals and the cancel button.
 */
package com.priroto.adaptxt.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.AddonHost;
import app.ImeHost;
import app.core.CoreEngine;
import app.core.SuggestionResult;

/** The setup wizard's step 1 picks, downloads and installs a language, then restores the backup. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardAddonsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private CoreEngine engine;
	private AddonHost host;

	@Before
	public void start() throws Exception {
		// The core service is bound before SuggestionResult.getInstance is read. resetCore drops
		// dictionaries left by an earlier test, which the cancel test needs when it expects
		// exactly one.
		ImeHost.bindCoreService();
		engine = SuggestionResult.getInstance();
		engine.resetCore();
		host = new AddonHost();
	}

	@After
	public void stop() {
		host.close();
	}

	/** Step 1 of the wizard, opened as the wizard opens it, with the catalogue listed. */
	private KPTSetupWizardAddons openStep(KPTSetupWizardNew wizard) {
		// The wizard's own click handler starts the step, so the test sees the same intent and
		// request code, 9, that the wizard would get back.
		wizard.findViewById(R.id.step_1).findViewById(R.id.step_desc).performClick();
		ShadowActivity.IntentForResult step = shadowOf(wizard).getNextStartedActivityForResult();
		assertEquals(9, step.requestCode);
		KPTSetupWizardAddons addons = Robolectric.buildActivity(KPTSetupWizardAddons.class, step.intent).setup().get();
		// The catalogue fills in after setup returns; await polls until all three offered
		// languages are in the adapter, and a false result fails the test.
		assertTrue(AddonHost.await(() -> KPTSetupWizardAddons.getAdapter(addons).getCount() == 3));
		return addons;
	}

	private static void pick(KPTSetupWizardAddons addons, String name) {
		ListView list = KPTSetupWizardAddons.getListView(addons);
		// The row is found by its display name, so a click follows catalogue order; a name that is
		// not listed gives -1.
		int position = KPTSetupWizardAddons.getAddonList(addons).indexOf(name);
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		// Idling runs the work the click posted, such as a toast or a service start, before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void stepOneInstallsTheLanguagePickedRestoresAndIsDone() {
		KPTSetupWizardNew wizard = Robolectric.buildActivity(KPTSetupWizardNew.class).setup().get();
		KPTSetupWizardAddons addons = openStep(wizard);
		assertFalse(KPTSetupWizardAddons.getProgressDialog(addons).isShowing());
		pick(addons, "Deutsch");
		// The filename extra of the queued install carries the picked row's locale code, de-DE for
		// Deutsch.
		assertEquals("de-DE", host.awaitService("download_install").getStringExtra("filename"));
		assertEquals(2, host.runServices()); // the install, then the restore the step starts
		// After the restore, the step finishes itself with RESULT_OK.
		assertTrue(addons.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(addons).getResultCode());
		ImeHost keyboard = new ImeHost(); // the keyboard suggests the language's words with no further step
		keyboard.startInput(InputType.TYPE_CLASS_TEXT, 0);
		keyboard.type("hau");
		assertTrue(keyboard.suggestions(), keyboard.suggestions().contains("haus"));
		keyboard.close();
		// The versionInfo preferences record the installed version, keyed by the same locale code.
		assertEquals("1.0", app.getSharedPreferences("versionInfo", Context.MODE_PRIVATE).getString("de-DE", null));

		// The started intent is handed back to the wizard with RESULT_OK, as on return from the
		// step; a completed step's description is then disabled.
		shadowOf(wizard).receiveResult(shadowOf(wizard).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertFalse(wizard.findViewById(R.id.step_1).findViewById(R.id.step_desc).isEnabled());
	}

	@Test
	public void cancelReturnsWithoutALanguageAndNoNetworkIsSaid() {
		KPTSetupWizardNew wizard = Robolectric.buildActivity(KPTSetupWizardNew.class).setup().get();
		KPTSetupWizardAddons addons = openStep(wizard);
		// With no active network, the next pick shows the no-connectivity toast and starts no
		// download.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pick(addons, "Deutsch");
		assertEquals(app.getString(R.string.no_network_connectivity), ShadowToast.getTextOfLatestToast());
		// Nederlands is refused with the UI_STRING_INAPP_SUBTEXT_2 toast even though the network
		// is gone, so the toast depends on the row and not on the connection.
		pick(addons, "Nederlands");
		assertEquals(app.getString(R.string.UI_STRING_INAPP_SUBTEXT_2), ShadowToast.getTextOfLatestToast());

		// Cancel finishes with RESULT_CANCELED. Step 1 stays enabled, and the single dictionary
		// left by the reset shows that neither refused pick installed anything.
		addons.findViewById(R.id.setup_addons_cancel).performClick();
		assertTrue(addons.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(addons).getResultCode());
		assertTrue(wizard.findViewById(R.id.step_1).findViewById(R.id.step_desc).isEnabled());
		assertEquals(1, engine.getDictionaries().length);
	}
}
