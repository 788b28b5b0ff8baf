/*
 * Opens the advanced settings screen, taps a preference row to show its dialog, works the dialog's
 * controls and checks what lands in the default shared preferences under PrefKeys and plain keys.
 * openDialog confirms the row really showed a dialog and click confirms each button closes it, so
 * a test fails early when either step does nothing. The seek-bar dialogs map bar progress to saved
 * values by fixed offsets the tests trace, and Cancel must leave the stored value alone.
 */
package com.priroto.adaptxt.premium.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.PrefKeys;

/** The advanced settings' dialogs save their values under the keys the keyboard reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAdvancedTest {

	/**
	 * The same default preferences the screen writes, read back directly by each test.
	 */
	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private KPTPrefsAdvSettings adv;

	@Before
	public void open() {
		// Built fresh per test; tests that need a preference set first build it again after
		// setting it.
		adv = Robolectric.buildActivity(KPTPrefsAdvSettings.class).setup().get();
	}

	private Dialog openDialog(String key) {
		SettingsTestSupport.clickRow(adv, key);
		// The dialog belongs to the DialogPreference under that key and is shown only once the row
		// was tapped.
		Dialog dialog = ((DialogPreference) adv.findPreference(key)).getDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		// Every button used here closes its dialog, so a button that kept it open fails here.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void popupDurationSavesSlidAndDefaultValues() {
		// The vibration key holds 50, yet the popup bar must start at 100, the 300 ms default, so
		// the popup dialog doesn't read that key.
		prefs.edit().putInt(PrefKeys.DURATION_KEY, 50).commit();
		Dialog dialog = openDialog("popup_duration_dialog");
		SeekBar bar = dialog.findViewById(R.id.popup_seekBar);
		assertEquals(100, bar.getProgress());
		// Progress 150 shows 350ms and saves 350: the saved duration is progress plus 200.
		bar.setProgress(150);
		assertEquals("350ms", ((TextView) dialog.findViewById(R.id.popup_value)).getText().toString());
		click(dialog, R.id.popup_Ok);
		assertEquals(350, prefs.getInt(PrefKeys.POPUP_DURATION, 0));

		dialog = openDialog("popup_duration_dialog");
		// Reopened, the bar starts at 150 from the saved 350; Default then saves 300.
		assertEquals(150, ((SeekBar) dialog.findViewById(R.id.popup_seekBar)).getProgress());
		click(dialog, R.id.popup_default);
		assertEquals(300, prefs.getInt(PrefKeys.POPUP_DURATION, 0));
	}

	@Test
	public void soundVolumeSavesOnOkAndDefaultKeepsOnCancel() {
		prefs.edit().putBoolean("sound_on", true).commit();
		// Rebuilt so the screen is set up with sound on.
		adv = Robolectric.buildActivity(KPTPrefsAdvSettings.class).setup().get();
		Dialog dialog = openDialog("sound_volume_dialog");
		((SeekBar) dialog.findViewById(R.id.popup_seekBar)).setProgress(4);
		click(dialog, R.id.popup_Ok);
		assertEquals(5.0f, prefs.getFloat(PrefKeys.TAG_SOUND_VOLUME, 0), 0);

		dialog = openDialog("sound_volume_dialog");
		((SeekBar) dialog.findViewById(R.id.popup_seekBar)).setProgress(0);
		click(dialog, R.id.popup_cancel);
		assertEquals(5.0f, prefs.getFloat(PrefKeys.TAG_SOUND_VOLUME, 0), 0);

		click(openDialog("sound_volume_dialog"), R.id.popup_default);
		assertEquals(3.0f, prefs.getFloat(PrefKeys.TAG_SOUND_VOLUME, 0), 0);
	}

	@Test
	public void vibrationDurationSavesOnOkOnly() {
		prefs.edit().putBoolean("vibrate_on", true).commit();
		adv = Robolectric.buildActivity(KPTPrefsAdvSettings.class).setup().get();
		Dialog dialog = openDialog("vibration_duration_dialog");
		((SeekBar) dialog.findViewById(R.id.popup_seekBar)).setProgress(40);
		click(dialog, R.id.popup_cancel);
		// Cancel must write nothing, not even a default, so the key stays absent.
		assertFalse(prefs.contains(PrefKeys.DURATION_KEY));

		dialog = openDialog("vibration_duration_dialog");
		((SeekBar) dialog.findViewById(R.id.popup_seekBar)).setProgress(40);
		click(dialog, R.id.popup_Ok);
		assertEquals(40, prefs.getInt(PrefKeys.DURATION_KEY, 0));
	}

	@Test
	public void hideXiAndAccentsSaveTheirFlagsOnOk() {
		AlertDialog dialog = (AlertDialog) openDialog("hide_xi_acc_dialog");
		ListView list = findList(dialog.getWindow().getDecorView());
		// Item 1 checked and confirmed with OK sets hide_acc_pref and leaves hide_xi_pref false.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs.getBoolean("hide_acc_pref", false));
		assertFalse(prefs.getBoolean("hide_xi_pref", true));
	}

	/**
	 * Depth-first search for the first ListView under view; null when none is found.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void keyboardLayoutListSavesTheChosenLayout() {
		AlertDialog dialog = (AlertDialog) openDialog("layout_portrait");
		// Picking item 1 saves 1 as a string at once, with no OK button.
		dialog.getListView().performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("1", prefs.getString("layout_portrait", "0"));
	}

	@Test
	public void autocorrectionSummaryFollowsTheCheckbox() {
		CheckBoxPreference box = (CheckBoxPreference) adv.findPreference("autocorrection");
		// The checkbox starts checked with the SITEM_8 summary; one tap stores false and swaps the
		// summary to SITEM_8A.
		assertEquals(adv.getString(R.string.UI_STRING_SETTINGS_SITEM_8), box.getSummary());
		SettingsTestSupport.clickRow(adv, "autocorrection");
		assertFalse(prefs.getBoolean("autocorrection", true));
		assertEquals(adv.getString(R.string.UI_STRING_SETTINGS_SITEM_8A), box.getSummary());
	}
}
