/*
 * Tests what the learn jobs depend on: the five-source account store and its upgrade from a
 * version 2 file. Also tests readSentMail, which collects text from sent mail on a local
 * MailServer. The rows helper flattens each record so a whole store can be compared as one string.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import host.MailServer;

/** Rules the learn jobs rest on: the account store's records and migration, the mail parts read. */
@RunWith(RobolectricTestRunner.class)
public class LearnRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each row is learnId, account name, user id, autoUpdate, duration, then firstTime. firstTime
	 * comes from the full record that getOption returns, not from getAllRecords.
	 */
	private static List<String> rows(LearnAccountDb store) {
		List<String> rows = new ArrayList<String>();
		for (LearnAccountDb.AccountRecord r : store.getAllRecords()) {
			LearnAccountDb.AccountRecord full = store.getOption(r.learnId);
			rows.add(r.learnId + " " + r.accountName + " " + r.userId + " " + r.autoUpdate + " " + r.autoUpdateDuration
					+ " " + full.firstTime);
		}
		return rows;
	}

	@Test
	public void newStoreHoldsTheFiveSourcesInOrderNotYetSetUp() {
		LearnAccountDb store = new LearnAccountDb(app);
		// A new store seeds ids 1 to 5 in order. All have autoUpdate off, a duration of 7 and
		// firstTime 1.
		assertEquals("[1 esent_sms SMS false 7 1, 2 ephone Phone false 7 1, 3 efacebook Facebook false 7 1, "
				+ "4 etwitter Twitter false 7 1, 5 egmail Gmail false 7 1]", rows(store).toString());
		// commit returns false while nothing has changed and true after setEnabled. Disabling
		// source 1 leaves no pending account; disabling source 5 does.
		assertFalse(store.commit());
		assertFalse(store.hasPendingAccount());
		store.setEnabled(1, false);
		assertTrue(store.commit());
		assertFalse(store.hasPendingAccount());
		store.setEnabled(5, false);
		assertTrue(store.hasPendingAccount());
	}

	@Test
	public void version2StoreIsReplacedKeepingItsRecordsAndGainsTwitter() {
		// The old store is written at the path LearnAccountDb opens, under the app's databases
		// directory. Its table has no account name column and no id 4 row.
		File file = new File(app.getFilesDir().getParent(), "databases/kptdatabase.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE kpt_user_setting (learn_id INTEGER, user_id TEXT, auto_update INTEGER,"
				+ " auto_update_duration INTEGER, first_time INTEGER, last_update_time TEXT)");
		old.execSQL("INSERT INTO kpt_user_setting VALUES (1, 'SMS', 1, 30, 0, '2012-01-01T10:00:00'),"
				+ " (2, 'Phone', 0, 7, 1, ''), (3, 'Ann', 1, 7, 0, ''), (5, 'ann@example.com', 0, 30, 0, '')");
		// Version 2 makes the store migrate the file on open. The read-only check below expects
		// version 3 afterwards.
		old.setVersion(2);
		old.close();

		LearnAccountDb store = new LearnAccountDb(app);
		// Migrated rows keep their user ids, flags, durations and firstTime, and gain the account
		// name matching their learnId. Twitter is appended as id 4 with defaults after the
		// existing rows, so 5 is listed before 4.
		assertEquals("[1 esent_sms SMS true 30 0, 2 ephone Phone false 7 1, 3 efacebook Ann true 7 0, "
				+ "5 egmail ann@example.com false 30 0, 4 etwitter Twitter true 7 1]", rows(store).toString());
		// getValue returns the stored last update time of the given learnId.
		assertEquals("2012-01-01T10:00:00", store.getValue(1));
		SQLiteDatabase migrated = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(3, migrated.getVersion());
		migrated.close();
	}

	@Test
	public void sentMailGivesThePlainTextOfAlternativePartsSentAfterTheDate() throws Exception {
		try (MailServer mail = new MailServer("ann@example.com", "token-1")) {
			// A day is 24 × 3,600,000 = 86,400,000 ms. since is one day ago, so the mail sent two
			// days before since (three days ago) must be left out.
			long day = 24 * 3600000L;
			Date since = new Date(System.currentTimeMillis() - day); // IMAP compares sent dates by day
			mail.addSentMail("bob@example.com", "new", "alpha", new Date());
			mail.addSentMail("bob@example.com", "old", "omega", new Date(since.getTime() - 2 * day));
			Session session = Session.getInstance(new Properties());
			// A mixed message holds an alternative part (plain plus HTML) and a plain attachment.
			// Only the alternative's plain text, beta, is expected.
			MimeMessage mixed = new MimeMessage(session);
			MimeMultipart alternative = new MimeMultipart("alternative");
			alternative.addBodyPart(part("beta", "text/plain"));
			alternative.addBodyPart(part("<p>beta</p>", "text/html"));
			MimeBodyPart inner = new MimeBodyPart();
			inner.setContent(alternative);
			MimeMultipart outer = new MimeMultipart("mixed");
			outer.addBodyPart(inner);
			outer.addBodyPart(part("attached", "text/plain"));
			mixed.setContent(outer);
			mixed.setSentDate(new Date());
			mail.addSentMail(mixed);
			// This single-part text message is sent today, yet gamma is not in the expected text.
			MimeMessage plain = new MimeMessage(session);
			plain.setText("gamma");
			plain.setSentDate(new Date());
			mail.addSentMail(plain);

			// These static fields point the reader at the local server and remain set after the
			// test.
			GmailAccountManager.imapHost = "127.0.0.1";
			GmailAccountManager.imapPort = mail.port();
			// The expected result is alpha and beta in sending order, each followed by a space.
			String text = GmailAccountManager.readSentMail(null, 0, "ann@example.com", "token-1", true, since).toString();
			assertEquals("alpha beta ", text);
		}
	}

	private static MimeBodyPart part(String text, String type) throws Exception {
		MimeBodyPart part = new MimeBodyPart();
		part.setContent(text, type);
		return part;
	}
}
