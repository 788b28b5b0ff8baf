/*
 * Exercises the keyboard's panels and receivers from the outside. Every test gets a fresh ImeHost
 * in a plain text field with its window shown and acts only through clicks, touches, held keys and
 * broadcasts. It then checks the preferences, the editor text, the clipboard, toasts and the
 * activities or services started. Helpers find views beside the input view, open the quick
 * settings panel and its theme list, build adapter rows to read their state, and install a theme
 * add-on package built with aapt. After each click the main looper is idled, so posted work has
 * run before the assertions.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.android.internal.view.IInputMethodManager;
import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.packageinstaller.KPTPkgHandlerService;
import com.priroto.adaptxt.premium.settings.KPTAdaptxtIMESettings;
import com.priroto.adaptxt.premium.settings.KPTShareDialog;
import com.priroto.adaptxt.premium.settings.KPTSocialAccountManagerActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.core.PrefKeys;

/**
 * The keyboard's panels and receivers, through the keyboard service as the host starts it: the
 * quick settings panel behind the xi key, the options and share menus of the held xi and Enter
 * keys, the clipboard panel, the expanded suggestion grid, and the refresh and storage broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPanelsTest {

	/**
	 * Holds the add-on's manifest, resources and built APK, and is removed after each test.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private ImeHost host;
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		host.showWindow();
	}

	@After
	public void stop() {
		host.close();
	}

	private View inInputView(int id) {
		// Searches from the input view's parent, so views that sit beside the keyboard, such as
		// the clipboard panel and the suggestion grid, are found too.
		return ((View) host.ime.inputView.getParent()).findViewById(id);
	}

	private void click(int id) {
		inInputView(id).performClick();
		// Idling runs what the click posted to the main looper; without it, the assertions would
		// see the state from before the click.
		ShadowLooper.idleMainLooper();
	}

	/** Taps the xi key and then an item of the quick settings panel that opens. */
	private void quickSetting(int item) {
		// Code -2 is the xi key. tapCode must report the key handled, the panel must be the latest
		// dialog, and the item's click must close the panel.
		assertTrue(host.tapCode(-2));
		Dialog panel = ShadowDialog.getLatestDialog();
		assertTrue(panel.isShowing());
		panel.findViewById(item).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(panel.isShowing());
	}

	private static ListView listIn(View v) {
		// A depth-first search for the first ListView in the view tree, checking the view itself
		// first; it returns null when there is none. The loop condition also stops at once on a
		// view that is not a ViewGroup.
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView list = listIn(((ViewGroup) v).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** Opens the theme picker from the quick settings panel and gives back its list. */
	private ListView themePicker() {
		quickSetting(R.id.quick_sett_layouts);
		// The picker opens as a new dialog, so its list is looked up in the latest dialog's
		// window.
		return listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static CheckedTextView row(ListView list, int position) {
		// Builds a fresh row view from the adapter, with no view to reuse, so the text and check
		// state read are what the adapter gives right now, not what a row on screen shows.
		return (CheckedTextView) list.getAdapter().getView(position, null, list).findViewById(R.id.radioButton);
	}

	private static void pick(ListView list, int position) {
		// Clicks the row the way the list itself would, passing the position as the item id too,
		// then idles the looper so the pick takes effect.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Installs a theme add-on package, as the store does: an APK whose app_name is the theme's
	 * name (made with aapt, like the app's own resources).
	 */
	private void installAddonTheme(String packageName, String name) throws Exception {
		File dir = temp.newFolder();
		File values = new File(dir, "res/values");
		values.mkdirs();
		// A minimal package: a manifest with only the package name, and one string resource,
		// app_name, which is the theme's name.
		Files.write(new File(dir, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android="
				+ "\"http://schemas.android.com/apk/res/android\" package=\"" + packageName + "\" />").getBytes("UTF-8"));
		Files.write(new File(values, "strings.xml").toPath(),
				("<resources><string name=\"app_name\">" + name + "</string></resources>").getBytes("UTF-8"));
		File apk = new File(dir, "addon.apk");
		// Needs the aapt tool on the path and the framework resources at the given path on the
		// machine running the tests. A non-zero exit fails the test here.
		Process aapt = new ProcessBuilder("aapt", "package", "-M", "AndroidManifest.xml", "-S", "res", "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getName()).directory(dir)
				.inheritIO().start();
		assertEquals(0, aapt.waitFor());
		PackageInfo addon = new PackageInfo();
		addon.packageName = packageName;
		addon.applicationInfo = new ApplicationInfo();
		addon.applicationInfo.packageName = packageName;
		addon.applicationInfo.sourceDir = apk.getAbsolutePath();
		addon.applicationInfo.publicSourceDir = apk.getAbsolutePath();
		// The package is installed before createPackageContext, which needs it to be known. Its
		// resources, read from the built APK, are then put under its name in the shadow's
		// resources map.
		Shadows.shadowOf(app.getPackageManager()).installPackage(addon);
		ShadowPackageManager.resources.put(packageName, app.createPackageContext(packageName, 0).getResources());
	}

	/** Holds the key of the code and gives back the menu that opens as the keyboard's popup dialog. */
	private AlertDialog menu(int code) {
		host.hold(code);
		// The menu is read from the keyboard's own popup dialog field, not only from the latest
		// dialog, and is then checked to be that same dialog.
		AlertDialog menu = (AlertDialog) KPTAdaptxtIME.getPopupDialog(host.ime);
		assertTrue(menu.isShowing());
		assertSame(menu, ShadowDialog.getLatestDialog()); // no tap of the key followed
		return menu;
	}

	private int keyboardTheme() {
		// Gives -1 for a custom theme, otherwise the id of the theme the keyboard is drawing with.
		return KPTAdaptxtIME.getKeyboardTheme(host.ime).getThemeId();
	}

	@Test
	public void quickSettingsPickAThemeTogglePrivateModeAndOpenSettings() {
		ListView themes = themePicker();
		// Five rows, the built-in themes.
		assertEquals(5, themes.getAdapter().getCount());
		assertEquals("Light", row(themes, 2).getText().toString());
		// Picking row 2, named Light, stores "2" as a string in theme_mode, and the keyboard
		// switches to theme 2 at once.
		pick(themes, 2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("2", prefs.getString("theme_mode", null));
		assertEquals(2, keyboardTheme());

		quickSetting(R.id.quick_sett_prvtmode);
		// Private mode asks for confirmation first, and its positive button turns the mode on.
		// With private mode on, typing "th" gives no suggestions at all.
		ShadowAlertDialog.getLatestAlertDialog();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs.getBoolean("private_mode", false));
		host.type("th");
		assertEquals("", host.suggestions());

		// With both flags set, the settings item is expected to start the settings activity
		// itself.
		prefs.edit().putBoolean("eula.accepted", true).putBoolean(PrefKeys.SETUP_COMPLETED, true).commit();
		quickSetting(R.id.quick_sett_settings);
		Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(KPTAdaptxtIMESettings.class.getName(), settings.getComponent().getClassName());
	}

	@Test
	public void heldXiOpensTheOptionsMenuOfSettingsTypingLanguageAndTheSystemsKeyboardPicker() throws Exception {
		host.close();
		host = new ImeHost("ko-KR"); // English and the Korean add-on installed, Korean the typing language
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		host.showWindow();
		AlertDialog menu = menu(-2);
		// The options menu has three items, in this order: settings, typing language, and the
		// system's keyboard picker. The picks below rely on that order.
		assertEquals(3, menu.getListView().getAdapter().getCount());
		pick(menu.getListView(), 0);
		assertFalse(menu.isShowing());
		assertEquals(KPTAdaptxtIMESettings.class.getName(),
				Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		pick(menu(-2).getListView(), 1);
		// The typing language list opens as a new alert dialog holding the two installed
		// languages. koreanMode is a static flag of the service and is true while Korean is typed.
		ListView languages = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(2, languages.getAdapter().getCount());
		assertTrue(KPTAdaptxtIME.koreanMode);
		pick(languages, "ko-KR".equals(languages.getAdapter().getItem(0)) ? 1 : 0); // English
		// Once English is picked the flag is off and plain letters reach the editor as typed, e.g.
		// "th" with "the" suggested.
		assertFalse(KPTAdaptxtIME.koreanMode);
		host.type("th");
		assertEquals("th", host.text());
		assertTrue(host.suggestions(), host.suggestions().contains("the"));

		// the system is asked for its input method picker
		Class<?> invoker = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker");
		// The real input method service is taken from the invoker's cache and replaced by a proxy.
		// The proxy records each method name and forwards the call, so the request still reaches
		// the system.
		final Object system = ReflectionHelpers.callStaticMethod(invoker, "getService");
		final List<String> asked = new ArrayList<String>();
		ReflectionHelpers.setStaticField(invoker, "sServiceCache", Proxy.newProxyInstance(invoker.getClassLoader(),
				new Class<?>[] { IInputMethodManager.class }, (proxy, method, args) -> {
					asked.add(method.getName());
					return method.invoke(system, args);
				}));
		// The finally block puts the real service back even if the pick fails, so later tests do
		// not run against the proxy.
		try {
			pick(menu(-2).getListView(), 2);
		} finally {
			ReflectionHelpers.setStaticField(invoker, "sServiceCache", system);
		}
		assertTrue(asked.toString(), asked.contains("showInputMethodPickerFromClient"));

		menu = menu(-2);
		// The menu's negative button closes it.
		menu.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(menu.isShowing());
	}

	@Test
	public void heldEnterOpensTheShareMenuOfTheEditorsText() {
		host.type("hi there");
		// Code 10 is Enter's character code, '\n'. With Wi-Fi off, the first share item only shows
		// the no-network toast and leaves the menu open.
		ImeHost.onWifi(false);
		AlertDialog menu = menu(10);
		assertEquals("hi there", host.text()); // the hold typed no Enter
		pick(menu.getListView(), 0);
		assertEquals(app.getString(R.string.no_network_connectivity), ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isShowing());

		ImeHost.onWifi(true);
		// With Wi-Fi back, the second item closes the menu and starts the social account activity,
		// with the editor's text in the mposttwitterdata extra.
		pick(menu.getListView(), 1);
		assertFalse(menu.isShowing());
		Intent twitter = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(KPTSocialAccountManagerActivity.class.getName(), twitter.getComponent().getClassName());
		assertEquals("hi there", twitter.getStringExtra("mposttwitterdata"));

		pick(menu(10).getListView(), 2);
		Intent other = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(KPTShareDialog.class.getName(), other.getComponent().getClassName());
		// The share activity is built and set up from the intent that was started. On setup it
		// starts a chooser whose wrapped send intent carries the text.
		KPTShareDialog share = Robolectric.buildActivity(KPTShareDialog.class, other).setup().get();
		Intent chooser = Shadows.shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("hi there", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void removeAccentsActsOnTheTextBeforeTheCursorAndSaysSo() {
		// With nothing typed, removing accents only shows its first toast.
		quickSetting(R.id.quick_sett_rmvaccents);
		assertEquals(app.getString(R.string.UI_STRING_TOAST_1_7003), ShadowToast.getTextOfLatestToast());

		host.editor.setText("Crème brûlée");
		// Position 12 is the end of the 12-character text, so all of it lies before the cursor and
		// loses its accents.
		host.editor.setSelection(12);
		quickSetting(R.id.quick_sett_rmvaccents);
		assertEquals("Creme brulee", host.text());
		assertEquals(app.getString(R.string.UI_STRING_TOAST_2_7003), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clipboardPanelCopiesMovesSelectsCutsPastesAndDeletes() {
		host.type("hello world");
		host.select(0, 5);
		// Selecting text brings up the clipboard panel beside the keyboard.
		assertEquals(View.VISIBLE, inInputView(R.id.clipboard_panel).getVisibility());

		click(R.id.clip_copy);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Right with a selection collapses it to its end, offset 5.
		click(R.id.clip_right);
		assertEquals(5, host.editor.getSelectionStart());
		assertEquals(5, host.editor.getSelectionEnd());

		// Select starts a selection at the cursor, so two rights extend it from 5 to 7, over " w".
		click(R.id.clip_select);
		click(R.id.clip_right);
		click(R.id.clip_right);
		assertEquals(" w", host.editor.getText().subSequence(5, 7).toString());
		assertEquals(7, host.editor.getSelectionEnd());
		// Cut removes the selection and puts it on the clipboard, joining hello and orld.
		click(R.id.clip_cut);
		assertEquals("helloorld", host.text());
		assertEquals(" w", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Left moves the cursor from 5 to 4, and paste inserts " w" there, giving hell + " w" +
		// oorld with the cursor at 6. Delete then removes the character before the cursor, the w.
		click(R.id.clip_left);
		click(R.id.clip_paste);
		assertEquals("hell woorld", host.text());
		click(R.id.clip_delete);
		assertEquals("hell oorld", host.text());

		// Return hides the panel again.
		click(R.id.clip_keyboard_return);
		assertEquals(View.GONE, inInputView(R.id.clipboard_panel).getVisibility());
	}

	@Test
	public void heldDeleteRepeatsEveryTenthOfASecondAfterHalfASecondUntilReleased() {
		host.type("hello world");
		// Selecting 0 to 5 and pressing right leaves the cursor at 5, after hello, so the
		// deletions eat that word from its end.
		host.select(0, 5);
		click(R.id.clip_right);
		View delete = inInputView(R.id.clip_delete);
		long now = SystemClock.uptimeMillis();
		// The press alone deletes nothing: after 450 ms the text is still whole, because repeating
		// starts only at half a second.
		delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS);
		assertEquals("hello world", host.text());
		// By 750 ms three characters are gone, one each tenth of a second from 500 ms (at 500, 600
		// and 700), so hello becomes he.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals("he world", host.text());
		delete.dispatchTouchEvent(MotionEvent.obtain(now, now + 750, MotionEvent.ACTION_UP, 1, 1, 0));
		// From the release on, only one more character goes in a whole second, so the repeat has
		// stopped.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("h world", host.text());
	}

	@Test
	public void expandedSuggestionsCommitTheWordTouched() {
		host.type("th");
		// candidateContainer is the suggestion strip, and its expand button opens the grid.
		View strip = host.ime.candidateContainer;
		strip.findViewById(R.id.candidate_expand_suggestions).performClick();
		ShadowLooper.idleMainLooper();
		View grid = inInputView(R.id.candidate_view);
		assertTrue(grid.isShown());

		View root = (View) grid.getParent();
		// The grid's parent is measured at the keyboard's width with free height and then laid
		// out, so the grid has a real size for the touch coordinates below.
		root.measure(View.MeasureSpec.makeMeasureSpec(host.ime.inputView.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		// the grid's first cell: the suggestion after the ones the strip shows
		String first = host.ime.getSuggestions().get(3).getTitle();
		// A point a sixth of the width across and an eighth of the height down, which the test
		// takes as inside the first cell.
		float x = grid.getWidth() / 6f;
		float y = grid.getHeight() / 8f;
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The grid is drawn between down and up, as a frame would be while the finger is down.
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		// The touched word is committed with a trailing space, replacing the typed "th", and the
		// grid closes.
		assertEquals(first + " ", host.text());
		assertFalse(grid.isShown());
	}

	@Test
	public void slidingOffTheTouchedWordCommitsNothing() {
		host.type("th");
		host.ime.candidateContainer.findViewById(R.id.candidate_expand_suggestions).performClick();
		ShadowLooper.idleMainLooper();
		View grid = inInputView(R.id.candidate_view);
		View root = (View) grid.getParent();
		root.measure(View.MeasureSpec.makeMeasureSpec(host.ime.inputView.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
		long now = SystemClock.uptimeMillis();
		// pressed on the first cell, then slid down below the words and let go
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, grid.getWidth() / 6f, grid.getHeight() / 8f, 0));
		grid.draw(canvas);
		// One pixel above the grid's bottom edge, below the rows of words.
		float below = grid.getHeight() - 1;
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, grid.getWidth() / 6f, below, 0));
		grid.draw(canvas);
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, grid.getWidth() / 6f, below, 0));
		ShadowLooper.idleMainLooper();
		// The typed "th" is left as it was.
		assertEquals("th", host.text());
	}

	@Test
	public void refreshAndStorageBroadcastsActOnTheKeyboard() throws Exception {
		assertNotNull(host.findKey(-2));
		// With hide_xi_pref set and the refresh broadcast sent, the rebuilt keyboard has no xi key
		// (-2). The preference is then cleared and refreshed again, so the rest of the test runs
		// with the xi key back.
		prefs.edit().putBoolean("hide_xi_pref", true).commit();
		app.sendBroadcast(new Intent(app.getPackageName() + ".REFRESH_KEYBOARD"));
		ShadowLooper.idleMainLooper();
		assertNull(host.findKey(-2));
		prefs.edit().putBoolean("hide_xi_pref", false).commit();
		app.sendBroadcast(new Intent(app.getPackageName() + ".REFRESH_KEYBOARD"));
		ShadowLooper.idleMainLooper();

		// storage comes: the theme add-ons installed are handed to the add-on installer, which stores their themes
		String ocean = "com.priroto.adaptxt.addon.theme.ocean";
		installAddonTheme(ocean, "Ocean");
		// Mounting storage makes the keyboard hand each installed theme add-on to
		// KPTPkgHandlerService. Other services may be started first, so the loop skips ahead to
		// that one.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		ShadowLooper.idleMainLooper();
		Intent install;
		do {
			install = Shadows.shadowOf(app).getNextStartedService();
		} while (!KPTPkgHandlerService.class.getName().equals(install.getComponent().getClassName()));
		assertEquals(ocean, install.getStringExtra("com.priroto.adaptxt.beta.PACKAGE_NAME"));
		// Robolectric only records started services, so the installer is run here through create,
		// one start and destroy. theme_mode is then read as the id the add-on's theme was stored
		// under.
		Robolectric.buildService(KPTPkgHandlerService.class, install).create().startCommand(0, 1).destroy();
		String id = prefs.getString("theme_mode", null);

		// picked in the keyboard, the add-on's theme is the one checked
		prefs.edit().putString("theme_mode", "1").commit();
		ListView themes = themePicker();
		// The add-on's theme follows the five built-in rows, at position 5, and takes the add-on's
		// app_name as its name.
		assertEquals("Ocean", row(themes, 5).getText().toString());
		pick(themes, 5);
		assertEquals(id, prefs.getString("theme_mode", null));
		// The keyboard reports the stored id itself, not -1, so the add-on theme is not treated as
		// a custom theme.
		assertEquals(Integer.parseInt(id), keyboardTheme());
		themes = themePicker();
		// A newly opened picker marks the add-on's row as checked and row 1 as not.
		assertTrue(row(themes, 5).isChecked());
		assertFalse(row(themes, 1).isChecked());
		// The picker is closed by hand, since no row was picked.
		ShadowDialog.getLatestDialog().dismiss();

		// storage goes: the add-on's theme goes with it
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
		ShadowLooper.idleMainLooper();
		// With the storage gone, the add-on's theme is dropped and the keyboard falls back to
		// theme 1, both in theme_mode and in the theme it draws with.
		assertEquals("1", prefs.getString("theme_mode", null));
		assertEquals(1, keyboardTheme());
	}
}
