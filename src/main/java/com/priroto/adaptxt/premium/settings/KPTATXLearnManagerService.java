/*
 * Runs each start request as a task on one worker thread, so learn and post requests execute one
 * after another in arrival order. Requests wait in a queue until the engine is bound.
 * onStartCommand runs the queue at once when the engine is known; otherwise onServiceReady does. A
 * learn request sets its account's preference flag to true on arrival, reads the source text,
 * feeds it to engine.learnBuffer, and sets the flag back to false whether or not the read worked.
 * Each task ends by posting stopSelf(startId) to the main thread.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Session;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.util.AccountType;
import com.twitter.android.KPTTwitter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.MessagingException;

import app.core.AuthPreferences;
import app.core.CoreEngine;
import app.core.CoreServiceConnector;
import app.core.GmailAccountManager;
import app.core.GraphRequest;
import app.core.LearnAccountDb;
import app.core.ServiceReadyListener;
import app.core.TaskList;

/**
 * Learns the words of one source per request (sent SMS, phone contacts, Facebook, Twitter, Gmail's
 * sent mail) and posts text to Facebook. The learn request's extra under eACTION_LEARN's name is
 * the account's learn id. While an account learns, its preference flag (learning_sms,
 * learning_phone, learning_facebook, learning_twitter, Gmail) is true; the screens wait for it to
 * turn false. Requests run one at a time off the main thread once the engine is bound.
 */
public class KPTATXLearnManagerService extends Service implements ServiceReadyListener {

    public enum KPTManagerServiceAction {
        eACTION_LEARN, eACTION_POST
    }

    /** Boolean extra: learn without a notification (the auto-update alarms). */
    public static final String NOTIFICATION_NOT_REQUIRED = "notification_not_required";

    /** Default preferences naming the IMAP server Gmail's sent mail is read from. */
    public static final String IMAP_HOST_KEY = "gmail_imap_host";
    public static final String IMAP_PORT_KEY = "gmail_imap_port";

    private static final String TAG = "KPTATXLearnManagerService";
    private static final String CHANNEL_ID = "learn";
    /**
     * Indexed by learn id. Index 0 has no flag, so setLearning ignores id 0 and any id past the
     * end.
     */
    private static final String[] LEARNING_FLAGS = {
            null, "learning_sms", "learning_phone", "learning_facebook", "learning_twitter", "Gmail"
    };

    private CoreServiceConnector engineConnector;
    private CoreEngine engine;
    /**
     * Requests received before the engine is bound; runWaiting hands them to the worker and
     * empties the list.
     */
    private final ArrayList<Runnable> waiting = new ArrayList<Runnable>();
    /**
     * A single thread, so two requests never run at once and a later one starts only when the
     * previous one ends.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Lets worker tasks call stopSelf back on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // A null intent, or one without an action, has nothing to do, so only this start id is
        // stopped.
        if (intent == null || intent.getAction() == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (KPTManagerServiceAction.eACTION_LEARN.name().equals(intent.getAction())) {
            // The flag turns true now, before the request waits for the engine or the worker, so
            // screens see learning as started at once.
            setLearning(intent.getIntExtra(KPTManagerServiceAction.eACTION_LEARN.name(), 0), true);
        }
        // The finally makes stopSelf(startId) run even when handleRequest throws, so the service
        // stops once its latest start has ended.
        waiting.add(new Runnable() {
            public void run() {
                try {
                    handleRequest(intent);
                } finally {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            stopSelf(startId);
                        }
                    });
                }
            }
        });
        // The connector is taken once per service instance; later starts reuse it and the engine
        // it gave.
        if (engineConnector == null) {
            engineConnector = CoreServiceConnector.getInstance(getApplicationContext());
            engine = engineConnector.getService();
            if (engine == null) {
                engineConnector.addListener(this);
            }
        }
        // With the engine known, this request and any queued earlier go to the worker now;
        // otherwise onServiceReady sends them.
        if (engine != null) {
            runWaiting();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onServiceReady(CoreEngine engine) {
        this.engine = engine;
        runWaiting();
    }

    @Override
    public void onDestroy() {
        // Tasks already given to the executor still run after shutdown, but new ones are refused.
        worker.shutdown();
        if (engineConnector != null) {
            engineConnector.removeListener(this);
            engineConnector.release();
        }
        super.onDestroy();
    }

    private void runWaiting() {
        // Hands queued requests to the worker in arrival order, then empties the queue so none is
        // run twice.
        for (Runnable request : waiting) {
            worker.execute(request);
        }
        waiting.clear();
    }

    private void handleRequest(Intent intent) {
        // A post request carries no learn id and takes its text from the mpostfbdata extra.
        if (KPTManagerServiceAction.eACTION_POST.name().equals(intent.getAction())) {
            postToFacebook(intent.getStringExtra("mpostfbdata"));
            return;
        }
        // The id chooses both the source read and the flag cleared; it is 0 when the extra is
        // missing.
        int learnId = intent.getIntExtra(KPTManagerServiceAction.eACTION_LEARN.name(), 0);
        LearnAccountDb accounts = new LearnAccountDb(this);
        try {
            String text = readSource(learnId, accounts);
            // A null or empty text is not given to the engine, but the run still counts as done
            // below.
            if (text != null && text.length() > 0) {
                engine.learnBuffer(text);
            }
            accounts.isSet(learnId);
            // Only after a read that didn't throw is the account set disabled in LearnAccountDb.
            accounts.setEnabled(learnId, false);
        } catch (MessagingException | IOException e) {
            // A read that failed is no learn run: the last update stays and no notice is posted.
            Log.e(TAG, "reading source " + learnId + " failed", e);
            return;
        } finally {
            // Runs on success and on failure, so the flag goes back to false and waiting screens
            // stop waiting.
            setLearning(learnId, false);
        }
        // A missing NOTIFICATION_NOT_REQUIRED extra counts as false, so a notice is posted unless
        // the request asked otherwise.
        if (!intent.getBooleanExtra(NOTIFICATION_NOT_REQUIRED, false)) {
            notifyLearned(learnId);
        }
    }

    /** The text of one source, or null when there is none to read; throws when a read fails. */
    private String readSource(int learnId, LearnAccountDb accounts) throws MessagingException, IOException {
        // Sent SMS bodies and contact display names are each read one row per line; every other id
        // falls through to the checks below.
        if (learnId == AccountType.eSENT_SMS.learnId) {
            return readColumn(Telephony.Sms.Sent.CONTENT_URI, Telephony.Sms.BODY);
        } else if (learnId == AccountType.ePHONE.learnId) {
            return readColumn(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME);
        } else if (learnId == AccountType.eGMAIL.learnId) {
            // The account's stored value in LearnAccountDb is used as the time of its last update.
            return readSentMail(accounts.getValue(learnId));
        }
        // Facebook and Twitter are read only through a signed-in session; the sign-in services
        // here never sign in, so there is nothing to read.
        return null;
    }

