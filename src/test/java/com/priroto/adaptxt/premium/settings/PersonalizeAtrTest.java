/*
 * Walks Personalize suggestions to its shortcut list and the add-shortcut screen, checking every
 * change against the engine's keys and values and, for added shortcuts, against what the keyboard
 * types. bind resets the engine and seeds brb and omw, so each test starts from those two pairs in
 * that order. Screens open through open, which records each controller for close and idles the
 * main looper, or through openNext, which follows the intent the last click started. rows renders
 * every adapter row to a shortcut=expansion string so list contents compare as plain lists.
 */
package com.priroto.adaptxt.premium.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ImeHost;
import app.core.CoreEngine;
import app.core.SuggestionResult;

/** Personalize suggestions, its shortcut (ATR) list and the add-shortcut screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalizeAtrTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	private CoreEngine engine;

	@Before
	public void bind() {
		ImeHost.bindCoreService();
		engine = SuggestionResult.getInstance();
		engine.resetCore();
		// Two shortcuts exist before any screen opens, so the list's rows are brb then omw.
		engine.addAtrWord("brb", "be right back");
		engine.addAtrWord("omw", "on my way");
	}

	@After
	public void close() {
		for (ActivityController<?> screen : opened) {
			screen.pause().stop().destroy();
		}
	}

	/**
	 * intent is null when a screen is opened directly rather than followed from another; setup
	 * runs create, start and resume and the idle runs what the screen posted.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		opened.add(screen);
		ShadowLooper.idleMainLooper();
		return screen.get();
	}

	/**
	 * Fails fast if the last click started a different screen, then opens the one it did start
	 * with its intent.
	 */
	private <T extends Activity> T openNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	private static List<String> rows(KPTATRListview list) {
		ListView view = (ListView) list.findViewById(R.id.atr_list);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Each row is built fresh with getView, so its two text views give the shortcut and
			// its expansion for that position.
			View row = view.getAdapter().getView(i, null, view);
			shown.add(((TextView) row.findViewById(R.id.atr_shortcut)).getText() + "=" + ((TextView) row.findViewById(R.id.atr_expansion)).getText());
		}
		return shown;
	}

	/**
	 * Clicks then idles, since the handlers post work and start screens the test reads next.
	 */
	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The idle lets the positive button's handler finish its posted work before the
		// assertions.
		ShadowLooper.idleMainLooper();
	}

	private KPTATRListview openList() {
		KPTPersonalizeSuggestions settings = open(KPTPersonalizeSuggestions.class, null);
		SettingsTestSupport.clickRow(settings, "atr_settings");
		return openNext(settings, KPTATRListview.class);
	}

	@Test
	public void listShowsRemovesAndAddsShortcutsThatTheKeyboardExpands() {
		KPTPersonalizeSuggestions settings = open(KPTPersonalizeSuggestions.class, null);
		// With empty preferences the shortcut feature checkbox is on.
		assertTrue(((CheckBoxPreference) settings.findPreference("atr_feature")).isChecked());
		SettingsTestSupport.clickRow(settings, "atr_settings");
		KPTATRListview list = openNext(settings, KPTATRListview.class);
		assertEquals(Arrays.asList("brb=be right back", "omw=on my way"), rows(list));

		ListView view = (ListView) list.findViewById(R.id.atr_list);
		// Row 0 is brb; its remove button deletes it from the engine at once and the list drops
		// the row.
		view.getAdapter().getView(0, null, view).findViewById(R.id.atr_remove).performClick();
		assertEquals(Arrays.asList("omw"), engine.getAtrKeys());
		assertEquals(Arrays.asList("omw=on my way"), rows(list));

		click(list, R.id.atr_add);
		KPTAddATRShortcut add = openNext(list, KPTAddATRShortcut.class);
		((EditText) add.findViewById(R.id.substitutionField)).setText("talk to you later");
		// Generate builds the shortcut from the text: talk to you later gives tty, the first
		// letters of its first three words.
		click(add, R.id.generate_shortcut);
		assertEquals("tty", ((EditText) add.findViewById(R.id.shortcutField)).getText().toString());
		// Done saves the pair and starts the list screen again, which now shows the new shortcut
		// after omw.
		click(add, R.id.done);
		assertEquals(Arrays.asList("omw", "tty"), engine.getAtrKeys());
		assertEquals(Arrays.asList("omw=on my way", "tty=talk to you later"), rows(openNext(add, KPTATRListview.class)));

		ImeHost host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		// The trailing space ends the shortcut, and the keyboard replaces tty with its expansion,
		// keeping the space.
		host.type("ok tty ");
		assertEquals("ok talk to you later ", host.text());
		host.close();
	}

	@Test
	public void rowDialogAndDeleteAllRemoveFromTheEngine() throws InterruptedException {
		KPTATRListview list = openList();
		ListView view = (ListView) list.findViewById(R.id.atr_list);
		// Tapping row 1, omw, asks for confirmation; confirm removes it, leaving brb.
		view.performItemClick(null, 1, 1);
		confirm();
		assertEquals(Arrays.asList("brb"), engine.getAtrKeys());
		assertEquals(Arrays.asList("brb=be right back"), rows(list));

		click(list, R.id.atr_delete_all);
		confirm();
		// the worker thread deletes, then the list's handler closes the progress dialog
		for (int i = 0; i < 250 && KPTATRListview.getDialog(list).isShowing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(engine.getAtrKeys().isEmpty());
		assertTrue(rows(list).isEmpty());
		assertFalse(KPTATRListview.getDialog(list).isShowing());
	}

	@Test
	public void generateTakesOutNonLettersAndAbbreviates() {
		// Opened on its own, without the list, since only the generate button is under test.
		KPTAddATRShortcut add = open(KPTAddATRShortcut.class, null);
		EditText text = (EditText) add.findViewById(R.id.substitutionField);
		EditText shortcut = (EditText) add.findViewById(R.id.shortcutField);
		text.setText("Be right back!");
		click(add, R.id.generate_shortcut);
		// Punctuation is dropped and the first letter keeps its case: Be right back! gives Brb.
		assertEquals("Brb", shortcut.getText().toString());
		text.setText("hello, world");
		click(add, R.id.generate_shortcut);
		// With only two words the shortcut is still three letters: hello, world gives hwo.
		assertEquals("hwo", shortcut.getText().toString());
	}

	@Test
	public void doneRefusesAnEmptySideAndAnExistingShortcut() {
		KPTAddATRShortcut add = open(KPTAddATRShortcut.class, null);
		EditText text = (EditText) add.findViewById(R.id.substitutionField);
		EditText shortcut = (EditText) add.findViewById(R.id.shortcutField);
		Button done = (Button) add.findViewById(R.id.done);
		TextView alert = (TextView) add.findViewById(R.id.shortcut_alert);

		text.setText("see you");
		shortcut.setText("cu");
		// Clearing the text after both fields were filled must leave Done enabled, so the empty
		// check happens on the click and shows atr_error_empty.
		text.setText("");
		assertTrue(done.isEnabled());
		click(add, R.id.done);
		assertEquals(add.getString(R.string.atr_error_empty), alert.getText().toString());

		text.setText("bring ruby back");
		// brb is already a seeded shortcut, so Done must refuse it with atr_error_exists, leave
		// the engine's values as seeded and start no screen.
		shortcut.setText("brb");
		click(add, R.id.done);
		assertEquals(add.getString(R.string.atr_error_exists), alert.getText().toString());
		assertEquals(Arrays.asList("be right back", "on my way"), engine.getAtrValues());
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void personalizeRowsAreEnabledOnlyWithAReadyCoreAndAPackage() {
		KPTPersonalizeSuggestions settings = open(KPTPersonalizeSuggestions.class, null);
		// With no core_initialized flag and no versionInfo entry, My dictionary is off while the
		// shortcut list stays on.
		assertFalse(settings.findPreference("my_dictionary").isEnabled());
		assertTrue(settings.findPreference("atr_settings").isEnabled());

		// Both conditions are set, then a new screen is opened so it is built from the changed
		// preferences.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("core_initialized", true).commit();
		app.getSharedPreferences("versionInfo", Context.MODE_PRIVATE).edit().putString("en_us", "1.0").commit();
		settings = open(KPTPersonalizeSuggestions.class, null);
		assertTrue(settings.findPreference("atr_feature").isEnabled());
		assertTrue(settings.findPreference("Learn").isEnabled());
		assertTrue(settings.findPreference("my_dictionary").isEnabled());
	}
}
