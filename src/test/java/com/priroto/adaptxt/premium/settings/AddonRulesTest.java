/*
 * Checks the rules the add-on jobs depend on, outside the screens. KPTPkgHandlerService is driven
 * with download_install intents to check that installs are queued, retried, and cleaned up after.
 * SetupAddonInfo.isCompatible is checked against dotted version strings.
 * AddonDownloadActivity.readCatalogue is checked for fetching, caching, and dropping a cache it
 * cannot parse. The install test binds the core service and resets the engine first, so English
 * (US) is the only dictionary before the queued languages arrive.
 */
package com.priroto.adaptxt.premium.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.premium.KPTSetupWizardAddons.SetupAddonInfo;
import com.priroto.adaptxt.premium.packageinstaller.KPTPkgHandlerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.AddonHost;
import app.ImeHost;
import app.core.CoreEngine;
import app.core.DictionaryInfo;
import app.core.SuggestionResult;

/** The rules the add-on jobs rest on: the install queue and its retry, compatibility, the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class AddonRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * These are the same action and extras the add-on screens pass: a locale code as filename and
	 * the keyboard version "1.0".
	 */
	private static Intent install(String file) {
		return new Intent(RuntimeEnvironment.getApplication(), KPTPkgHandlerService.class).setAction("download_install")
				.putExtra("filename", file).putExtra("curr_version", "1.0");
	}

	/**
	 * Names are listed in the engine's order, which follows the order installs finished.
	 */
	private List<String> dictionaries(CoreEngine engine) {
		List<String> names = new ArrayList<String>();
		for (DictionaryInfo dictionary : engine.getDictionaries()) {
			names.add(dictionary.getDictDisplayName());
		}
		return names;
	}

	@Test
	public void installsQueueOneAtATimeAndAFailedInstallIsTriedAgainFiveSecondsLater() throws Exception {
		ImeHost.bindCoreService();
		CoreEngine engine = SuggestionResult.getInstance();
		engine.resetCore();
		// The service looks for package files here. A file's name is the upper-cased locale plus a
		// fixed suffix, so de-DE becomes "DE-DE_Android_KPT_smartphone.atp".
		File packages = new File(app.getFilesDir(), "Profile/Profile/Packages");
		packages.mkdirs();
		Files.copy(new File("src/test/resources/addons/de-DE.atp").toPath(),
				new File(packages, "DE-DE_Android_KPT_smartphone.atp").toPath());
		// French's package file is not there yet when its install starts; German waits in the queue
		ServiceController<KPTPkgHandlerService> service = Robolectric.buildService(KPTPkgHandlerService.class, install("fr-FR"))
				.create().startCommand(0, 1);
		// package_install becomes true once the French install is under way, before German is
		// sent.
		assertTrue(AddonHost.await(() -> prefs.getBoolean("package_install", false)));
		// German arrives while French is running, so it waits in the queue under start id 2.
		service.withIntent(install("de-DE")).startCommand(0, 2);
		// For a second the French file is missing, so its first attempt fails. The copy below is
		// ready before the retry five seconds later.
		Thread.sleep(1000);
		Files.copy(new File("src/test/resources/addons/fr-FR.atp").toPath(),
				new File(packages, "FR-FR_Android_KPT_smartphone.atp").toPath());
		// The service stops itself only once the queue is empty.
		assertTrue(AddonHost.await(() -> shadowOf(service.get()).isStoppedBySelf()));
		// French comes before German: the failed install is retried before the queued one is
		// started.
		assertEquals("[English (US), Français, Deutsch]", dictionaries(engine).toString());
		assertFalse(prefs.getBoolean("package_in_queue", true) || prefs.getBoolean("maintanence_mode", true));
		// One versionInfo entry is written per installed language, two in all.
		assertEquals(2, app.getSharedPreferences("versionInfo", Context.MODE_PRIVATE).getAll().size());
		// Package files are deleted once they are installed.
		assertEquals(0, packages.list().length);
		service.destroy();
	}

	@Test
	public void aLanguageFitsFromItsRequiredVersionOnByNumber() {
		// Versions are compared number by number from the left. "1.10" passes because 10 > 2, "2"
		// passes because 2 > 1, and "1.1.9" fails because 1 < 2 in the second place.
		SetupAddonInfo info = new SetupAddonInfo("1.2");
		assertTrue(info.isCompatible("1.2", info.getRequiredVersion()));
		assertTrue(info.isCompatible("1.10", info.getRequiredVersion()));
		assertTrue(info.isCompatible("2", info.getRequiredVersion()));
		assertFalse(info.isCompatible("1.1.9", info.getRequiredVersion()));
		// "1" is below "1.0.1", so missing trailing parts count as lower.
		assertFalse(info.isCompatible("1", "1.0.1"));
	}

	@Test
	public void catalogueIsFetchedOnceCachedAndFetchedAgainWhenItCannotBeRead() throws Exception {
		File cache = new File(app.getFilesDir(), AddonDownloadActivity.CATALOGUE_FILE);
		// try-with-resources closes the host at the end of the block, so the reads after it have
		// no server.
		try (AddonHost host = new AddonHost()) {
			List<SetupAddonInfo> offered = AddonDownloadActivity.readCatalogue(app);
			assertEquals(3, offered.size());
			SetupAddonInfo german = offered.get(0);
			// The fields checked are package name, file name, title, version and required version.
			assertEquals("com.priroto.adaptxt.addon.de de-DE Deutsch 1.0 1.0", german.getPackageName() + " "
					+ german.getFileName() + " " + german.getTitle() + " " + german.getVersion() + " " + german.getRequiredVersion());
			// A first read writes the cache file and records the download time.
			assertTrue(cache.isFile() && prefs.getLong("compatibility_last_download_time", -1) > 0);
		}
		// the server gone, the cached copy is read
		assertEquals(3, AddonDownloadActivity.readCatalogue(app).size());
		// a copy that cannot be read gives no languages and is dropped, to be fetched again
		Files.write(cache.toPath(), "<addons><addon".getBytes("UTF-8"));
		assertTrue(AddonDownloadActivity.readCatalogue(app).isEmpty());
		// The broken copy is deleted, so the next read fetches the catalogue again.
		assertFalse(cache.exists());
	}
}
