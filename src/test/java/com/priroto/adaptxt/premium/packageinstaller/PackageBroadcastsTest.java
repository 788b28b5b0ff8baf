/*
 * Sends package and system broadcasts to the app and checks what its receivers change: the theme
 * preference and the keyboard theme, the add-on notification, and the engine's saved user data. It
 * also starts KPTPkgHandlerService directly with trend word-list actions, each pointing at a file
 * on AddonHost's server. broadcast() and trend() both run the services that AddonHost has
 * collected, so work a receiver or request hands to a service is finished before anything is
 * asserted. A new AddonHost and ImeHost are made per test and closed afterwards, keyboard first.
 */
package com.priroto.adaptxt.premium.packageinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.InputType;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.AddonHost;
import app.ImeHost;
import app.core.PrefKeys;
import app.core.SuggestionResult;

/** Theme add-on packages added and removed; trend word lists; the device's shutdown. */
@RunWith(RobolectricTestRunner.class)
public class PackageBroadcastsTest {

	/**
	 * The rule gives each test a fresh folder for the theme add-on's files and deletes it
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private AddonHost host;
	private ImeHost keyboard;

	@Before
	public void start() throws Exception {
		host = new AddonHost();
		keyboard = new ImeHost();
	}

	@After
	public void stop() {
		keyboard.close();
		host.close();
	}

	private void broadcast(String action, String packageName) {
		// Package broadcasts carry the package name as a "package:" URI in the intent data.
		app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
		ShadowLooper.idleMainLooper();
		// Receivers may hand the work to a service, so queued services are run before the caller
		// looks at the results.
		host.runServices();
	}

	@Test
	public void themeAddonAddedOrRemovedAddsOrDropsItsThemeAndTheKeyboardFollows() throws Exception {
		String ocean = "com.priroto.adaptxt.addon.theme.ocean";
		host.installThemeAddon(temp.newFolder(), ocean, "Ocean");
		broadcast(Intent.ACTION_PACKAGE_ADDED, ocean);
		// "1" is the theme id used as the fallback here, and the one restored on removal. A new id
		// shows the added theme was selected.
		String id = prefs.getString("theme_mode", "1");
		assertNotEquals("1", id);
		keyboard.startInput(InputType.TYPE_CLASS_TEXT, 0);
		// The keyboard reads the theme when input starts, so startInput must come after the
		// broadcast.
		assertEquals(Integer.parseInt(id), KPTAdaptxtIME.getKeyboardTheme(keyboard.ime).getThemeId());
		// a theme add-on brings no "language installed" notification
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(notifications).getNotification(PrefKeys.NOTIFICATION_ID));

		broadcast(Intent.ACTION_PACKAGE_REMOVED, ocean);
		// Removing the package sets theme_mode back to "1", and the next input start shows theme
		// 1.
		assertEquals("1", prefs.getString("theme_mode", null));
		keyboard.startInput(InputType.TYPE_CLASS_TEXT, 0);
		assertEquals(1, KPTAdaptxtIME.getKeyboardTheme(keyboard.ime).getThemeId());
	}

	@Test
	public void shutdownBroadcastStopsTheEngine() {
		keyboard.type("hello");
		// The counter is read before the broadcast, so only the shutdown's own user save is
		// counted: exactly one more.
		int saves = com.priroto.adaptxt.core.standin.EngineState.userSaves;
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		ShadowLooper.idleMainLooper();
		assertEquals(saves + 1, com.priroto.adaptxt.core.standin.EngineState.userSaves);
		// Dictionaries are still listed after the shutdown save.
		assertTrue(SuggestionResult.getInstance().getDictionaries().length > 0);
	}

	private void trend(String action, String name) {
		app.startService(new Intent(app, KPTPkgHandlerService.class).setAction(action)
				.putExtra(KPTPkgHandlerService.EXTRA_PACKAGE_URL, host.server.url() + "/trend.txt")
				.putExtra(KPTPkgHandlerService.EXTRA_PACKAGE_NAME, name)
				.putExtra(KPTPkgHandlerService.EXTRA_PACKAGE_LANGUAGE, "en"));
		// Exactly one service run shows the request was handled on its own.
		assertEquals(1, host.runServices());
		// The editor is cleared and input restarted, so the suggestions come only from typing
		// "zeitg" again.
		keyboard.editor.setText("");
		keyboard.startInput(InputType.TYPE_CLASS_TEXT, 0);
		keyboard.type("zeitg");
	}

	@Test
	public void trendListsAreFetchedLearnedAndUnlearned() {
		// Learning adds the list's word, unlearning the same list removes it, and an update under
		// another name brings it back. package_in_queue is false once nothing is waiting.
		trend("com.priroto.adaptxt.PACKAGE_LEARN_TREND", "news");
		assertTrue(keyboard.suggestions(), keyboard.suggestions().contains("zeitgeist"));
		trend("com.priroto.adaptxt.PACKAGE_UPNLEARN_TREND", "news");
		assertFalse(keyboard.suggestions(), keyboard.suggestions().contains("zeitgeist"));
		trend("com.priroto.adaptxt.PACKAGE_UPDATE", "weekly");
		assertTrue(keyboard.suggestions(), keyboard.suggestions().contains("zeitgeist"));
		assertFalse(prefs.getBoolean("package_in_queue", true));
	}
}
