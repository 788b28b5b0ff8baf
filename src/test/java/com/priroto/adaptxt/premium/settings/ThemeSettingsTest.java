/*
 * Checks theme choice from two places: the theme dialog in the main settings and the
 * installed-themes tab of the add-on manager. Both list built-in, custom and add-on themes from
 * ThemeDatabase and store the chosen theme as a string under theme_mode. The keyboard reads that
 * value when input starts through ImeHost. The tests write custom themes into the database first,
 * so the lists show them after the other rows.
 */
package com.priroto.adaptxt.premium.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ImeHost;
import app.core.ThemeConfig;
import app.core.ThemeDatabase;

/** The theme preference of the settings and the theme manager (the add-on manager's themes tab). */
@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** Stores a custom theme of that name with red keys, as Save As does; its id. */
	private int customTheme(String name) {
		// Theme 1 is copied with colour slot 3 changed, so the keyboard's colors[3] later shows
		// whether it took this theme; the long row id from the insert is narrowed to int.
		ThemeDatabase store = new ThemeDatabase(app);
		KPTAdaptxtTheme theme = store.getTheme(1);
		theme.applyColor(0xFFFF0000, 3);
		int id = (int) store.insertCustomTheme(name, theme);
		store.close();
		return id;
	}

	/**
	 * Clicks a row using its own view and its position as the id, then idles the looper so the
	 * dialog closes and the preference is written before the asserts.
	 */
	private static void pick(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Builds a fresh row view and returns its radio button, which is checked for the current
	 * theme.
	 */
	private static CheckedTextView row(ListView list, int position) {
		return (CheckedTextView) list.getAdapter().getView(position, null, list).findViewById(R.id.radioButton);
	}

	@Test
	public void thePreferenceListsTheThemesAndTheKeyboardTakesThePickedOne() {
		int mine = customTheme("Mine");
		ImeHost host = new ImeHost();
		KPTAdaptxtIMESettings settings = Robolectric.buildActivity(KPTAdaptxtIMESettings.class).setup().get();
		SettingsTestSupport.clickRow(settings, "theme_mode");
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.theme_list);
		// Mine is the only custom theme, so it comes after the other five rows, at position 5.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Mine", row(list, 5).getText().toString());
		// Row 1 is checked before any pick, so theme 1 is the current one.
		assertTrue(row(list, 1).isChecked());
		// Picking row 2 closes the dialog, stores "2" and sets the summary to that theme's name.
		pick(list, 2);
		assertFalse(dialog.isShowing());
		assertEquals("2", prefs.getString("theme_mode", null));
		assertEquals("Light", settings.findPreference("theme_mode").getSummary().toString());
		// Starting input makes the keyboard load the stored theme, so its theme id becomes 2.
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		assertEquals(2, KPTAdaptxtIME.getKeyboardTheme(host.ime).getThemeId());

		// every built-in row stores its position, as the keyboard's theme picker does
		SettingsTestSupport.clickRow(settings, "theme_mode");
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.theme_list), 3);
		assertEquals("3", prefs.getString("theme_mode", null));
		assertEquals("Slate", settings.findPreference("theme_mode").getSummary().toString());

		SettingsTestSupport.clickRow(settings, "theme_mode");
		pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.theme_list), 5);
		// A custom row stores its database id, not its list position.
		assertEquals(String.valueOf(mine), prefs.getString("theme_mode", null));
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		assertEquals(0xFFFF0000, KPTAdaptxtIME.getKeyboardTheme(host.ime).colors[3]);
		host.close();
	}

	@Test
	public void theManagerAppliesAThemeAndDeletesACustomOrAddonOneButNoBuiltInOne() {
		int mine = customTheme("Mine");
		customTheme("Other");
		// The add-on record carries the package name that its delete button later asks to
		// uninstall.
		ThemeConfig addon = new ThemeConfig();
		addon.setName("Blue");
		addon.setType(1);
		addon.setPackageName("com.priroto.adaptxt.addon.theme.blue");
		ThemeDatabase store = new ThemeDatabase(app);
		int blue = (int) store.insertTheme(addon);
		// the add-on manager's themes tab (Robolectric's tab host starts no tab's activity: the host
		// starts it from the tab's intent, in the manager)
		KPTAddonManager addons = Robolectric.buildActivity(KPTAddonManager.class,
				new Intent(app, KPTAddonManager.class).putExtra("show_tab_key", 1)).setup().get();
		// show_tab_key 1 opens the manager on its themes tab.
		assertEquals("themes", addons.getTabHost().getCurrentTabTag());
		Intent tab = Shadows.shadowOf(Shadows.shadowOf(addons.getTabHost()).getSpecByTag("themes")).getContentAsIntent();
		ActivityController<ThemeDownloadActivity> themes = Robolectric.buildActivity(ThemeDownloadActivity.class, tab);
		// The parent is set before setup, so the theme activity already has the manager as its
		// parent while it is created.
		Shadows.shadowOf(themes.get()).setParent(addons);
		ThemeDownloadActivity manager = themes.setup().get();
		ListView list = (ListView) manager.findViewById(R.id.theme_installed_list);
		// Eight rows: the six seen in the other test, then Other, then the add-on Blue at row 7.
		assertEquals(8, list.getAdapter().getCount());
		assertTrue(row(list, 1).isChecked());
		// the add-on themes' strip applies its theme
		ViewGroup strip = (ViewGroup) manager.findViewById(R.id.theme_strip);
		// Blue is the only add-on theme, so the strip has one entry; clicking it stores Blue's
		// database id and moves the check to row 7.
		assertEquals(1, strip.getChildCount());
		strip.getChildAt(0).performClick();
		assertEquals(String.valueOf(blue), prefs.getString("theme_mode", null));
		assertTrue(row(list, 7).isChecked());
		View builtIn = list.getAdapter().getView(2, null, list);
		// Built-in rows hide their delete button.
		assertEquals(View.GONE, builtIn.findViewById(R.id.theme_delete).getVisibility());

		// Picking Mine stores its id, and the check moves off row 1.
		pick(list, 5);
		assertEquals(String.valueOf(mine), prefs.getString("theme_mode", null));
		assertTrue(row(list, 5).isChecked());
		assertFalse(row(list, 1).isChecked());

		// deleting the current theme asks, then falls back to theme 1
		list.getAdapter().getView(5, null, list).findViewById(R.id.theme_delete).performClick();
		// Confirming removes Mine from the database, so getThemeIndex returns -1. The list drops
		// to 7 rows and Other moves up to row 5. Because Mine was the current theme, theme_mode
		// falls back to "1".
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(7, list.getAdapter().getCount());
		assertEquals(-1, store.getThemeIndex("Mine"));
		assertEquals("1", prefs.getString("theme_mode", null));
		assertEquals("Other", row(list, 5).getText().toString());
		// an add-on theme is removed by uninstalling its package
		list.getAdapter().getView(6, null, list).findViewById(R.id.theme_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// For the add-on row, confirming starts ACTION_DELETE with a package URI for Blue's
		// package.
		Intent uninstall = Shadows.shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.priroto.adaptxt.addon.theme.blue", uninstall.getDataString());
		store.close();
	}
}
