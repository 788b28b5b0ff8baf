/*
 * Tests the add-on manager and its language tab, AddonDownloadActivity, as the user reaches and
 * uses them. The tests cover the offered and installed lists, download, install through
 * KPTPkgHandlerService, uninstall with its report to the server, turning a dictionary off and on,
 * opening from the suggestion strip and from a notification, and the reset that follows the app's
 * own upgrade. Each test binds the core service and resets the engine, so only English (US) is
 * installed at the start. AddonHost keeps the services the screens start and receives server
 * reports. openStore puts the manager and its embedded tab into the fields, and stop() tears both
 * down after the test.
 */
package com.priroto.adaptxt.premium.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.text.InputType;
import android.widget.ListView;

import com.priroto.adaptxt.premium.AdaptxtApplication;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.packageinstaller.KPTPkgHandlerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.AddonHost;
import app.ImeHost;
import app.core.CoreEngine;
import app.core.DictionaryInfo;
import app.core.DisplayItem;
import app.core.PrefKeys;
import app.core.SuggestionView;
import app.core.SuggestionResult;

/** The add-on manager, the language store, uninstall and the state dialog. */
@RunWith(RobolectricTestRunner.class)
public class AddonStoreTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private CoreEngine engine;
	private AddonHost host;
	/**
	 * The controllers are kept so stop() and the upgrade test can take the screens through pause,
	 * stop and destroy.
	 */
	private ActivityController<KPTAddonManager> manager;
	private ActivityController<AddonDownloadActivity> store;

	@Before
	public void start() throws Exception {
		ImeHost.bindCoreService();
		engine = SuggestionResult.getInstance();
		engine.resetCore();
		host = new AddonHost();
	}

	@After
	public void stop() {
		if (manager != null) {
			// openStore sets both controllers, so a non-null manager means there is also a store.
			// The tab is destroyed before its parent.
			store.pause().stop().destroy();
			manager.pause().stop().destroy();
		}
		host.close();
	}

	/**
	 * Opens the manager; Robolectric's tab host does not start a tab's activity, so the host
	 * starts the language tab's screen from the tab's intent, in the manager as its parent.
	 */
	private AddonDownloadActivity openStore(Intent intent) {
		// setup runs the manager through create, start and resume.
		manager = Robolectric.buildActivity(KPTAddonManager.class, intent).setup();
		ShadowTabHost tabs = shadowOf(manager.get().getTabHost());
		// The "languages" tab spec holds the intent the tab would start; the same intent is used
		// to build the store.
		Intent languages = shadowOf(tabs.getSpecByTag("languages")).getContentAsIntent();
		store = Robolectric.buildActivity(AddonDownloadActivity.class, languages);
		// The parent is set before setup, so the store's onCreate already sees itself embedded in
		// the manager.
		shadowOf(store.get()).setParent(manager.get()); // embedded in the manager
		store.setup();
		AddonDownloadActivity store = this.store.get();
		// The catalogue loads after setup, and the adapter can still be null, so await waits for
		// both an adapter and at least one row.
		assertTrue(AddonHost.await(() -> AddonDownloadActivity.getAddonListView(store).getAdapter() != null
				&& AddonDownloadActivity.getAddonListView(store).getAdapter().getCount() > 0));
		return store;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are shown through String.valueOf, and the lists asserted below show this gives
			// each entry's display name.
			names.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return names;
	}

	private static void click(ListView list, String name) {
		// A name that is not listed gives -1, and getView then fails.
		int position = names(list).indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Only the first dictionary with that name is checked. A name that is not listed also gives
	 * false, so "uninstalled" and "turned off" both read false.
	 */
	private boolean loaded(String name) {
		for (DictionaryInfo dictionary : engine.getDictionaries()) {
			if (dictionary.getDictDisplayName().equals(name)) {
				return dictionary.isDictLoaded();
			}
		}
		return false;
	}

	@Test
	public void storeDownloadsALanguageThePackageServiceInstallsAndTheKeyboardTypesIt() throws Exception {
		// show_tab_key 0 opens the manager on the languages tab.
		AddonDownloadActivity store = openStore(new Intent(app, KPTAddonManager.class).putExtra("show_tab_key", 0));
		ListView offered = AddonDownloadActivity.getAddonListView(store);
		ListView installed = AddonDownloadActivity.getDictListView(store);
		// Offered languages exclude installed ones, so English (US) is only in the second list.
		assertEquals("[Deutsch, Français, Nederlands]", names(offered).toString());
		assertEquals("[English (US)]", names(installed).toString());

		// needs a later version of the keyboard: refused
		click(offered, "Nederlands");
		assertEquals(store.getString(R.string.UI_STRING_INAPP_SUBTEXT_2), ShadowToast.getTextOfLatestToast());

		// a download cancelled from its row leaves no package and asks for no install
		int french = names(offered).indexOf("Français");
		// The first click starts the download with no row view, and the row's cancel button stops
		// it.
		offered.performItemClick(null, french, french);
		offered.getAdapter().getView(french, null, offered).findViewById(R.id.addon_cancel).performClick();
		AdaptxtApplication application = (AdaptxtApplication) app;
		// The cancelled download leaves the app's pending add-on ids.
		assertTrue(AddonHost.await(() -> !application.getPendingAddonIds().contains("fr-FR")));
		assertFalse(new File(app.getFilesDir(), "Profile/Profile/Packages/FR-FR_Android_KPT_smartphone.atp").exists());

		click(offered, "Deutsch");
		Intent install = host.awaitService("download_install");
		assertEquals("de-DE", install.getStringExtra("filename"));
		// One run covers the single queued install.
		assertEquals(1, host.runServices());
		// The installed list updates after the install finishes, so await polls for it.
		assertTrue(AddonHost.await(() -> names(installed).contains("Deutsch")));
		// Once installed, Deutsch leaves the offered list.
		assertEquals("[Français, Nederlands]", names(offered).toString());

		// a first add-on arrives on: its state dialog offers to turn it off
		assertTrue(loaded("Deutsch"));
		click(installed, "Deutsch");
		assertEquals(app.getString(R.string.addon_state_disable),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		ImeHost keyboard = new ImeHost();
		keyboard.startInput(InputType.TYPE_CLASS_TEXT, 0);
		keyboard.type("hau");
		assertTrue(keyboard.suggestions(), keyboard.suggestions().contains("haus"));
		keyboard.close();
	}

	@Test
	public void managerOpensFromTheStripAndFromTheAddonNotificationOnTheTabNamed() {
		// eula.accepted is already true, so the alert read after the settings screen opens is the
		// add-on licence, and its positive button accepts it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("eula.accepted", true).commit();
		// the user accepts the add-on licence in its dialog
		KPTAdaptxtIMESettings.showLicense(app);
		// showLicense starts the settings activity, which is built here from the intent it
		// started.
		Robolectric.buildActivity(KPTAdaptxtIMESettings.class, shadowOf(app).getNextStartedActivity()).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ImeHost keyboard = new ImeHost();
		keyboard.startInput(InputType.TYPE_CLASS_TEXT, 0);
		// the strip's add-on item (action 3), tapped
		SuggestionView strip = keyboard.ime.candidateContainer.subView;
		DisplayItem item = new DisplayItem();
		item.setTitle("More languages");
		// One item with action 3 is placed on the strip. The two flags are passed as the strip's
		// signature needs them.
		strip.setSuggestions(Collections.singletonList(item), false, true, 3);
		View container = keyboard.ime.candidateContainer;
		// The container is measured 480 pixels wide with a free height and then laid out, so the
		// strip has a size before it is touched.
		container.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
		// The tap is at a sixth of the strip's width and half its height; on a 480-pixel-wide
		// strip, x is 80.
		float x = strip.getWidth() / 6f, y = strip.getHeight() / 2f;
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The strip is drawn between the down and up events, on a bitmap at least one pixel high
		// so createBitmap does not fail on a zero height.
		strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), Math.max(1, strip.getHeight()), Bitmap.Config.ARGB_8888)));
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		// The tap starts the manager, and the same intent then opens the store.
		Intent fromStrip = shadowOf(app).getNextStartedActivity();
		assertEquals(KPTAddonManager.class.getName(), fromStrip.getComponent().getClassName());
		AddonDownloadActivity store = openStore(fromStrip);
		assertEquals(0, manager.get().getTabHost().getCurrentTab());
		assertEquals("[English (US)]", names(AddonDownloadActivity.getDictListView(store)).toString());
		keyboard.close();
		// the refresh button reads the catalogue from the server again
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// A stored time of 1 lets the refresh be detected by a later, larger time.
		prefs.edit().putLong("compatibility_last_download_time", 1).commit();
		store.findViewById(R.id.addon_refresh).performClick();
		assertTrue(AddonHost.await(() -> prefs.getLong("compatibility_last_download_time", 1) > 1));
		assertEquals(3, AddonDownloadActivity.getAddonListView(store).getAdapter().getCount());

		// a language add-on package added: its notification opens the manager
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.priroto.adaptxt.addon.de")));
		ShadowLooper.idleMainLooper();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(PrefKeys.NOTIFICATION_ID);
		assertEquals(app.getString(R.string.UI_STRING_ATRIM_ITEM1), shadowOf(notification).getContentTitle().toString());
		// The intent wrapped in the notification's PendingIntent is recovered and used to open the
		// manager.
		Intent fromNotification = shadowOf(notification.contentIntent).getSavedIntent();
		KPTAddonManager opened = Robolectric.buildActivity(KPTAddonManager.class, fromNotification).setup().get();
		assertEquals(0, opened.getTabHost().getCurrentTab());
		// the themes tab is there, named by show_tab_key 1
		opened = Robolectric.buildActivity(KPTAddonManager.class, fromNotification.putExtra("show_tab_key", 1)).setup().get();
		assertEquals("themes", opened.getTabHost().getCurrentTabTag());
		opened.getTabHost().setCurrentTab(0);
		assertEquals("languages", opened.getTabHost().getCurrentTabTag());
	}

	/** A language installed as the package service installs a downloaded package file. */
	private void installLanguage(String file, String text) throws Exception {
		// The file is written under the upper-cased locale name, as the service expects, and then
		// installed through the same action the store uses.
		File packages = new File(app.getFilesDir(), "Profile/Profile/Packages");
		packages.mkdirs();
		Files.write(new File(packages, file.toUpperCase() + "_Android_KPT_smartphone.atp").toPath(), text.getBytes("UTF-8"));
		app.startService(new Intent(app, KPTPkgHandlerService.class).setAction("download_install")
				.putExtra("filename", file).putExtra("curr_version", "1.0"));
		host.runServices();
	}

	private void longClickAndConfirm(ListView list, String name) {
		int position = names(list).indexOf(name);
		// The long-click listener is called directly with no row view, and the confirmation dialog
		// it raises is checked and accepted.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.addon_uninstall_confirm), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void uninstallAsksReportsAndRemovesButNotTheLastDictionary() throws Exception {
		installLanguage("de-DE", new String(Files.readAllBytes(new File("src/test/resources/addons/de-DE.atp").toPath()), "UTF-8"));
		for (DictionaryInfo dictionary : engine.getDictionaries()) {
			if (dictionary.getDictDisplayName().equals("Deutsch")) {
				// Priority 0 puts German first in the engine, so the uninstall below removes the
				// first dictionary.
				engine.setDictPriority(dictionary.getComponentId(), 0); // German first, as the user picked it
			}
		}
		AddonDownloadActivity store = openStore(new Intent(app, KPTAddonManager.class));
		ListView installed = AddonDownloadActivity.getDictListView(store);
		assertEquals("[English (US), Deutsch]", names(installed).toString());

		longClickAndConfirm(installed, "Deutsch");
		// The progress dialog shows while the report and the uninstall are pending.
		assertTrue(store.progressDialog.isShowing());
		assertTrue(AddonHost.await(() -> host.server.reports.size() == 1));
		// The report carries the package, file, version and title of the removed language.
		assertEquals("task=3&package=com.priroto.adaptxt.addon.de&file=de-DE&version=1.0&title=Deutsch",
				host.server.reports.get(0));
		Intent uninstall = host.awaitService("com.priroto.adaptxt.beta.PACKAGE_UNINSTALL");
		assertEquals("de-DE", uninstall.getStringExtra("filename"));
		host.runServices();
		assertTrue(AddonHost.await(() -> names(installed).toString().equals("[English (US)]")));
		// The dialog closes once the list has been refreshed.
		assertFalse(store.progressDialog.isShowing());
		assertFalse(loaded("Deutsch"));
		// the keyboard's language list, built without the first dictionary, has English
		ImeHost keyboard = new ImeHost();
		keyboard.startInput(InputType.TYPE_CLASS_TEXT, 0);
		keyboard.type("hel");
		assertTrue(keyboard.suggestions(), keyboard.suggestions().contains("hello"));
		keyboard.close();

		// the last dictionary stays, as the service refuses it
		longClickAndConfirm(installed, "English (US)");
		host.runServices();
		assertTrue(loaded("English (US)"));
		assertTrue(AddonHost.await(() -> host.server.reports.size() == 2));
	}

	@Test
	public void anUninstallConfirmedWhileAnotherRunsIsDoneNext() throws Exception {
		installLanguage("de-DE", new String(Files.readAllBytes(new File("src/test/resources/addons/de-DE.atp").toPath()), "UTF-8"));
		installLanguage("fr-FR", new String(Files.readAllBytes(new File("src/test/resources/addons/fr-FR.atp").toPath()), "UTF-8"));
		// The service is created directly, and both requests are given to it straight away, so the
		// second arrives while the first is still running.
		KPTPkgHandlerService service = Robolectric.buildService(KPTPkgHandlerService.class).create().get();
		for (String file : new String[] { "de-DE", "fr-FR" }) {
			service.onStartCommand(new Intent(app, KPTPkgHandlerService.class)
					.setAction("com.priroto.adaptxt.beta.PACKAGE_UNINSTALL").putExtra("filename", file), 0, 1);
		}
		// Both languages end up unloaded, so the request that came during the first uninstall was
		// carried out after it.
		assertTrue(AddonHost.await(() -> !loaded("Deutsch") && !loaded("Français")));
	}

	@Test
	public void stateDialogTurnsADictionaryOffAndOn() throws Exception {
		AddonDownloadActivity store = openStore(new Intent(app, KPTAddonManager.class));
		ListView installed = AddonDownloadActivity.getDictListView(store);
		// English (US) is the only dictionary, so its row is row 0.
		click(installed, "English (US)");
		AlertDialog state = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.addon_state_disable), shadowOf(state).getMessage().toString());
		state.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(loaded("English (US)"));
		// The row view is Checkable, and a dictionary turned off shows unchecked.
		assertFalse(((android.widget.Checkable) installed.getAdapter().getView(0, null, installed)).isChecked());

		click(installed, "English (US)");
		state = ShadowAlertDialog.getLatestAlertDialog();
		// The same dialog now offers to turn the dictionary on.
		assertEquals(app.getString(R.string.addon_state_enable), shadowOf(state).getMessage().toString());
		state.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(loaded("English (US)"));
	}

	@Test
	public void ownUpgradeResetsTheCachedAddonStateAndTellsOnceOfAnIncompatibleLanguage() throws Exception {
		// A minimal package text gives the language, its name and one word.
		installLanguage("nl-NL", "language=nl-NL\nname=Nederlands\nhallo\n");
		// Cached catalogue and compatibility files, plus preferences different from their reset
		// values, are set up so the reset has something to undo.
		File catalogue = new File(app.getFilesDir(), "popularaddons.xml");
		File matrix = new File(app.getFilesDir(), "addoncompatibiltiymatrix2.xml");
		Files.write(catalogue.toPath(), "<addons/>".getBytes("UTF-8"));
		Files.write(matrix.toPath(), "<addons/>".getBytes("UTF-8"));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putLong("compatibility_last_download_time", 5).putFloat("current_base_version", 1).commit();

		// A replace broadcast for the app's own package runs the upgrade reset through one
		// service.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
		ShadowLooper.idleMainLooper();
		assertEquals(1, host.runServices());
		// The upgrade deletes both cached files, sets the download time to -1 and the base version
		// to 0, and raises the four flags.
		assertFalse(catalogue.exists() || matrix.exists());
		assertEquals(-1, prefs.getLong("compatibility_last_download_time", 0));
		assertEquals(0, prefs.getFloat("current_base_version", 1), 0);
		assertTrue(prefs.getBoolean("add_version", false) && prefs.getBoolean("backup_dict", false)
				&& prefs.getBoolean("base_upgrading", false) && prefs.getBoolean("search_for_pre_installed_addons", false));

		// the catalogue is fetched again, and Nederlands now needs a later keyboard: told once
		openStore(new Intent(app, KPTAddonManager.class));
		// The catalogue is fetched again on the first open after the reset.
		assertTrue(catalogue.exists());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.base_incompatible_dialog_message), shadowOf(notice).getMessage().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The first manager and store are destroyed before the second open replaces the fields.
		store.pause().stop().destroy();
		manager.pause().stop().destroy();
		// Resetting the dialogs means any notice found next must come from the second open.
		ShadowAlertDialog.reset();
		openStore(new Intent(app, KPTAddonManager.class));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // the store's own, no notice
	}
}
