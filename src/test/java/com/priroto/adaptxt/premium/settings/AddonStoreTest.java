package com.priroto.adaptxt.premium.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.widget.ListView;

import com.priroto.adaptxt.premium.AdaptxtApplication;
import com.priroto.adaptxt.premium.R;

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
import java.util.ArrayList;
import java.util.List;

import app.AddonHost;
import app.ImeHost;
import app.core.CoreEngine;
import app.core.DictionaryInfo;
import app.core.SuggestionResult;

/** Jobs 1-4: the add-on manager, the language store, uninstall and the state dialog. */
@RunWith(RobolectricTestRunner.class)
public class AddonStoreTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private CoreEngine engine;
	private AddonHost host;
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
			store.pause().stop().destroy();
			manager.pause().stop().destroy();
		}
		host.close();
	}

	/**
	 * Opens the manager; Robolectric's tab host does not start a tab's activity, so the host
	 * starts the language tab's screen from the tab's intent.
	 */
	private AddonDownloadActivity openStore(Intent intent) {
		manager = Robolectric.buildActivity(KPTAddonManager.class, intent).setup();
		ShadowTabHost tabs = shadowOf(manager.get().getTabHost());
		Intent languages = shadowOf(tabs.getSpecByTag("languages")).getContentAsIntent();
		store = Robolectric.buildActivity(AddonDownloadActivity.class, languages).setup();
		AddonDownloadActivity store = this.store.get();
		assertTrue(AddonHost.await(() -> AddonDownloadActivity.getAddonListView(store).getAdapter() != null
				&& AddonDownloadActivity.getAddonListView(store).getAdapter().getCount() > 0));
		return store;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return names;
	}

	private static void click(ListView list, String name) {
		int position = names(list).indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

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
		AddonDownloadActivity store = openStore(new Intent(app, KPTAddonManager.class).putExtra("show_tab_key", 0));
		ListView offered = AddonDownloadActivity.getAddonListView(store);
		ListView installed = AddonDownloadActivity.getDictListView(store);
		assertEquals("[Deutsch, Français, Nederlands]", names(offered).toString());
		assertEquals("[English (US)]", names(installed).toString());

		// needs a later version of the keyboard: refused
		click(offered, "Nederlands");
		assertEquals(store.getString(R.string.UI_STRING_INAPP_SUBTEXT_2), ShadowToast.getTextOfLatestToast());

		// a download cancelled from its row leaves no package and asks for no install
		int french = names(offered).indexOf("Français");
		offered.performItemClick(null, french, french);
		offered.getAdapter().getView(french, null, offered).findViewById(R.id.addon_cancel).performClick();
		AdaptxtApplication application = (AdaptxtApplication) app;
		assertTrue(AddonHost.await(() -> !application.getPendingAddonIds().contains("fr-FR")));
		assertFalse(new File(app.getFilesDir(), "Profile/Profile/Packages/FR-FR_Android_KPT_smartphone.atp").exists());

		click(offered, "Deutsch");
		Intent install = host.awaitService("download_install");
		assertEquals("de-DE", install.getStringExtra("filename"));
		assertEquals(1, host.runServices());
		assertTrue(AddonHost.await(() -> names(installed).contains("Deutsch")));
		assertEquals("[Français, Nederlands]", names(offered).toString());

		// the package service leaves a first add-on's dictionary off: the state dialog turns it on
		assertFalse(loaded("Deutsch"));
		click(installed, "Deutsch");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(loaded("Deutsch"));

		ImeHost keyboard = new ImeHost();
		keyboard.startInput(InputType.TYPE_CLASS_TEXT, 0);
		keyboard.type("hau");
		assertTrue(keyboard.suggestions(), keyboard.suggestions().contains("haus"));
		keyboard.close();
	}
}
