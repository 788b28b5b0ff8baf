/*
 * Drives the Learn settings screens end to end under Robolectric. Each test opens the personalize
 * screen or an account screen, clicks rows, follows the activity or service intent that was
 * started, and checks preferences, account database values, alarms, notifications and the
 * keyboard's suggestions. All helpers share one application and its default preferences. Every
 * controller opened is recorded so teardown can destroy it. Background learning is observed by
 * polling a preference flag until it turns false, idling the main looper between sleeps.
 */
package com.priroto.adaptxt.premium.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ImeHost;
import app.core.AuthPreferences;
import app.core.FontLoader;
import app.core.LearnAccountDb;
import host.MailServer;
import host.TextProvider;

/** The Learn screen, learning from its sources, account settings and manager. */
@RunWith(RobolectricTestRunner.class)
public class LearnScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Each controller built through open is added here in order, so close() can tear it down;
	 * tests also index it, and after openLearnScreen index 0 is the personalize screen and index 1
	 * the Learn screen.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * Before any screen's setup runs, binds the core service, marks the core as initialized,
	 * stores a version for "en-US" and reports Wi-Fi as on.
	 */
	@Before
	public void bind() {
		ImeHost.bindCoreService();
		// commit rather than apply writes synchronously, so the values are stored before the first
		// activity is built.
		prefs.edit().putBoolean("core_initialized", true).commit();
		app.getSharedPreferences("versionInfo", Context.MODE_PRIVATE).edit().putString("en-US", "1.0").commit();
		ImeHost.onWifi(true);
	}

	@After
	public void close() {
		// pause comes first because setup() leaves each controller resumed; the controllers are
		// destroyed in the order they were opened.
		for (ActivityController<?> screen : opened) {
			screen.pause().stop().destroy();
		}
		// Runs any messages posted while the screens were destroyed, so they do not leak into the
		// next test.
		ShadowLooper.idleMainLooper();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible; a null intent is
		// accepted, and the Learn helpers pass one for the first screen.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		opened.add(screen);
		// Idling lets work posted during setup finish before the activity is returned to the test.
		ShadowLooper.idleMainLooper();
		return screen.get();
	}

	private <T extends Activity> T openNext(Activity from, Class<T> type) {
		// Takes the intent the given screen started most recently and fails the assertion if it
		// names a different class; if nothing was started, next is null and the call throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	private KPTLearnFromActivity openLearnScreen() {
		// Reaches the Learn screen the way a user does, by tapping the row labelled "Learn" on the
		// personalize screen and opening the activity that tap started.
		KPTPersonalizeSuggestions settings = open(KPTPersonalizeSuggestions.class, null);
		SettingsTestSupport.clickRow(settings, "Learn");
		return openNext(settings, KPTLearnFromActivity.class);
	}

	private static View row(Activity screen, int index) {
		// Rows are addressed by position in accounts_layout_linear: 0 is the feature toggle, 1 is
		// SMS, 5 is Gmail and 6 is Import, as the first test asserts.
		return ((LinearLayout) screen.findViewById(R.id.accounts_layout_linear)).getChildAt(index);
	}

	private static String status(Activity screen, int learnId) {
		// learnId is used twice, as the row index and as the id of the status view inside that
		// row; that view's content description reads "SUCCESS" or "FAILURE".
		return row(screen, learnId).findViewById(learnId).getContentDescription().toString();
	}

	private static void click(View view) {
		// Idling after the click runs the handlers the click posted, so the assertions that follow
		// see their effect.
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Runs the learn service with the intent a screen or alarm sent, until the flag clears. */
	private void runService(Intent intent, String flag) throws InterruptedException {
		// Fails unless the intent targets the learn manager service, then starts that service with
		// flags 0 and start id 1.
		assertEquals(KPTATXLearnManagerService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(KPTATXLearnManagerService.class, intent).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		// Polls up to 200 times at 50 ms each, about 10 seconds in all. An absent flag reads as
		// true, so the loop keeps waiting until the service writes false.
		for (int i = 0; i < 200 && prefs.getBoolean(flag, true); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// One more sleep and idle gives work posted after the flag cleared a chance to run before
		// the final check and before the test's assertions.
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
		assertFalse(prefs.getBoolean(flag, true));
	}

	private void runStartedService(String flag) throws InterruptedException {
		// Consumes the next service intent recorded on the application, which is the one the last
		// click started.
		runService(shadowOf(app).getNextStartedService(), flag);
	}

	private static String suggestionsAfterTyping(String prefix) {
		// A fresh keyboard host per call types the prefix into a plain text field with no editor
		// action; callers only check the returned suggestion text with contains.
		ImeHost host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		host.type(prefix);
		String shown = host.suggestions();
		host.close();
		return shown;
	}

	private int notifications() {
		// Counts every notification posted so far; tests record the count before acting and
		// compare it afterwards.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private static TextProvider provider(String authority) {
		return Robolectric.setupContentProvider(TextProvider.class, authority);
	}

	/**
	 * Seven rows, with all five account statuses at "FAILURE" at the start. Unchecking row 0
	 * writes app_context_feature false, makes the SMS row unclickable and disables Import, and
	 * checking it again restores both.
	 */
	@Test
	public void learnScreenListsSourcesAndTheFirstRowTurnsTheFeatureOff() {
		KPTLearnFromActivity learn = openLearnScreen();
		LinearLayout rows = (LinearLayout) learn.findViewById(R.id.accounts_layout_linear);
		assertEquals(7, rows.getChildCount());
		assertEquals("SMS", ((TextView) rows.getChildAt(1).findViewById(R.id.account_settings_mainTxt)).getText().toString());
		assertEquals("Gmail", ((TextView) rows.getChildAt(5).findViewById(R.id.account_settings_mainTxt)).getText().toString());
		assertEquals("Import", ((TextView) rows.getChildAt(6).findViewById(R.id.account_settings_mainTxt)).getText().toString());
		for (int id = 1; id <= 5; id++) {
			assertEquals("FAILURE", status(learn, id));
		}
		CheckedTextView feature = (CheckedTextView) rows.getChildAt(0).findViewById(R.id.account_settings_mainTxt);
		assertTrue(feature.isChecked());
		assertEquals("Enabled", ((TextView) rows.getChildAt(0).findViewById(R.id.account_settings_subTxt)).getText().toString());

		click(rows.getChildAt(0));
		assertFalse(feature.isChecked());
		assertFalse(prefs.getBoolean("app_context_feature", true));
		assertFalse(rows.getChildAt(1).isClickable());
		assertFalse(rows.getChildAt(6).isEnabled());
		click(rows.getChildAt(0));
		assertTrue(prefs.getBoolean("app_context_feature", false));
		assertTrue(rows.getChildAt(1).isClickable());
	}

	@Test
	public void sentSmsAreLearnedAndTheKeyboardSuggestsTheirWords() throws Exception {
		TextProvider sms = provider("sms");
		sms.insert(Uri.parse("content://sms/sent"), values("body", "See you at the zeppelin hangar"));
		sms.insert(Uri.parse("content://sms/sent"), values("body", "Bring the kumquat jam"));
		LearnAccountDb accounts = new LearnAccountDb(app);
		accounts.setBoolean(2, true); // Phone's auto update is on, monthly
		accounts.setInt(2, 30);
		KPTLearnFromActivity learn = openLearnScreen();
		int before = notifications();

		// The SMS row starts its settings screen and the learn service together, and schedules no
		// alarm because SMS auto update is off.
		click(row(learn, 1));
		assertNull(alarms().getNextScheduledAlarm()); // SMS's auto update is off
		openNext(learn, KPTSocialAccountSettings.class);
		runStartedService("learning_sms");

		// A non-empty value for account 1 is taken as the record of a completed learn.
		assertTrue(accounts.getValue(1).length() > 0);
		assertEquals(before + 1, notifications());
		// Pausing and resuming the Learn screen, index 1 in opened, makes it show the new SMS
		// status.
		opened.get(1).pause().resume();
		ShadowLooper.idleMainLooper();
		assertEquals("SUCCESS", status(learn, 1));
		assertTrue(suggestionsAfterTyping("zep").contains("zeppelin"));
		assertTrue(suggestionsAfterTyping("kumq").contains("kumquat"));

		// Phone has auto update on with 30 days, so tapping its row schedules a repeating alarm
		// that fires FontLoader's learn intent for account 2 every 30 days.
		click(row(learn, 2));
		ShadowAlarmManager.ScheduledAlarm phone = alarms().getNextScheduledAlarm();
		assertEquals(new FontLoader(app).getLearnIntent(2), phone.operation);
		assertEquals(30 * AlarmManager.INTERVAL_DAY, phone.interval);
	}

	/**
	 * The mail server runs for the whole test and is closed by try-with-resources.
	 */
	@Test
	public void gmailAccountIsPickedAndItsSentMailIsLearnedFromTheImapServer() throws Exception {
		try (MailServer mail = new MailServer("ann@example.com", "token-1")) {
			mail.addSentMail("bob@example.com", "Lunch", "The marzipan cake is ready", new Date());
			// The host and port keys point the learn service at the local mail server instead of
			// its default.
			prefs.edit().putString(KPTATXLearnManagerService.IMAP_HOST_KEY, "127.0.0.1")
					.putInt(KPTATXLearnManagerService.IMAP_PORT_KEY, mail.port()).commit();
			Account account = new Account("ann@example.com", "com.google");
			AccountManager accountManager = AccountManager.get(app);
			shadowOf(accountManager).addAccount(account);
			// The token is stored under the mail scope, so picking this account can obtain it.
			accountManager.setAuthToken(account, "oauth2:https://mail.google.com/", "token-1");
			KPTLearnFromActivity learn = openLearnScreen();

			click(row(learn, 5));
			// The Gmail row starts an account picker for a result; answering it with the account
			// name copies that account's token into AuthPreferences.
			Intent picker = shadowOf(learn).getNextStartedActivityForResult().intent;
			shadowOf(learn).receiveResult(picker, Activity.RESULT_OK,
					new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
			ShadowLooper.idleMainLooper();
			assertEquals("token-1", new AuthPreferences(app).getToken());
			runStartedService("Gmail");

			assertTrue(suggestionsAfterTyping("marz").contains("marzipan"));
			// Auto update stays off after this first Gmail learn, so no alarm is scheduled.
			assertFalse(prefs.getBoolean("kpt_gmail_first_launch", true)); // its first launch was handled
			assertNull(alarms().getNextScheduledAlarm()); // with auto update off
		}
	}

	@Test
	public void learnNowWithTheMailServerDownKeepsTheLastUpdateAndLearnsTheMailOnceItAnswers() throws Exception {
		try (MailServer mail = new MailServer("ann@example.com", "token-1")) {
			mail.addSentMail("bob@example.com", "Tea", "The oolong is steeping", new Date());
			AuthPreferences auth = new AuthPreferences(app);
			auth.setUser("ann@example.com");
			auth.setToken("token-1");
			int closed;
			// Binds a free loopback port and closes the socket at once, leaving a port number with
			// no listener, so the service's connection is expected to fail.
			try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				closed = socket.getLocalPort();
			}
			prefs.edit().putString(KPTATXLearnManagerService.IMAP_HOST_KEY, "127.0.0.1")
					.putInt(KPTATXLearnManagerService.IMAP_PORT_KEY, closed).commit();
			// Gmail's stored last-update value before the failing run; a failed learn must leave
			// it unchanged and post no notification.
			String lastUpdate = new LearnAccountDb(app).getValue(5);
			KPTSocialAccountSettings settings = open(KPTSocialAccountSettings.class, new Intent().putExtra("account_id", 5));
			View learnNow = KPTSocialAccountSettings.getAccountListLayout(settings).getChildAt(0);
			int before = notifications();

			click(learnNow);
			runStartedService("Gmail");
			assertEquals(lastUpdate, new LearnAccountDb(app).getValue(5));
			assertEquals(before, notifications());

			// Repointing the port at the live server and pressing Learn now again succeeds with
			// the same saved credentials.
			prefs.edit().putInt(KPTATXLearnManagerService.IMAP_PORT_KEY, mail.port()).commit();
			click(learnNow);
			runStartedService("Gmail");
			assertTrue(suggestionsAfterTyping("oolo").contains("oolong"));
		}
	}

	@Test
	public void bulkMenuItemsFollowAllFiveAccountsGmailIncluded() {
		// With SMS and Gmail both set up, one with auto update off and one on, the menu items with
		// ids 2 and 3 must both be enabled.
		LearnAccountDb accounts = new LearnAccountDb(app);
		accounts.setEnabled(1, false); // SMS set up, its auto update off
		accounts.setEnabled(5, false); // Gmail set up, its auto update on
		accounts.setBoolean(5, true);
		KPTLearnFromActivity learn = openLearnScreen();

		// Create and then prepare are called in the same order the window uses before it shows a
		// menu.
		Menu menu = new RoboMenu(learn); // the menu as the window builds it before showing
		learn.onCreateOptionsMenu(menu);
		learn.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(2).isEnabled());
		assertTrue(menu.findItem(3).isEnabled());
	}

	@Test
	public void importSendsTheUserDictionaryToTheEngineAndItsNoticeOpensTheAccountManager() throws Exception {
		// A word placed in the user dictionary provider is sent to the engine by the Import row.
		provider("user_dictionary").insert(Uri.parse("content://user_dictionary/words"), values("word", "quokka"));
		KPTLearnFromActivity learn = openLearnScreen();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		int before = notifications();

		click(row(learn, 6));
		// Waits up to about 10 seconds for a new notification. Its content intent must open the
		// account manager activity.
		for (int i = 0; i < 200 && notifications() == before; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		Notification notice = shadowOf(manager).getAllNotifications().get(before);
		Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(KPTSocialAccountManagerActivity.class.getName(), opens.getComponent().getClassName());
		assertTrue(suggestionsAfterTyping("quok").contains("quokka"));
	}

	@Test
	public void facebookAndTwitterLoginsFailAndTheRowsStayToAddAlsoWhenTheKeyboardPosts() {
		KPTLearnFromActivity learn = openLearnScreen();
		click(row(learn, 3));
		click(row(learn, 4));
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("FAILURE", status(learn, 3));
		assertEquals("FAILURE", status(learn, 4));

		ImeHost keyboard = new ImeHost();
		keyboard.ime.sendToFacebook("hello");
		keyboard.close();
		// The keyboard host starts its own engine service, so it is cleared to make the final null
		// check see only services started by the manager's clicks.
		shadowOf(app).clearStartedServices(); // the keyboard's engine service
		Intent post = shadowOf(app).getNextStartedActivity();
		// The text the keyboard posted travels to the manager activity in the "mpostfbdata" extra.
		assertEquals("hello", post.getStringExtra("mpostfbdata"));
		KPTSocialAccountManagerActivity manager = open(KPTSocialAccountManagerActivity.class, post);
		click(manager.findViewById(3));
		click(manager.findViewById(4));
		assertEquals("FAILURE", manager.findViewById(3).getContentDescription().toString());
		assertEquals("FAILURE", manager.findViewById(4).getContentDescription().toString());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void accountSettingsLearnNowAutoUpdateAndItsFrequency() throws Exception {
		KPTSocialAccountSettings settings = open(KPTSocialAccountSettings.class, new Intent().putExtra("account_id", 1));
		LinearLayout rows = KPTSocialAccountSettings.getAccountListLayout(settings);
		ImageView learnIcon = (ImageView) rows.getChildAt(0).findViewById(R.id.account_setting_account_status_icon);

		click(rows.getChildAt(0));
		assertTrue(learnIcon.getBackground() instanceof AnimationDrawable);
		runStartedService("learning_sms");
		assertFalse(learnIcon.getBackground() instanceof AnimationDrawable);

		ShadowAlarmManager shadowAlarms = alarms();
		click(rows.getChildAt(1));
		assertTrue(new LearnAccountDb(app).isEnabled(1));
		assertEquals(7 * AlarmManager.INTERVAL_DAY, shadowAlarms.getNextScheduledAlarm().interval);

		click(rows.getChildAt(2));
		AlertDialog cycle = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView choices = cycle.getListView();
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals(30, new LearnAccountDb(app).getInt(1));
		assertEquals(30 * AlarmManager.INTERVAL_DAY, shadowAlarms.getNextScheduledAlarm().interval);
		assertEquals("Monthly", ((TextView) rows.getChildAt(1).findViewById(R.id.account_settings_subTxt)).getText().toString());

		click(rows.getChildAt(1));
		assertFalse(new LearnAccountDb(app).isEnabled(1));
		assertNull(shadowAlarms.getNextScheduledAlarm());
	}

	@Test
	public void accountManagerListsAccountsAndUnlinksGmailAfterAsking() {
		AuthPreferences auth = new AuthPreferences(app);
		auth.setUser("ann@example.com");
		auth.setToken("token-1");
		KPTSocialAccountManagerActivity manager = open(KPTSocialAccountManagerActivity.class, null);
		assertEquals("FAILURE", manager.findViewById(3).getContentDescription().toString());
		assertEquals("FAILURE", manager.findViewById(4).getContentDescription().toString());
		assertEquals("SUCCESS", manager.findViewById(5).getContentDescription().toString());

		click(manager.findViewById(5));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Remove this account?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertNull(auth.getUser());
		assertEquals("GMail account removed", ShadowToast.getTextOfLatestToast());
		assertEquals("FAILURE", manager.findViewById(5).getContentDescription().toString());
	}

	@Test
	public void alarmIntentLearnsItsAccountWithoutANotification() throws Exception {
		provider("sms").insert(Uri.parse("content://sms/sent"), values("body", "The xylophone recital"));
		PendingIntent alarm = new FontLoader(app).getLearnIntent(1);
		int before = notifications();

		runService(shadowOf(alarm).getSavedIntent(), "learning_sms");

		assertEquals(before, notifications());
		assertTrue(new LearnAccountDb(app).getValue(1).length() > 0);
		assertTrue(suggestionsAfterTyping("xylo").contains("xylophone"));
	}

	private static ContentValues values(String column, String text) {
		// Builds a single-column row for the provider inserts above.
		ContentValues values = new ContentValues();
		values.put(column, text);
		return values;
	}
}
