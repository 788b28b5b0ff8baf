/*
 * Drives the My dictionary screen through Robolectric the way a user reaches it, from Personalize
 * suggestions, and checks each action against both the list the screen shows and the words the
 * core engine holds. Every test starts from a reset engine, seeds words with addWords, opens the
 * screen with openDictionary, then clicks rows, icons, menu items or dialog buttons. Each click is
 * followed by idling the main looper, because the screen's background work posts its results
 * there; the delete-selected test also polls, since that deletion runs on a worker thread. Every
 * controller opened is kept in opened so close can end its lifecycle.
 */
package com.priroto.adaptxt.premium.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ImeHost;
import app.core.CoreEngine;
import app.core.SuggestionResult;

/** My dictionary as Personalize suggestions opens it, and its search. */
@RunWith(RobolectricTestRunner.class)
public class MyDictionaryTest {

	/**
	 * Every controller a test builds, parent screens included, so close can take each one down
	 * after the test whatever the test did.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	private CoreEngine engine;

	@Before
	public void bind() {
		// the screens' background tasks run at once, their results come on the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ImeHost.bindCoreService();
		engine = SuggestionResult.getInstance();
		// The engine is reset before every test, so a test's user words are only those it adds
		// itself; the count of 0 asserted in the add-dialog test depends on this.
		engine.resetCore();
		// a language is installed (the setup wizard's first step)
		RuntimeEnvironment.getApplication().getSharedPreferences("versionInfo", 0).edit().putString("en-US", "1.0").commit();
	}

	@After
	public void close() {
		// Runs pause, stop and destroy in the order Android ends an activity, on every screen
		// opened during the test.
		for (ActivityController<?> screen : opened) {
			screen.pause().stop().destroy();
		}
	}

	/**
	 * Takes the intent the previous screen started, checks it targets type, and builds that screen
	 * from the same intent so its extras arrive; setup runs create, start and resume, and the idle
	 * lets results the screen's tasks posted reach the UI before the test reads it.
	 */
	private <T extends Activity> T openNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
		opened.add(screen);
		ShadowLooper.idleMainLooper();
		return screen.get();
	}

	/** Settings > Personalize suggestions > My dictionary. */
	private KPTMyDictionary openDictionary() {
		ActivityController<KPTPersonalizeSuggestions> settings = Robolectric.buildActivity(KPTPersonalizeSuggestions.class).setup();
		opened.add(settings);
		// The tap only records the started intent; openNext builds the next screen from it.
		SettingsTestSupport.clickRow(settings.get(), "my_dictionary");
		return openNext(settings.get(), KPTMyDictionary.class);
	}

	private static ListView list(KPTMyDictionary dictionary) {
		return (ListView) dictionary.findViewById(R.id.dictionary_list);
	}

	/** The word rows the list shows (after its three fixed rows). */
	static List<String> shownWords(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> shown = new ArrayList<String>();
		// Positions 0 and 1 are the export and import rows the export test clicks, and word rows
		// start at 3; with four words the count is 7 and this returns items 3 to 6.
		for (int i = 3; i < adapter.getCount(); i++) {
			shown.add((String) adapter.getItem(i));
		}
		return shown;
	}

	private List<String> engineWords() {
		// Reads the engine directly, so a test can tell what was really saved apart from what the
		// list shows.
		return Arrays.asList(engine.getUserWords());
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The idle lets the work the positive button's handler posts on the main looper run before
		// the next assertion.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listsTheWordsAndLoadsTheNextPageAsItScrolls() {
		String[] words = new String[260];
		for (int i = 0; i < words.length; i++) {
			// Zero-padded, giving word000 to word259; 260 is more than the 250 words the first
			// page shows, so a second page is needed.
			words[i] = String.format("word%03d", i);
		}
		engine.addWords(words);
		KPTMyDictionary dictionary = openDictionary();
		ListView list = list(dictionary);
		// Only the first 250 words are loaded when the screen opens.
		assertEquals(Arrays.asList(words).subList(0, 250), shownWords(list));

		// Scrolling to position 250, which holds word247 since word rows start at 3, makes the
		// list ask for the next page; after the idle all 260 words are shown in order.
		list.setSelection(250);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(words), shownWords(list));
	}

	@Test
	public void pagesAfterADeletedRowFollowOnWithoutGapOrRepeat() {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < 260; i++) {
			words.add(String.format("word%03d", i));
		}
		engine.addWords(words.toArray(new String[0]));
		KPTMyDictionary dictionary = openDictionary();
		ListView list = list(dictionary);
		// Position 5 is the third word row, word002, since word rows start at 3; its icon deletes
		// that word, so the expected list drops it too.
		list.getAdapter().getView(5, null, list).findViewById(R.id.icon).performClick();
		words.remove("word002");

		// After the delete the first page holds 249 words, so the next page must begin at word250;
		// asking from offset 250 of the shortened list would skip it, and the assertion over all
		// 259 words catches a skipped or a repeated word.
		list.setSelection(249);
		ShadowLooper.idleMainLooper();
		assertEquals(words, shownWords(list));
	}

	@Test
	public void addDialogRefusesAnEmptyWordAndTextWithASpace() {
		KPTMyDictionary dictionary = openDictionary();
		// The add dialog comes from the options menu and is taken as the latest dialog Robolectric
		// saw.
		shadowOf(dictionary).clickMenuItem(R.id.mydict_menu_add);
		AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText input = (EditText) add.findViewById(R.id.mydict_add_word);
		input.setText("two words");
		// The field rejects the whole text containing a space rather than trimming it, so it stays
		// empty.
		assertEquals("", input.getText().toString());
		// OK with the empty field must show the error line and keep the dialog open, and the
		// engine must still hold no words.
		add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TextView error = (TextView) add.findViewById(R.id.mydict_add_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(dictionary.getString(R.string.T110_UI_STRING_ERROR_MESSAGE_2), error.getText().toString());
		assertTrue(add.isShowing());
		assertEquals(0, engine.getUserWordCount());
	}

	@Test
	public void addedWordIsListedAndTheKeyboardSuggestsIt() {
		KPTMyDictionary dictionary = openDictionary();
		shadowOf(dictionary).clickMenuItem(R.id.mydict_menu_add);
		AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.mydict_add_word)).setText("zorblat");
		// OK with a valid word adds it to the engine, refreshes the list and closes the dialog;
		// the idle lets that refresh run.
		add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(add.isShowing());
		assertEquals(Arrays.asList("zorblat"), engineWords());
		assertEquals(Arrays.asList("zorblat"), shownWords(list(dictionary)));

		ImeHost host = new ImeHost();
		// A plain text field with no action starts an input session; typing the prefix zorb must
		// bring the added word into the suggestions, which serve as the failure message.
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		host.type("zorb");
		assertTrue(host.suggestions(), host.suggestions().contains("zorblat"));
		host.close();
	}

	@Test
	public void rowDeleteAndDeleteSelectedRemoveWords() throws InterruptedException {
		engine.addWords(new String[] { "alpha", "bravo", "charlie", "delta" });
		KPTMyDictionary dictionary = openDictionary();
		ListView list = list(dictionary);
		// Position 3 is the first word row, alpha; its icon deletes it at once, with no
		// confirmation dialog.
		list.getAdapter().getView(3, null, list).findViewById(R.id.icon).performClick();
		assertEquals(Arrays.asList("bravo", "charlie", "delta"), engineWords());
		assertEquals(Arrays.asList("bravo", "charlie", "delta"), shownWords(list));

		// tapping word rows selects them for the menu's Delete
		list.performItemClick(null, 4, 4);
		// After alpha goes, positions 4 and 5 are charlie and delta, so Delete should leave only
		// bravo.
		list.performItemClick(null, 5, 5);
		shadowOf(dictionary).clickMenuItem(R.id.mydict_menu_delete);
		confirm();
		// the worker thread deletes, then the list drops the words and the progress dialog closes
		for (int i = 0; i < 250 && KPTMyDictionary.progressDialog != null; i++) {
			// The wait is bounded at 250 rounds of 20 ms, about five seconds; it stops as soon as
			// the static progressDialog is null, and if it never is the assertions below fail
			// rather than the test hanging.
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Arrays.asList("bravo"), engineWords());
		assertEquals(Arrays.asList("bravo"), shownWords(list));
	}

	@Test
	public void exportWritesTheUserFolderAndImportBringsTheWordsBack() throws Exception {
		// the device has an SD card with room
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File storage = Environment.getExternalStorageDirectory();
		// Registers 10000 blocks with 5000 free and available for the storage directory, so a
		// StatFs on it sees space.
		ShadowStatFs.registerStats(storage, 10000, 5000, 5000);
		engine.addWords(new String[] { "alpha", "bravo" });
		KPTMyDictionary dictionary = openDictionary();
		ListView list = list(dictionary);

		// Fixed row 0 exports the user words to Adaptxt/User/personal_dictionary.txt on the card,
		// one word per line in UTF-8.
		list.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		File saved = new File(storage, "Adaptxt/User/personal_dictionary.txt");
		assertEquals(Arrays.asList("alpha", "bravo"), Files.readAllLines(saved.toPath(), StandardCharsets.UTF_8));

		// Removing the words from the engine directly means only the import from fixed row 1 can
		// bring them back into both the engine and the list.
		engine.removeWords(new String[] { "alpha", "bravo" });
		list.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("alpha", "bravo"), engineWords());
		assertEquals(Arrays.asList("alpha", "bravo"), shownWords(list));
	}

	@Test
	public void searchFiltersAsTypedAndDeletesAFoundWord() {
		engine.addWords(new String[] { "apple", "apricot", "banana" });
		KPTMyDictionary dictionary = openDictionary();
		// getMenu exposes the screen's options menu; the search item must be visible before it is
		// clicked.
		assertTrue(KPTMyDictionary.getMenu(dictionary).findItem(R.id.mydict_menu_search).isVisible());
		shadowOf(dictionary).clickMenuItem(R.id.mydict_menu_search);
		KPTMyDictionarySearch search = openNext(dictionary, KPTMyDictionarySearch.class);
		ListView results = (ListView) search.findViewById(R.id.mydict_search_list);
		// With no query the search list shows all three words.
		assertEquals(3, results.getAdapter().getCount());

		((EditText) search.findViewById(R.id.mydict_search_text)).setText("ap");
		// Setting the text filters at once: ap matches apple and apricot but not banana.
		assertEquals(2, results.getAdapter().getCount());
		// Row 1 of the filtered list is apricot; deleting it removes it from the engine and the
		// list keeps its filter, leaving only apple.
		results.getAdapter().getView(1, null, results).findViewById(R.id.icon).performClick();
		assertEquals(Arrays.asList("apple", "banana"), engineWords());
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("apple", results.getAdapter().getItem(0));
	}
}