    private String readColumn(Uri uri, String column) {
        StringBuilder text = new StringBuilder();
        // Only the one column is requested. A null cursor gives an empty string, not null.
        Cursor cursor = getContentResolver().query(uri, new String[] { column }, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each value gets a newline after it, so rows a, b and c give "a\nb\nc\n".
                text.append(cursor.getString(0)).append("\n");
            }
            cursor.close();
        }
        return text.toString();
    }

    /** Sent mail after the account's last update (all of it before the first). */
    private String readSentMail(String lastUpdate) throws MessagingException, IOException {
        AuthPreferences auth = new AuthPreferences(this);
        // Without both a stored user and a token, nothing is read, and the request still ends as
        // learned.
        if (auth.getUser() == null || auth.getToken() == null) {
            return null;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The static server fields are set before the read. A stored preference overrides each
        // one, and an unset preference keeps its current value.
        GmailAccountManager.imapHost = prefs.getString(IMAP_HOST_KEY, GmailAccountManager.imapHost);
        GmailAccountManager.imapPort = prefs.getInt(IMAP_PORT_KEY, GmailAccountManager.imapPort);
        // The epoch is the fallback start, so when no last update parses, every sent mail is read.
        Date from = new Date(0);
        try {
            // Parsed in the device's default time zone; a null or differently shaped value throws,
            // and the epoch start stays.
            from = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(lastUpdate);
        } catch (Exception e) {
            // never learned yet: all mail counts
        }
        return GmailAccountManager.readSentMail(null, 0, auth.getUser(), auth.getToken(), true, from).toString();
    }

    private void postToFacebook(String text) {
        Session session = Session.getActiveSession();
        // With no text or no open active session, nothing is posted and the request simply ends.
        if (text == null || session == null || !session.isOpened()) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("message", text);
        // Posts the text as a message to the signed-in user's feed through TaskList; the result is
        // not used.
        new TaskList(new GraphRequest(session, "me/feed", params, HttpMethod.POST, null)).getResult();
    }

    private void setLearning(int learnId, boolean learning) {
        // Ids 1 to 5 pick a LEARNING_FLAGS entry. commit writes synchronously, so the flag is
        // stored before the request goes on.
        if (learnId > 0 && learnId < LEARNING_FLAGS.length) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(LEARNING_FLAGS[learnId], learning).commit();
        }
    }

    private void notifyLearned(int learnId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists makes no new one, so it is created on every
        // notice.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.UI_STRING_MENU_ITEM_10_300), NotificationManager.IMPORTANCE_LOW));
        // learn_source_names is indexed from 0 while learn ids start at 1, hence learnId - 1.
        String[] names = getResources().getStringArray(R.array.learn_source_names);
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getString(R.string.UI_STRING_MENU_ITEM_10_300))
                .setContentText(getString(R.string.learn_done, names[learnId - 1]))
                .setAutoCancel(true)
                .build();
        // The learn id is the notification id, so a later learn of the same source replaces its
        // earlier notice.
        manager.notify(learnId, notification);
    }
}
