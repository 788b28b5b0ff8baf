/*
 * Exercises the location-words screen and its reinstall service, using a shadowed geocoder and two
 * local servers whose URLs are written into the default preferences before each test. Tests open
 * the screen with location providers on or off and a known last fix, then type a place or press
 * the current-location button. They wait for the progress dialog to close and check the records in
 * "location_installed_prefs", files in the app's files folder, and the keyboard's suggestions. The
 * engine is reset in setup, and in some tests, so suggestions reflect only what was installed.
 * Teardown destroys the screen, closes both servers and clears the geocoder.
 */
package com.priroto.adaptxt.premium.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.ImeHost;
import app.core.SuggestionResult;
import host.HostGeocoder;
import host.LocationWordServer;
import host.PlaceSearchServer;

/** Location words: the location screen and the reinstall service, against the local stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class LocationWordsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PlaceSearchServer places;
	private LocationWordServer words;
	/**
	 * Holds only the last screen opened, which is the only one stop() tears down.
	 */
	private ActivityController<KPTLocationPrefs> controller;

	@Before
	public void start() throws IOException {
		ImeHost.bindCoreService();
		// Resetting the engine first keeps words installed by an earlier test out of this test's
		// suggestions.
		SuggestionResult.getInstance().resetCore();
		places = new PlaceSearchServer();
		words = new LocationWordServer();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(KPTLocationPrefs.PLACE_SEARCH_KEY, places.url())
				.putString(KPTLocationPrefs.WORD_SERVER_KEY, words.url()).commit();
		// Seeds the geocoder with one Rue de Rivoli address close to the last fix that open sets,
		// which the current-location button is expected to resolve to.
		Address rivoli = new Address(Locale.FRANCE);
		rivoli.setThoroughfare("Rue de Rivoli");
		rivoli.setLocality("Paris");
		rivoli.setAdminArea("Ile-de-France");
		rivoli.setCountryCode("FR");
		rivoli.setLatitude(48.8606);
		rivoli.setLongitude(2.3376);
		HostGeocoder.put(rivoli);
	}

	@After
	public void stop() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		places.close();
		words.close();
		HostGeocoder.clear();
	}

	/** Opens the screen as the host does, its device with the providers on or off and a fix near the Louvre. */
	private KPTLocationPrefs open(Intent intent, boolean providersOn) {
		// The activity is built without setup, so provider states, the last fix and network type
		// names are in place before it is created.
		controller = Robolectric.buildActivity(KPTLocationPrefs.class, intent);
		LocationManager manager = controller.get().getSystemService(LocationManager.class);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, providersOn);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, providersOn);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48.8610);
		fix.setLongitude(2.3358);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// the host's networks carry their type names, as Android's do
		for (NetworkInfo network : controller.get().getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
			ReflectionHelpers.setField(network, "mTypeName", ConnectivityManager.getNetworkTypeName(network.getType()));
		}
		// Focus is given after setup, then the window is made visible, so the screen runs as a
		// resumed, focused, shown window would.
		controller.setup().windowFocusChanged(true);
		// the window manager shows the window, as Android does for the resumed screen
		controller.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Checks the condition up to 800 times at 25 ms each, about 20 seconds, idling the looper
		// before each check. The final assertion fails the test if the condition never holds.
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(done.getAsBoolean());
	}

	/** Types the text in the screen's field and picks the place search's suggestion, as a user does. */
	private static void pick(KPTLocationPrefs screen, String typed, String place) throws InterruptedException {
		// Setting the text starts filtering against the place search server, and the wait lasts
		// until the dropdown is showing.
		AutoCompleteTextView field = screen.findViewById(R.id.enter_loc);
		field.requestFocus();
		field.setText(typed);
		waitFor(field::isPopupShowing);
		ListAdapter shown = field.getAdapter();
		// Selects the item equal to place; if several match, the last one is selected.
		for (int i = 0; i < shown.getCount(); i++) {
			if (place.equals(shown.getItem(i))) {
				field.setListSelection(i);
			}
		}
		// Completion starts the download and install, which is over once the progress dialog has
		// closed.
		field.performCompletion();
		waitFor(() -> !screen.progressDialog.isShowing());
	}

	private static String suggestionsFor(String typed) {
		ImeHost host = new ImeHost();
		// finally closes the keyboard host even if typing or reading suggestions throws.
		try {
			host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
			host.type(typed);
			return host.suggestions();
		} finally {
			host.close();
		}
	}

	/**
	 * Each record maps a place's display name to its list id and file path joined by "|", as the
	 * last test asserts.
	 */
	private SharedPreferences saved() {
		return app.getSharedPreferences("location_installed_prefs", 0);
	}

	@Test
	public void personalizeOpensTheScreenWithItsFieldButtonAndSavedLocations() {
		// A record saved before the screen opens must appear as one row in the saved list.
		saved().edit().putString("Paris, France", "paris-fr|" + new File(app.getFilesDir(), "paris-fr.txt")).commit();
		KPTPersonalizeSuggestions personalize = Robolectric.buildActivity(KPTPersonalizeSuggestions.class).setup().get();
		SettingsTestSupport.clickRow(personalize, "location");
		KPTLocationPrefs screen = open(shadowOf(personalize).getNextStartedActivity(), true);

		AutoCompleteTextView field = screen.findViewById(R.id.enter_loc);
		assertEquals(screen.getString(R.string.UI_STRING_TEXTBOX_2_300), field.getHint().toString());
		assertFalse(field.isEnabled());
		assertEquals(screen.getString(R.string.location_use_current), ((TextView) screen.findViewById(R.id.set_loc)).getText().toString());
		ListView list = screen.findViewById(R.id.saved_location_list);
		assertEquals(1, list.getAdapter().getCount());
		TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.text);
		assertEquals("Paris, France", row.getText().toString());
	}

	@Test
	public void aPickedCityIsDownloadedInstalledAndSuggested() throws InterruptedException {
		// Paris must not be suggested before the pick, so a later suggestion proves the install.
		assertFalse(suggestionsFor("pari").contains("Paris"));
		KPTLocationPrefs screen = open(null, true);
		pick(screen, "Par", "Paris, France");

		assertTrue(saved().contains("Paris, France"));
		// After a successful install the field is emptied and the saved list shows the new place.
		assertEquals("", ((TextView) screen.findViewById(R.id.enter_loc)).getText().toString());
		assertEquals(1, ((ListView) screen.findViewById(R.id.saved_location_list)).getAdapter().getCount());
		assertTrue(suggestionsFor("pari").contains("Paris"));
	}

	@Test
	public void anUnknownPlaceOrAFailedDownloadShowsTheScreensMessage() throws InterruptedException {
		// With no address for the fix, the button ends in message 9. Closing the word server then
		// makes a picked city fail with the same message and leaves no record saved.
		HostGeocoder.clear();
		KPTLocationPrefs screen = open(null, true);
		screen.findViewById(R.id.set_loc).performClick();
		waitFor(() -> !screen.progressDialog.isShowing());
		assertEquals(screen.getString(R.string.UI_STRING_TOAST_MESSAGE_9_300), ShadowToast.getTextOfLatestToast());

		words.close();
		pick(screen, "Ber", "Berlin, Germany");

		assertEquals(screen.getString(R.string.UI_STRING_TOAST_MESSAGE_9_300), ShadowToast.getTextOfLatestToast());
		assertTrue(saved().getAll().isEmpty());
	}

	@Test
	public void currentLocationIsGeocodedAndItsCityInstalledThenTheButtonShowsTheInfo() throws InterruptedException {
		// The button installs the city of the geocoded fix under a "street, city, region" name.
		// Pressing it again then shows the dialog with title 7.
		KPTLocationPrefs screen = open(null, true);
		screen.findViewById(R.id.set_loc).performClick();
		waitFor(() -> !screen.progressDialog.isShowing());

		assertTrue(saved().contains("Rue de Rivoli, Paris, Ile-de-France"));
		assertTrue(suggestionsFor("pari").contains("Paris"));

		screen.findViewById(R.id.set_loc).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(screen.getString(R.string.UI_STRING_DIALOG_TITLE_7_300),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void theButtonInstallsTheCityOfTheFixTheDeviceHasWhenItIsPressed() throws InterruptedException {
		Address parma = new Address(Locale.ITALY);
		parma.setThoroughfare("Strada della Repubblica");
		parma.setLocality("Parma");
		parma.setAdminArea("Emilia-Romagna");
		parma.setCountryCode("IT");
		parma.setLatitude(44.8010);
		parma.setLongitude(10.3300);
		HostGeocoder.put(parma);
		// The fix is moved after the screen opened, so the install must use the location the
		// device reports at the moment of the click.
		KPTLocationPrefs screen = open(null, true);
		Location moved = new Location(LocationManager.NETWORK_PROVIDER);
		moved.setLatitude(44.8015);
		moved.setLongitude(10.3279);
		shadowOf(screen.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, moved);
		screen.findViewById(R.id.set_loc).performClick();
		waitFor(() -> !screen.progressDialog.isShowing());

		assertTrue(saved().contains("Strada della Repubblica, Parma, Emilia-Romagna"));
		assertFalse(saved().contains("Rue de Rivoli, Paris, Ile-de-France"));
		assertTrue(suggestionsFor("parm").contains("Parma"));
	}

	@Test
	public void withProvidersOffTheScreenAsksAndOpensTheLocationSettings() {
		// With both providers off, opening the screen shows the dialog with title 3; its positive
		// button opens the system location settings for a result.
		KPTLocationPrefs screen = open(null, false);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.UI_STRING_DIALOG_TITLE_3_300), shadowOf(prompt).getTitle().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS",
				shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void removingASavedLocationAsksThenUnloadsItsWordsAndDeletesItsFile() throws InterruptedException {
		KPTLocationPrefs screen = open(null, true);
		pick(screen, "Par", "Paris, France");
		// The downloaded list is stored as Paris_FR.txt in the files folder, and removal must
		// delete it.
		File list = new File(app.getFilesDir(), "Paris_FR.txt");
		assertTrue(list.exists());

		ListView saved = screen.findViewById(R.id.saved_location_list);
		// The row's icon asks with the dialog titled 6; confirming deletes the record and the file
		// and unloads Paris from the engine.
		saved.getAdapter().getView(0, null, saved).findViewById(R.id.icon).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.UI_STRING_DIALOG_TITLE_6_300), shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(); // the dialog hands the click on through its handler
		waitFor(() -> !screen.progressDialog.isShowing());

		assertTrue(saved().getAll().isEmpty());
		assertFalse(list.exists());
		assertFalse(suggestionsFor("pari").contains("Paris"));
	}

	@Test
	public void theReinstallServiceInstallsEverySavedLocationIntoAFreshEngine() throws InterruptedException {
		KPTLocationPrefs screen = open(null, true);
		pick(screen, "Par", "Paris, France");
		SuggestionResult.getInstance().resetCore();
		assertFalse(suggestionsFor("pari").contains("Paris"));

		Robolectric.buildIntentService(LocationIntentService.class, new Intent(app, LocationIntentService.class))
				.create().handleIntent().destroy();
		ShadowLooper.idleMainLooper();

		assertTrue(suggestionsFor("pari").contains("Paris"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("loc_dict_already_installed", false));
	}

	// ---- rules

	@Test
	public void zipEntriesAreExtractedIntoTheFolderAndOneEscapingItIsRefused() throws IOException {
		// unzipFile is private and is reached through reflection. A normal entry is written under
		// the files folder and its File returned. An entry whose path leads out of that folder
		// yields null and writes nothing in the parent.
		KPTLocationPrefs screen = open(null, true);
		File good = zip("good.zip", "Paris_FR.txt");
		File got = ReflectionHelpers.callInstanceMethod(screen, "unzipFile", ClassParameter.from(String.class, good.getPath()));
		assertEquals(new File(app.getFilesDir(), "Paris_FR.txt").getAbsoluteFile(), got);
		assertEquals("Paris\n", new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));

		File evil = zip("evil.zip", "../escaped.txt");
		assertNull(ReflectionHelpers.callInstanceMethod(screen, "unzipFile", ClassParameter.from(String.class, evil.getPath())));
		assertFalse(new File(app.getFilesDir().getParentFile(), "escaped.txt").exists());
	}

	private File zip(String name, String entry) throws IOException {
		// Writes a single-entry archive containing "Paris\n" under the given entry name.
		File file = new File(app.getFilesDir(), name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry(entry));
			out.write("Paris\n".getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		return file;
	}

	/**
	 * The record is "New_York_US|" followed by the absolute path of New_York_US.txt, and the
	 * downloaded archive is gone after extraction. A record with no separator is left untouched by
	 * the reinstall service, which still installs the valid one.
	 */
	@Test
	public void aSavedLocationRecordIsItsListsIdAndPathAndOneOfAnotherFormIsSkipped() throws InterruptedException {
		KPTLocationPrefs screen = open(null, true);
		pick(screen, "New", "New York, United States");
		String record = "New_York_US|" + new File(app.getFilesDir(), "New_York_US.txt").getAbsolutePath();
		assertEquals(record, saved().getString("New York, United States", null));
		assertFalse(new File(app.getFilesDir(), "new-york-us.zip").exists());
		saved().edit().putString("Nowhere", "no record").commit();
		SuggestionResult.getInstance().resetCore();

		Robolectric.buildIntentService(LocationIntentService.class, new Intent(app, LocationIntentService.class))
				.create().handleIntent().destroy();
		ShadowLooper.idleMainLooper();

		assertEquals(record, saved().getString("New York, United States", null));
		assertEquals("no record", saved().getString("Nowhere", null));
		assertTrue(suggestionsFor("yor").contains("York"));
	}
}
