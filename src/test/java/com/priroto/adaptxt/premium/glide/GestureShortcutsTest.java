/*
 * Checks the Glide custom-gesture screen together with the keyboard actions that its shortcuts
 * trigger. The screen's type spinner chooses the kind: 0 applications, 1 web sites, 2 clipboard
 * actions. Each kind has an add/edit dialog with a letter and a target. Saved shortcuts go to
 * CoreSettings maps keyed by the letter's character code in decimal. The test fetches these maps
 * once and reads them again after each save, so it depends on them showing later changes. The test
 * adds, edits and deletes a shortcut of each kind, glides to each letter in an ImeHost keyboard,
 * and then clears every kind from the menu.
 */
package com.priroto.adaptxt.premium.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.priroto.adaptxt.premium.KPTBackupRestoreService;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTGlideSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.ImeHost;
import app.core.CoreSettings;

/** Settings > Glide > gesture shortcuts, and the keyboard's gesture from the xi key to a letter. */
@RunWith(RobolectricTestRunner.class)
public class GestureShortcutsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private KPTGlideCustomGesturesActivity screen;

	/** Another app with a launcher entry is installed on the device. */
	private void installNotesApp() {
		// Robolectric's package manager knows only packages the test installs. The "Notes" label
		// is the name the application spinner must show.
		PackageInfo notes = new PackageInfo();
		notes.packageName = "org.example.notes";
		notes.applicationInfo = new ApplicationInfo();
		notes.applicationInfo.packageName = notes.packageName;
		notes.applicationInfo.nonLocalizedLabel = "Notes";
		shadowOf(app.getPackageManager()).installPackage(notes);
		// The package alone is not enough. An activity with a MAIN and LAUNCHER filter is what a
		// query for launcher activities finds.
		ComponentName main = new ComponentName(notes.packageName, "org.example.notes.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	/**
	 * Spinner selection only reaches the screen's listener after the looper idles, because real
	 * spinner selection is switched on in realSpinners.
	 */
	private void kind(int kind) {
		((Spinner) screen.findViewById(R.id.custom_gesture_types_spinner)).setSelection(kind);
		ShadowLooper.idleMainLooper();
	}

	/** The + icon's dialog with the letter typed. */
	private AlertDialog add(String letter) {
		// The + icon opens a fresh dialog, and the latest dialog is the one just shown.
		screen.findViewById(R.id.custom_gesture_create_new).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.custom_gesture_shortcut_char)).setText(letter);
		return dialog;
	}

	/** A tap on the row: its dialog in edit mode. */
	private AlertDialog edit(int row) {
		// A row tap opens the same dialog with the row's values filled in, so changing the letter
		// edits the row instead of adding a new one.
		ListView list = (ListView) screen.findViewById(R.id.list_items);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void choose(AlertDialog dialog, int position) {
		((Spinner) dialog.findViewById(R.id.custom_gesture_applications_spinner)).setSelection(position);
		ShadowLooper.idleMainLooper();
	}

	private static void ok(AlertDialog dialog) {
		// A save the dialog would not allow, such as a letter already in use, fails here instead
		// of passing without effect.
		assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The rows: title and "xi to" letter. */
	private List<String> rows() {
		// Each entry is the title, a space, then the subtitle, for example "Notes xi to q".
		ListView list = (ListView) screen.findViewById(R.id.list_items);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown.add(((TextView) row.findViewById(R.id.shortcut_title)).getText() + " " + ((TextView) row.findViewById(R.id.shortcut_sub_text)).getText());
		}
		return shown;
	}

	private void deleteRow(int row) {
		ListView list = (ListView) screen.findViewById(R.id.list_items);
		// A new row view is taken from getView with no convertView, so the delete click must be
		// wired in getView itself.
		list.getAdapter().getView(row, null, list).findViewById(R.id.shortcut_delete).performClick();
		confirm();
	}

	private void assertBackupStarted() {
		// getNextStartedService takes the oldest service start not yet read, so the first save's
		// backup is checked even if later saves start more.
		Intent backup = shadowOf(app).getNextStartedService();
		assertEquals(KPTBackupRestoreService.class.getName(), backup.getComponent().getClassName());
		assertEquals("backup_data", backup.getAction());
		assertEquals("backup_data_sharedprefs", backup.getStringExtra("backup_data_type"));
	}

	@Before
	public void realSpinners() {
		// spinners tell their listener of a selection once laid out, with the selected row, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// AsyncTasks run at once on the calling thread, so their results are in place before the
		// next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void defaultSpinners() {
		// The property is cleared so later test classes get Robolectric's default spinners.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void shortcutsOfEachKindAreAddedEditedDeletedAndOpenedByTheKeyboard() {
		installNotesApp();
		KPTGlideSettings glide = Robolectric.buildActivity(KPTGlideSettings.class).setup().get();
		// Row 1 of the Glide settings list opens the gesture screen. It is clicked by position
		// with no row view.
		glide.getListView().performItemClick(null, 1, 1);
		screen = Robolectric.buildActivity(KPTGlideCustomGesturesActivity.class, shadowOf(glide).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		// The maps are fetched once; keys are decimal character codes, so 'q' is "113".
		Map<String, String> apps = CoreSettings.getInstance().getAppGestures();
		Map<String, String> sites = CoreSettings.getInstance().getWebsiteGestures();
		Map<String, String> commands = CoreSettings.getInstance().getClipboardGestures();

		// apps: the launcher's list offers Notes
		AlertDialog dialog = add("q");
		Spinner appList = (Spinner) dialog.findViewById(R.id.custom_gesture_applications_spinner);
		// The scan stops at the Notes row; if Notes is missing it runs past the adapter's end and
		// the test errors.
		int notes = 0;
		while (!"Notes".equals(((TextView) appList.getAdapter().getView(notes, null, appList).findViewById(R.id.app_name)).getText())) {
			notes++;
		}
		choose(dialog, notes);
		ok(dialog);
		// The stored value is the label and the package name joined by "---".
		assertEquals("Notes---org.example.notes", apps.get("113"));
		assertEquals(Arrays.asList("Notes xi to q"), rows());
		assertBackupStarted();
		dialog = edit(0);
		((EditText) dialog.findViewById(R.id.custom_gesture_shortcut_char)).setText("z");
		ok(dialog);
		// Editing the letter from q to z replaces key 113 with 122 instead of adding a second key.
		assertEquals(Arrays.asList("122"), new ArrayList<String>(apps.keySet()));

		// web sites: a letter taken by another kind is refused
		kind(1);
		dialog = add("z");
		((EditText) dialog.findViewById(R.id.custom_gesture_websites_clipboard_edittext)).setText("example.org");
		// 'z' already belongs to the application shortcut, so the warning shows and saving is off,
		// even across kinds.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.shortcut_already_exits_warning).getVisibility());
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		// Dismissing saves nothing, so 'w' below is the first web shortcut.
		dialog.dismiss();
		dialog = add("w");
		((EditText) dialog.findViewById(R.id.custom_gesture_websites_clipboard_edittext)).setText("example.org");
		ok(dialog);
		dialog = edit(0);
		((EditText) dialog.findViewById(R.id.custom_gesture_websites_clipboard_edittext)).setText("example.net");
		ok(dialog);
		// The edit keeps the letter, so key 119 ('w') now holds the new address.
		assertEquals("example.net", sites.get("119"));
		dialog = add("e");
		((EditText) dialog.findViewById(R.id.custom_gesture_websites_clipboard_edittext)).setText("example.com");
		ok(dialog);
		// The row is found by its text, so the delete does not depend on how the list sorts.
		deleteRow(rows().indexOf("example.com xi to e"));
		assertEquals(Arrays.asList("example.net xi to w"), rows());

		// clipboard actions
		kind(2);
		dialog = add("a");
		// The clipboard spinner's positions are stored as text. Position 3 is saved as "3" under
		// key 97 ('a') and shown as "Select all".
		choose(dialog, 0);
		ok(dialog);
		dialog = edit(0);
		choose(dialog, 3);
		ok(dialog);
		assertEquals("3", commands.get("97"));
		assertEquals(Arrays.asList("Select all xi to a"), rows());

		ImeHost host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		host.type("hello");
		host.glide(-2, 'a');
		// After "hello", the gesture to 'a' runs Select all, so the selection covers all five
		// characters, 0 to 5.
		assertEquals(0, host.editor.getSelectionStart());
		assertEquals(5, host.editor.getSelectionEnd());
		// Activities queued earlier are cleared, so the next one read is the one the web gesture
		// starts.
		shadowOf(app).clearNextStartedActivities();
		host.glide(-2, 'w');
		assertEquals("http://example.net", shadowOf(app).getNextStartedActivity().getDataString());
		host.glide(-2, 'z');
		assertEquals("org.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		host.close();

		// delete all, one kind at a time
		for (int kind = 0; kind < 3; kind++) {
			kind(kind);
			// Menu item 1 deletes every shortcut of the shown kind once confirmed; after all three
			// kinds, the total count is 0.
			shadowOf(screen).clickMenuItem(1);
			confirm();
			assertTrue(rows().isEmpty());
		}
		assertEquals(0, CoreSettings.getInstance().getGestureCount());
	}
}
