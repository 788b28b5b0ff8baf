/*
 * Drives backup and restore end to end. Actions in the app queue KPTBackupRestoreService jobs, and
 * AddonHost.runServices runs them and returns how many ran. The jobs write files into
 * .adaptxt_back_up on external storage, and the setup wizard's restore loads them into a reset
 * engine. Setup binds the core service before it takes and resets the SuggestionResult engine,
 * then loads CoreSettings for the app. Teardown clears the spinner property and closes the host.
 */
package com.priroto.adaptxt.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity;
import com.priroto.adaptxt.premium.settings.KPTAddATRShortcut;
import com.priroto.adaptxt.premium.settings.KPTGlideSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

import app.AddonHost;
import app.ImeHost;
import app.core.CoreEngine;
import app.core.CoreSettings;
import app.core.SuggestionResult;
import app.core.ThemeDatabase;

/** The backups write their files to the backup folder; the wizard's restore reads them back. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final CoreSettings gestures = CoreSettings.getInstance();
	private CoreEngine engine;
	private AddonHost host;

	@Before
	public void start() throws Exception {
		// spinners tell their listener of a selection once laid out, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// The core service is bound before the engine is fetched and reset.
		ImeHost.bindCoreService();
		engine = SuggestionResult.getInstance();
		engine.resetCore();
		host = new AddonHost();
		gestures.init(app);
		gestures.load();
	}

	@After
	public void stop() {
		// Clearing the property keeps real spinner selection from leaking into other test classes.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		host.close();
	}

	@Test
	public void backupsWriteTheirFilesAndTheWizardsRestoreBringsThemIntoAFreshEngine() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), ".adaptxt_back_up");
		// adding a shortcut backs up the shortcuts
		ActivityController<KPTAddATRShortcut> screen = Robolectric.buildActivity(KPTAddATRShortcut.class).setup();
		KPTAddATRShortcut add = screen.get();
		((EditText) add.findViewById(R.id.substitutionField)).setText("see you soon");
		((EditText) add.findViewById(R.id.shortcutField)).setText("cys");
		// Idling the main looper runs the work that Done posts. Then exactly one backup job must
		// run and write Atrwords.
		add.findViewById(R.id.done).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, host.runServices());
		assertTrue(new File(folder, "Atrwords").isFile());
		screen.pause().stop().destroy();

		// saving a gesture shortcut (Settings > Glide > gestures) backs up the settings and the gesture shortcuts
		prefs.edit().putBoolean("autocorrection", false).putInt("vibrate_duration", 120)
				.putString("layout_portrait", "1").putBoolean("eula.accepted", true).commit();
		// Item 1 of the Glide settings list starts the custom gestures screen. That screen is
		// built from the intent it was started with.
		KPTGlideSettings glide = Robolectric.buildActivity(KPTGlideSettings.class).setup().get();
		glide.getListView().performItemClick(null, 1, 1);
		KPTGlideCustomGesturesActivity gestureScreen = Robolectric.buildActivity(KPTGlideCustomGesturesActivity.class,
				shadowOf(glide).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		((Spinner) gestureScreen.findViewById(R.id.custom_gesture_types_spinner)).setSelection(1); // web sites
		// The idle lets the spinner's listener see selection 1 before the create button is
		// pressed.
		ShadowLooper.idleMainLooper();
		gestureScreen.findViewById(R.id.custom_gesture_create_new).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.custom_gesture_shortcut_char)).setText("w");
		((EditText) dialog.findViewById(R.id.custom_gesture_websites_clipboard_edittext)).setText("example.org");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The shortcut is stored under "119", the character code of w.
		assertEquals("example.org", gestures.getWebsiteGestures().get("119"));
		assertEquals(1, host.runServices());
		// A single job writes both the settings file and the website shortcuts file.
		assertTrue(new File(folder, "prefs.xml").isFile() && new File(folder, "websites_shortcuts_pref.xml").isFile());

		// the daily backup alarm (set by the first backup) adds the personal words when it fires
		engine.addWords(new String[] { "zorblat" });
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Sending the alarm's PendingIntent stands in for the daily alarm firing. Its job adds the
		// Userwords file.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
		assertEquals(1, host.runServices());
		assertTrue(new File(folder, "Userwords").isFile());

		// a fresh install: a fresh engine, no settings, no gesture shortcuts
		engine.resetCore();
		// Only the add-on server URL survives the clear, so the wizard can still list add-ons.
		String server = prefs.getString("addon_server_url", null);
		prefs.edit().clear().putString("addon_server_url", server).commit();
		gestures.removeShortcutValue("119");
		assertEquals(null, gestures.getWebsiteGestures().get("119"));
		assertFalse(engine.getAtrKeys().contains("cys"));

		// the wizard's step 1 installs a language, then restores
		KPTSetupWizardAddons step = Robolectric.buildActivity(KPTSetupWizardAddons.class).setup().get();
		// await polls until the add-on list has at least one entry.
		assertTrue(AddonHost.await(() -> KPTSetupWizardAddons.getAdapter(step).getCount() > 0));
		ListView list = KPTSetupWizardAddons.getListView(step);
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);
		host.awaitService("download_install");
		// Two jobs run: the language install and the restore that follows it. After that the
		// shortcut, the user word, the backed-up settings and the gesture shortcut are all back.
		assertEquals(2, host.runServices());
		assertEquals("see you soon", engine.getAtrValues().get(engine.getAtrKeys().indexOf("cys")));
		assertTrue(Arrays.asList(engine.getUserWords()).contains("zorblat"));
		assertFalse(prefs.getBoolean("autocorrection", true));
		assertEquals(120, prefs.getInt("vibrate_duration", 0));
		assertEquals("1", prefs.getString("layout_portrait", null));
		assertFalse(prefs.contains("eula.accepted")); // not among the settings the restore takes
		assertEquals("example.org", gestures.getWebsiteGestures().get("119"));
	}

	@Test
	public void theRestoreKeepsTheCustomThemeInUse() {
		// the settings were backed up on the Light theme
		prefs.edit().putString("theme_mode", "2").commit();
		// The backup is taken while theme_mode is 2.
		app.startService(new Intent(app, KPTBackupRestoreService.class).setAction("backup_data")
				.putExtra("backup_data_type", "backup_data_sharedprefs"));
		assertEquals(1, host.runServices());
		// since then the user made a theme of their own and uses it
		ThemeDatabase store = new ThemeDatabase(app);
		// The custom theme's row id becomes the theme mode in use.
		String mine = String.valueOf(store.insertCustomTheme("Mine", store.getTheme(1)));
		store.close();
		prefs.edit().putString("theme_mode", mine).commit();

		// the restore that the wizard starts
		app.startService(new Intent(app, KPTBackupRestoreService.class).setAction("restore_data")
				.putExtra("restore_data_type", "restore_data_profile"));
		assertEquals(1, host.runServices());
		// The restore must not put back the backed-up 2; the custom theme's id stays selected.
		assertEquals(mine, prefs.getString("theme_mode", null));
	}
}
