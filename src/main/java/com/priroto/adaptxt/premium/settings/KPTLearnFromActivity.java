/*
 * Shows the sources that word learning draws on as a vertical list: a master toggle row, one row
 * for each record in the learn-account store, and a last row that imports the platform user
 * dictionary. buildAccountList inflates these rows and records each source's state on its status
 * icon in three ways: the image, a content description of "SUCCESS" or "FAILURE", and a fixed view
 * id. onClick and updateStatusIcons later find rows by child position and read those markers back.
 * A ready source starts KPTATXLearnManagerService with a learn action and opens
 * KPTSocialAccountSettings; a source that is not ready starts Facebook, Twitter or Gmail sign-in,
 * and each sign-in path ends in addSocialAccount. Preference changes go to a handler, and a
 * CoreEngine from CoreServiceConnector takes the imported dictionary words.
 */
package com.priroto.adaptxt.premium.settings;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.UserDictionary;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.util.AccountType;
import com.twitter.android.KPTTwitter;
import com.twitter.android.TwitterSessionEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.core.CoreEngine;
import app.core.CoreServiceConnector;
import app.core.DismissClickListener;
import app.core.FacebookLoginDialog;
import app.core.FacebookSessionCallback;
import app.core.FacebookSessionHelper;
import app.core.FacebookUserNameFetcher;
import app.core.FontLoader;
import app.core.GmailAccountManager;
import app.core.LearnAccountDb;
import app.core.LearningStatusHandler;
import app.core.PrefKeys;
import app.core.ServiceReadyListener;
import app.core.UiHandler;

public class KPTLearnFromActivity extends Activity implements
        SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,
        ServiceReadyListener {

    private final String TAG = KPTLearnFromActivity.class.getSimpleName();

    private Context context;
    private RelativeLayout accountItem;

    private LinearLayout accountsContainer;

    private TextView accountSubText;

    private CheckedTextView accountMainText;

    private ImageView statusIcon;

    /**
     * Maps each record's accountName to the status icon built for it; the map is replaced on every
     * call to buildAccountList.
     */
    public Map<String, ImageView> statusIcons;

    /**
     * Records from the learn-account store. Their order decides which row position, preference key
     * and icon id each one gets.
     */
    private ArrayList<LearnAccountDb.AccountRecord> accounts;

    /**
     * Store used by the menu, by clicks and by the bulk enable/disable actions. buildAccountList
     * reads from a separate instance of its own.
     */
    private LearnAccountDb accountManager;

    private SharedPreferences prefs;

    /**
     * Stays null until the first onResume and is cleared again in onDestroy; onResume uses it to
     * fetch the engine or to register for the engine's readiness.
     */
    private CoreServiceConnector learnerProvider = null;

    /**
     * Engine that the dictionary import passes its word buffer to. It may still be null when the
     * import runs, and the import then reports failure.
     */
    CoreEngine dictLearner;

    private FontLoader learnController;

    private TextView contextFeatureSubText;

    private CheckedTextView contextFeatureCheck;

    /**
     * Set by updateAllLearnState: true when at least one learn id from 1 to 5 counts as disabled.
     */
    private boolean canEnableAll;

    /**
     * Set by updateAllLearnState: true when at least one learn id from 1 to 5 counts as enabled.
     */
    private boolean canDisableAll;

    // for user Dictionary
    public ProgressDialog progressDialog;

    private RelativeLayout importItem;

    private CheckedTextView importMainText;

    private Resources resources;

    /**
     * Holds the last import started; onClick starts a new one only when this is null or its status
     * is FINISHED.
     */
    public ImportTask importTask;

    private TextView importSubText;

    private KPTTwitter twitter;

    private GmailAccountManager gmailHelper;

    /**
     * Stays 0, so each new import notification replaces the one already posted.
     */
    private int notificationId = 0;

    private FacebookSessionHelper facebookHelper;

    /**
     * Built at field initialisation with this activity, so FacebookSessionHelper can receive it in
     * onCreate.
     */
    private Session.StatusCallback sessionCallback = new FacebookSessionCallback(this);

    /**
     * Takes what=1 messages from addSocialAccount and from the back key, and is the target reached
     * through getUiHandler.
     */
    private Handler uiHandler = new UiHandler(this);

    /**
     * Gets one message for each changed preference key, with the key in Message.obj.
     */
    Handler prefHandler = new LearningStatusHandler(this);

    /**
     * Row most recently passed to onClick, made available through getClickedItem.
     */
    private RelativeLayout clickedItem;

    /**
     * Column order matters: readUserDictionary reads column index 1, which is WORD here.
     */
    private static final String[] WORD_PROJECTION = new String[] {
            UserDictionary.Words._ID, UserDictionary.Words.WORD,
            UserDictionary.Words.FREQUENCY,
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // context is assigned before any helper is built, because every helper below is given it.
        super.onCreate(savedInstanceState);
        context = this;
        resources = getResources();
        gmailHelper = new GmailAccountManager(this);
        gmailHelper.setLearnChecker(accountManager);
        setTitle(resources.getString(R.string.UI_STRING_MENU_ITEM_10_300));
        setContentView(R.layout.accounts_layout);
        accountsContainer = (LinearLayout) findViewById(R.id.accounts_layout_linear);
        accountManager = new LearnAccountDb(context);
        learnController = new FontLoader(context);
        twitter = new KPTTwitter(context, new TwitterAuthCallback(), null);
        // When commit on the account store returns false, the five learning flags are written.
        // Each flag is read with a default of false and written as false only when it reads false,
        // so a stored true is kept and a missing key is created as false.
        if (!accountManager.commit())
        {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editPrefs = prefs.edit();
            if (!prefs.getBoolean("update_all", false))
                editPrefs.putBoolean("update_all", false);
            if (!prefs.getBoolean("learning_facebook", false))
                editPrefs.putBoolean("learning_facebook", false);
            if (!prefs.getBoolean("learning_sms", false))
                editPrefs.putBoolean("learning_sms", false);
            if (!prefs.getBoolean("learning_phone", false))
                editPrefs.putBoolean("learning_phone", false);
            if (!prefs.getBoolean("learning_twitter", false))
                editPrefs.putBoolean("learning_twitter", false);
            editPrefs.commit();
        }
        // The Facebook helper is given the saved state here and then gets onResume, onPause,
        // onSaveInstanceState, onDestroy and onActivityResult in step with the activity.
        facebookHelper = new FacebookSessionHelper(this, sessionCallback);
        facebookHelper.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Registration makes onSharedPreferenceChanged forward every later preference edit,
        // including this activity's own edits, to prefHandler.
        prefs.registerOnSharedPreferenceChangeListener(this);
        // When hasPendingAccount returns false, a one-button dialog is shown, and its OK button
        // uses a DismissClickListener bound to this activity.
        if (!accountManager.hasPendingAccount())
        {
            AlertDialog.Builder pendingDialog = new AlertDialog.Builder(this);
            pendingDialog.setTitle(R.string.UI_STRING_DIALOG_TITLE_5);
            pendingDialog.setMessage(R.string.UI_STRING_DIALOG_MESSAGE_5);
            pendingDialog.setPositiveButton(getResources().getString(
                    R.string.alert_dialog_ok), new DismissClickListener(this));
            AlertDialog alertDialog = pendingDialog.create();
            alertDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connector is fetched only once per instance. If its service is not ready yet,
        // dictLearner stays null and the listener registered below fills it in through
        // onServiceReady.
        if (learnerProvider == null) {
            learnerProvider = CoreServiceConnector.getInstance(getApplicationContext());
            dictLearner = learnerProvider.getService();
            if (dictLearner != null) {
                dictLearner.attach(context);
            }
        }
        if (dictLearner == null) {
            // context holds this activity, so the cast makes the activity itself the readiness
            // listener.
            learnerProvider.addListener((ServiceReadyListener) context);
        }
        facebookHelper.onResume();
        // The list is rebuilt from scratch on every resume. Clearing it first keeps the fixed
        // child positions that onClick and updateStatusIcons depend on.
        accountsContainer.removeAllViews();
        if (null != gmailHelper) {
            gmailHelper.setShowSocialSettings(true);
        }
        buildAccountList(accountsContainer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The ids 2 and 3 are the ones onOptionsItemSelected tests. They are added in this order,
        // so getItem(0) is "enable all" and getItem(1) is "disable all".
        menu.add(Menu.NONE, 2, 0, resources.getString(R.string.enable_auto_update_all));
        menu.add(Menu.NONE, 3, 1, resources.getString(R.string.disable_auto_update_all));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both bulk actions are greyed out when commit returns false; otherwise their enabled
        // state follows the learn ids that are currently on or off.
        if (!accountManager.commit()) {
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(false);
        } else {
            updateMenuItems(menu);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            // After all alarms are switched on or off, only the icons that are not animating are
            // refreshed, and the list is not rebuilt.
            learnController.enableLearnAlarms(accountManager);
            updateStatusIcons();
        } else if (item.getItemId() == 3) {
            learnController.disableLearnAlarms(accountManager);
            updateStatusIcons();
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the Twitter sign-in dialog if it is showing, consumes the key, and
                // 500 ms later sends what=1 with arg1=1 to the UI handler. Otherwise the activity
                // finishes and the event still goes on to the superclass.
                if (twitter.mTwitterDialog != null && twitter.mTwitterDialog.isShowing())
                {
                    twitter.mTwitterDialog.dismiss();
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1, 1, 0), 500);
                    return true;
                } else {
                    finish();
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * When neither flag is set, no branch runs and both items keep the enabled state they already
     * had. For example, canEnableAll=true and canDisableAll=false enables only item 0.
     */
    private void updateMenuItems(Menu menu)
    {
        if (updateAllLearnState()) {
            menu.getItem(0).setEnabled(true);
            menu.getItem(1).setEnabled(true);
        } else if (canEnableAll) {
            menu.getItem(0).setEnabled(true);
            menu.getItem(1).setEnabled(false);
        } else if (canDisableAll) {
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(true);
        }
    }

    /**
     * Both helpers run before the result is formed, because updateMenuItems also reads the two
     * fields they set.
     */
    private boolean updateAllLearnState() {
        canEnableAll = hasDisabledAccount();
        canDisableAll = hasEnabledLearnAccount();
        return canEnableAll && canDisableAll;
    }

    /**
     * Learn ids 1 to 5 are checked, the ids the bulk actions cover. An id counts when the store has
     * no key for it and it is not enabled. The loop stops at the first match.
     */
    private boolean hasDisabledAccount() {
        boolean enabled = false;
        for (int i = 1; i <= 5; i++) {
            if (!accountManager.containsKey(i) && !accountManager.isEnabled(i)) {
                enabled = true;
                break;
            }
        }
        return enabled;
    }

    /**
     * Uses the same ids 1 to 5 and the same containsKey condition as hasDisabledAccount, but looks
     * for an enabled id. It scans every id rather than stopping early.
     */
    private boolean hasEnabledLearnAccount() {
        boolean enabled = false;
        for (int i = 1; i <= 5; i++) {
            if (!accountManager.containsKey(i) && accountManager.isEnabled(i)) {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Child positions end up as follows: 0 is the feature toggle, 1 to n are the n records in
     * store order, and n+1 is the import row. All of them are added to the accountsContainer field
     * rather than the container parameter.
     */
    private void buildAccountList(LinearLayout container)
    {
        boolean learning;
        // padding becomes the right padding of each row's texts. It starts at 48 and is replaced
        // by the intrinsic width of ic_input_add in each branch that sets a static icon. It is
        // declared outside the loop, so a row that only starts an animation keeps the value left
        // by the row before it.
        int padding = 48;
        boolean syncing;
        String accountTypeName;
        // A fresh store instance is used here, separate from the accountManager field.
        LearnAccountDb acctManger = new LearnAccountDb(context);
        accounts = acctManger.getAllRecords();
        statusIcons = new HashMap<String, ImageView>();
        RelativeLayout featureItem = (RelativeLayout) View.inflate(context,
                R.layout.account_settings, null);
        // Defaults to true, so the feature counts as on until it has been turned off.
        boolean context_feature = prefs.getBoolean(
                "app_context_feature", true);
        contextFeatureSubText = (TextView) featureItem
                .findViewById(R.id.account_settings_subTxt);
        contextFeatureCheck = (CheckedTextView) featureItem
                .findViewById(R.id.account_settings_mainTxt);
        contextFeatureCheck.setText(R.string.UI_STRING_MENU_ITEM_10_300);
        ImageView featureStatusIcon = (ImageView) featureItem
                .findViewById(R.id.account_setting_account_status_icon);
        featureStatusIcon.setVisibility(View.GONE);
        featureItem.setOnClickListener(this);
        contextFeatureCheck.setPadding(2, 0, 0, 0);
        // The feature row is inserted at index 0, which is the position onClick treats as the
        // toggle.
        accountsContainer.addView(featureItem, 0);

        for (int i = 0; i < accounts.size(); i++)
        {
            accountItem = (RelativeLayout) View.inflate(context,
                    R.layout.account_settings, null);
            statusIcon = (ImageView) accountItem
                    .findViewById(R.id.account_setting_account_status_icon);
            accountMainText = (CheckedTextView) accountItem
                    .findViewById(R.id.account_settings_mainTxt);
            accountSubText = (TextView) accountItem
                    .findViewById(R.id.account_settings_subTxt);
            accountTypeName = accounts.get(i).accountName;
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
            learning = false;
            // The preference key is picked by position, while the label below is picked by
            // accountName. The two agree only when records come in the order SMS, phone, Facebook,
            // Twitter, Gmail.
            if (i == 0)
                learning = preference.getBoolean("learning_sms", false);
            else if (i == 1)
                learning = preference.getBoolean("learning_phone", false);
            else if (i == 2)
                learning = preference.getBoolean("learning_facebook", false);
            else if (i == 3)
                learning = preference.getBoolean("learning_twitter", false);
            else if (i == 4)
                learning = preference.getBoolean("Gmail", false);
            accountMainText.setCheckMarkDrawable(new ColorDrawable(
                    Color.TRANSPARENT));

            // A phone source counts as not ready when the store contains its learn id as a key. It
            // then gets the add icon and FAILURE. Otherwise it is marked SUCCESS and shows, in
            // order of priority, the animation while learning, progress1 while its learn id is
            // enabled, or the idle sync icon.
            if (accountTypeName.equalsIgnoreCase(AccountType.ePHONE.name()))
            {
                accountMainText.setText(resources.getString(R.string.account_type_phone));
                accountMainText.setCheckMarkDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                accountSubText.setText(resources.getString(R.string.account_type_phone_summary));

                syncing = acctManger.isEnabled(AccountType.ePHONE.learnId);

                if (acctManger.containsKey(AccountType.ePHONE.learnId)) {
                    statusIcon.setBackgroundDrawable(null);
                    statusIcon.setImageDrawable(null);
                    statusIcon.setImageResource(R.drawable.ic_input_add);
                    padding = getResources().getDrawable(R.drawable.ic_input_add)
                            .getIntrinsicWidth();
                    statusIcon.setContentDescription("FAILURE");
                    if (learning) {
                        startLoadingAnimation(statusIcon);
                    }
                } else {
                    statusIcon.setContentDescription("SUCCESS");
                    if (learning) {
                        startLoadingAnimation(statusIcon);
                    } else if (syncing) {
                        statusIcon.setBackgroundDrawable(null);
                        statusIcon.setImageResource(R.drawable.progress1);
                        padding = getResources().getDrawable(
                                R.drawable.ic_input_add)
                                .getIntrinsicWidth();
                    } else {
                        statusIcon.setBackgroundDrawable(null);
                        statusIcon.setImageResource(R.drawable.ic_popup_sync_1);
                        padding = getResources().getDrawable(
                                R.drawable.ic_input_add)
                                .getIntrinsicWidth();
                    }
                }
                // Icon ids 1 to 5 let onClick and updateStatusIcons find each icon with
                // findViewById. The phone icon gets id 2, matching its row position 2.
                statusIcon.setId(2);
            }
            else if (accountTypeName.equalsIgnoreCase(AccountType.eSENT_SMS.name()))
            {
                accountMainText.setText(resources.getString(R.string.account_type_sms));
                accountMainText.setCheckMarkDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                accountSubText.setText(resources.getString(R.string.account_type_sms_summary));
                syncing = acctManger.isEnabled(AccountType.eSENT_SMS.learnId);
                if (acctManger.containsKey(AccountType.eSENT_SMS.learnId)) {
                    statusIcon.setBackgroundDrawable(null);
                    statusIcon.setImageResource(R.drawable.ic_input_add);
                    padding = getResources().getDrawable(R.drawable.ic_input_add)
                            .getIntrinsicWidth();
                    statusIcon.setContentDescription("FAILURE");
                    if (learning) {
                        startLoadingAnimation(statusIcon);
                    }
                } else {
                    statusIcon.setContentDescription("SUCCESS");
                    if (learning) {
                        startLoadingAnimation(statusIcon);
                    } else if (syncing) {
                        statusIcon.setBackgroundDrawable(null);
                        statusIcon.setImageResource(R.drawable.progress1);
                        padding = getResources().getDrawable(
                                R.drawable.ic_input_add)
                                .getIntrinsicWidth();
                    } else {
                        statusIcon.setBackgroundDrawable(null);
                        statusIcon.setImageResource(R.drawable.ic_popup_sync_1);
                        padding = getResources().getDrawable(
                                R.drawable.ic_input_add)
                                .getIntrinsicWidth();
                    }
                }
                statusIcon.setId(1);
            }
            else if (accountTypeName
                    .equalsIgnoreCase(AccountType.eFACEBOOK.name()))
            {
                accountMainText.setText(resources
                        .getString(R.string.account_type_facebook));
                accountSubText.setText(resources
                        .getString(R.string.account_type_facebook_summary));

                syncing = acctManger.isEnabled(AccountType.eFACEBOOK.learnId);
                boolean facebookClickFlag = preference.getBoolean("facebook_click_flag", false);

                // Facebook counts as ready only when a session is open with every read permission
                // and the row has been clicked at least once, which sets facebook_click_flag. When
                // dont_learn_while_posting is set, the source is still SUCCESS but shows the
                // static add icon and its default summary.
                if (isFacebookLoggedIn() && facebookClickFlag) {
                    boolean isLearningOff = preference.getBoolean("dont_learn_while_posting", false);
                    if (isLearningOff) {
                        statusIcon.setBackgroundDrawable(null);
                        statusIcon.setImageResource(R.drawable.ic_input_add);
                        padding = getResources().getDrawable(
                                R.drawable.ic_input_add)
                                .getIntrinsicWidth();
                        statusIcon.setContentDescription("SUCCESS");
                    } else {
                        statusIcon.setContentDescription("SUCCESS");
                        // In the ready state, the summary text is replaced by the string the store
                        // keeps for the Facebook learn id.
                        accountSubText.setText(acctManger
                                .getString(AccountType.eFACEBOOK.learnId));
                        if (learning) {
                            startLoadingAnimation(statusIcon);
                        } else if (syncing) {
                            statusIcon.setBackgroundDrawable(null);
                            statusIcon.setImageResource(R.drawable.progress1);
                            padding = getResources()
                                    .getDrawable(R.drawable.ic_input_add)
                                    .getIntrinsicWidth();
                        } else {
                            statusIcon.setBackgroundDrawable(null);
                            statusIcon.setImageResource(R.drawable.ic_popup_sync_1);
                            padding = getResources()
                                    .getDrawable(R.drawable.ic_input_add)
                                    .getIntrinsicWidth();
                        }
                    }
                } else {
                    statusIcon.setBackgroundDrawable(null);
                    statusIcon.setImageResource(R.drawable.ic_input_add);
                    padding = getResources().getDrawable(R.drawable.ic_input_add)
                            .getIntrinsicWidth();
                    statusIcon.setContentDescription("FAILURE");
                    if (learning) {
                        startLoadingAnimation(statusIcon);
                    }
                }
                statusIcon.setId(3);
            }
            else if (accountTypeName
                    .equalsIgnoreCase(AccountType.eTWITTER.name()))
            {
                accountMainText.setText(resources
                        .getString(R.string.account_type_twitter));
                accountSubText.setText(resources
                        .getString(R.string.account_type_twitter_summary));
                syncing = acctManger.isEnabled(AccountType.eTWITTER.learnId);
                // Twitter readiness depends only on an access token being present; after that the
                // dont_learn_while_posting and animation rules match the Facebook branch.
                if (!isTwitterLoggedIn()) {
                    statusIcon.setBackgroundDrawable(null);
                    statusIcon.setImageResource(R.drawable.ic_input_add);
                    padding = getResources()
                            .getDrawable(R.drawable.ic_input_add)
                            .getIntrinsicWidth();
                    statusIcon.setContentDescription("FAILURE");
                    if (learning) {
                        startLoadingAnimation(statusIcon);
                    }
                } else if (preference.getBoolean("dont_learn_while_posting", false)) {
                    statusIcon.setBackgroundDrawable(null);
                    statusIcon.setImageResource(R.drawable.ic_input_add);
                    padding = getResources()
                            .getDrawable(R.drawable.ic_input_add)
                            .getIntrinsicWidth();
                    statusIcon.setContentDescription("SUCCESS");
                } else {
                    statusIcon.setContentDescription("SUCCESS");
                    accountSubText.setText(acctManger.getString(AccountType.eTWITTER.learnId));
                    if (learning) {
                        startLoadingAnimation(statusIcon);
                    } else if (syncing) {
                        statusIcon.setBackgroundDrawable(null);
                        statusIcon.setImageResource(R.drawable.progress1);
                        padding = getResources().getDrawable(
                                R.drawable.ic_input_add)
                                .getIntrinsicWidth();
                    } else {
                        statusIcon.setBackgroundDrawable(null);
                        statusIcon.setImageResource(R.drawable.ic_popup_sync_1);
                        padding = getResources()
                                .getDrawable(R.drawable.ic_input_add)
                                .getIntrinsicWidth();
                    }
                }
                statusIcon.setId(4);
            }
            else if (accountTypeName.equalsIgnoreCase(AccountType.eGMAIL.name()))
            {
                accountMainText.setText(R.string.UI_STRING_MENU_ITEM_12_300);
                accountSubText.setText(R.string.UI_STRING_MENU_ITEM_DESC_12_300);
                syncing = acctManger.isEnabled(AccountType.eGMAIL.learnId);
                // Gmail readiness depends on gmailHelper reporting an account, and the rest of the
                // icon logic matches Twitter.
                if (!gmailHelper.hasAccount()) {
                    statusIcon.setBackgroundDrawable(null);
                    statusIcon.setImageResource(R.drawable.ic_input_add);
                    padding = getResources()
                            .getDrawable(R.drawable.ic_input_add)
                            .getIntrinsicWidth();
                    statusIcon.setContentDescription("FAILURE");
                    if (learning) {
                        startLoadingAnimation(statusIcon);
                    }
                } else if (preference.getBoolean("dont_learn_while_posting", false)) {
                    statusIcon.setBackgroundDrawable(null);
                    statusIcon.setImageResource(R.drawable.ic_input_add);
                    padding = getResources()
                            .getDrawable(R.drawable.ic_input_add)
                            .getIntrinsicWidth();
                    statusIcon.setContentDescription("SUCCESS");
                } else {
                    statusIcon.setContentDescription("SUCCESS");
                    accountSubText.setText(acctManger.getString(AccountType.eGMAIL.learnId));
                    if (learning) {
                        startLoadingAnimation(statusIcon);
                    } else if (syncing) {
                        statusIcon.setBackgroundDrawable(null);
                        statusIcon.setImageResource(R.drawable.progress1);
                        padding = getResources().getDrawable(
                                R.drawable.ic_input_add)
                                .getIntrinsicWidth();
                    } else {
                        statusIcon.setBackgroundDrawable(null);
                        statusIcon.setImageResource(R.drawable.ic_popup_sync_1);
                        padding = getResources()
                                .getDrawable(R.drawable.ic_input_add)
                                .getIntrinsicWidth();
                    }
                }
                statusIcon.setId(5);
            }
            accountMainText.setPadding(2, 10, padding, 0);
            accountSubText.setPadding(2, 0, padding, 8);
            accountMainText.setPadding(2, 10, padding, 0);
            // This call runs once per record, so the feature row's subtitle ends up with the
            // padding left by the last record.
            contextFeatureSubText.setPadding(2, 0, padding, 8);
            statusIcons.put(accountTypeName, statusIcon);
            accountItem.setOnClickListener(this);
            // Each record row goes in at i+1, right after the feature row.
            accountsContainer.addView(accountItem, i + 1);
        }

        importItem = (RelativeLayout) View.inflate(context,
                R.layout.account_settings, null);
        importSubText = (TextView) importItem
                .findViewById(R.id.account_settings_subTxt);
        importSubText.setText(resources.getString(R.string.mydict_import_subtext));
        importMainText = (CheckedTextView) importItem
                .findViewById(R.id.account_settings_mainTxt);
        importMainText.setText(resources.getString(R.string.mydict_list_item_import));
        importMainText.setCheckMarkDrawable(new ColorDrawable(Color.TRANSPARENT));
        importMainText.setPadding(2, 10, padding, 0);
        importSubText.setPadding(2, 10, padding, 0);
        statusIcon = (ImageView) importItem
                .findViewById(R.id.account_setting_account_status_icon);
        statusIcon.setImageResource(R.drawable.ic_menu_upload);
        statusIcon.setContentDescription("SUCCESS");
        importItem.setOnClickListener(this);
        // Adding at the current child count puts the import row last, at position n+1, which is 6
        // when there are five records.
        accountsContainer.addView(importItem, accountsContainer.getChildCount());
        // This has to run after every row exists, because it walks children 1 to n and the import
        // row.
        setContextFeatureEnabled(context_feature);
    }

    /**
     * Builds a looping six-frame animation from progress1 to progress6, 100 ms per frame, so one
     * full cycle takes 600 ms. It is set as the icon's background with the foreground image
     * cleared, and then posted to the view as a Runnable so that it starts cycling. A null view is
     * ignored.
     */
    public void startLoadingAnimation(ImageView caller)
    {
        if (null != caller)
        {
            AnimationDrawable frameAnimation = new AnimationDrawable();
            Drawable iCon;
            iCon = (Drawable) getResources().getDrawable(R.drawable.progress1);
            frameAnimation.addFrame(iCon, 100);

            iCon = (Drawable) getResources().getDrawable(R.drawable.progress2);
            frameAnimation.addFrame(iCon, 100);

            iCon = (Drawable) getResources().getDrawable(R.drawable.progress3);
            frameAnimation.addFrame(iCon, 100);

            iCon = (Drawable) getResources().getDrawable(R.drawable.progress4);
            frameAnimation.addFrame(iCon, 100);

            iCon = (Drawable) getResources().getDrawable(R.drawable.progress5);
            frameAnimation.addFrame(iCon, 100);

            iCon = (Drawable) getResources().getDrawable(R.drawable.progress6);
            frameAnimation.addFrame(iCon, 100);

            frameAnimation.setOneShot(false);
            caller.setImageDrawable(null);
            caller.setBackgroundDrawable(frameAnimation);

            // If the background is reported as running, callbacks already posted for the drawable
            // are removed from the view before it is posted again.
            if (caller.getBackground() instanceof AnimationDrawable)
            {
                AnimationDrawable l = (AnimationDrawable) caller.getBackground();
                if (l.isRunning())
                    caller.removeCallbacks(frameAnimation);
            }
            caller.post(frameAnimation);
        }
    }

    /**
     * Refreshes only the icons whose background is not a running animation and whose content
     * description is SUCCESS. Row position i+1 serves as the child index, the icon id and the
     * learn id passed to isEnabled, so rows and ids must line up as buildAccountList laid them
     * out.
     */
    private void updateStatusIcons()
    {

        for (int i = 0; i < accountManager.getAllRecords().size(); i++)
        {
            RelativeLayout accountItem = (RelativeLayout) accountsContainer.getChildAt(i + 1);
            ImageView statusIcon = (ImageView) accountItem.findViewById(i + 1);
            if (!(statusIcon.getBackground() instanceof AnimationDrawable)
                    || !((AnimationDrawable) statusIcon.getBackground())
                    .isRunning())
            {
                if ("SUCCESS".equalsIgnoreCase(statusIcon.getContentDescription().toString()))
                {
                    if (accountManager.isEnabled(i + 1))
                    {
                        statusIcon.setBackgroundDrawable(null);
                        statusIcon.setImageResource(R.drawable.progress1);
                    }
                    else
                    {
                        statusIcon.setBackgroundDrawable(null);
                        statusIcon.setImageResource(R.drawable.ic_popup_sync_1);
                    }
                }
            }
        }
    }

    /**
     * With no active session, a new Session built for this activity is checked instead. The result
     * is true only if it is open and holds all of FACEBOOK_READ_PERMISSIONS.
     */
    private boolean isFacebookLoggedIn() {
        Session session = Session.getActiveSession();
        if (session == null) {
            session = new Session(this);
        }
        return session.isOpened() && session.getPermissions().containsAll(PrefKeys.FACEBOOK_READ_PERMISSIONS);
    }

    private boolean isTwitterLoggedIn() {
        return twitter.hasAccessToken();
    }

    /**
     * Turns the learn id into a label: Facebook, Twitter, or GMail for any other id. It shows a
     * toast built by formatting the social_acc_add string with that label, sends what=1 with the
     * id to the UI handler, and starts a FacebookUserNameFetcher thread that is given a what=2
     * message for the same id.
     */
    public void addSocialAccount(int accountId) {
        String account;
        if (accountId == AccountType.eFACEBOOK.learnId) {
            account = "Facebook";
        } else if (accountId == AccountType.eTWITTER.learnId) {
            account = "Twitter";
        } else {
            account = "GMail";
        }
        String notification = resources.getString(R.string.social_acc_add);
        notification = String.format(notification, account);
        Toast.makeText(context, notification, Toast.LENGTH_SHORT).show();
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = accountId;
        uiHandler.sendMessage(msg);
        Message fetcherMsg = new Message();
        fetcherMsg.what = 2;
        fetcherMsg.arg1 = accountId;
        new Thread(new FacebookUserNameFetcher(this, accountId, fetcherMsg, account)).start();
    }

    @Override
    public void onClick(View view)
    {
        // Rows are told apart by their position in the container rather than by view id, so the
        // case numbers follow the layout built in buildAccountList.
        int viewId = accountsContainer.indexOfChild(view);
        clickedItem = (RelativeLayout) view;
        switch (viewId)
        {
            case 0:
                setContextFeatureEnabled(!contextFeatureCheck.isChecked());
                break;
            case 1:
                // The SMS learn pass and the SMS settings screen are both skipped while
                // KPTAdaptxtIME.alternateLayout is set. Otherwise prepareLearning runs before the
                // service is started, and only when the store contains the SMS learn id as a key.
                if (accountManager.containsKey(AccountType.eSENT_SMS.learnId) && !KPTAdaptxtIME.alternateLayout)
                {
                    learnController.prepareLearning(AccountType.eSENT_SMS.learnId, accountManager);
                    Intent serviceIntent = new Intent(context, KPTATXLearnManagerService.class);
                    serviceIntent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());
                    serviceIntent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(),
                            AccountType.eSENT_SMS.learnId);
                    startService(serviceIntent);
                }
                if(!KPTAdaptxtIME.alternateLayout)
                {
                    Intent smsIntent = new Intent(context, KPTSocialAccountSettings.class);
                    smsIntent.putExtra("account_id", AccountType.eSENT_SMS.learnId);
                    startActivity(smsIntent);
                }
                break;
            case 2:
                // Phone always opens its settings screen, and first prepares and starts a learn
                // pass when the store contains the phone learn id.
                if (accountManager.containsKey(AccountType.ePHONE.learnId))
                {
                    learnController.prepareLearning(AccountType.ePHONE.learnId, accountManager);
                    Intent serviceIntent = new Intent(context, KPTATXLearnManagerService.class);
                    serviceIntent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());
                    serviceIntent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(),
                            AccountType.ePHONE.learnId);
                    startService(serviceIntent);
                }
                Intent phoneIntent = new Intent(context, KPTSocialAccountSettings.class);
                phoneIntent.putExtra("account_id", AccountType.ePHONE.learnId);
                startActivity(phoneIntent);
                break;
            case 3:
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = prefs.edit();
                // Setting facebook_click_flag is what allows a later rebuild to show Facebook as
                // ready, and dont_learn_while_posting is cleared on every Facebook click.
                editor.putBoolean("facebook_click_flag", true);
                editor.putBoolean("dont_learn_while_posting", false);
                editor.commit();
                // The row's state is read back from the content description of icon id 3, as
                // buildAccountList set it.
                String fbStatus = view.findViewById(3).getContentDescription().toString();
                if ("SUCCESS".equals(fbStatus))
                {
                    if (accountManager.containsKey(AccountType.eFACEBOOK.learnId))
                    {
                        if (learnController.hasNetworkConnection())
                        {
                            Intent serviceIntent = new Intent(context, KPTATXLearnManagerService.class);
                            serviceIntent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());
                            serviceIntent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(),
                                    AccountType.eFACEBOOK.learnId);
                            startService(serviceIntent);
                        } else {
                            showNoNetworkToast();
                        }
                    }
                    Intent fbIntent = new Intent(context, KPTSocialAccountSettings.class);
                    fbIntent.putExtra("account_id", AccountType.eFACEBOOK.learnId);
                    startActivity(fbIntent);
                }
                else
                {
                    // A Facebook row that is not ready starts sign-in only when there is a network
                    // connection; handleFacebookSession finishes the work once the session opens.
                    if (learnController.hasNetworkConnection()) {
                        loginFacebook();
                    }
                    else {
                        showNoNetworkToast();
                    }
                }
                break;
            case 4:
                // Twitter follows the Facebook pattern, using icon id 4. It clears
                // dont_learn_while_posting but does not touch the click flag.
                String twitStatus = view.findViewById(4).getContentDescription().toString();
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
                edit.putBoolean("dont_learn_while_posting", false);
                edit.commit();
                if ("SUCCESS".equals(twitStatus))
                {
                    if (accountManager.containsKey(AccountType.eTWITTER.learnId))
                    {
                        if (learnController.hasNetworkConnection())
                        {
                            Intent serviceIntent = new Intent(context, KPTATXLearnManagerService.class);
                            serviceIntent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());
                            serviceIntent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(),
                                    AccountType.eTWITTER.learnId);
                            startService(serviceIntent);
                        } else {
                            showNoNetworkToast();
                        }
                    }
                    Intent twitterIntent = new Intent(context, KPTSocialAccountSettings.class);
                    twitterIntent.putExtra("account_id", AccountType.eTWITTER.learnId);
                    startActivity(twitterIntent);
                }
                else
                {
                    if (learnController.hasNetworkConnection())
                    {
                        // sentForLogin keeps repeated taps from starting a second Twitter login
                        // while one is already under way.
                        if (!twitter.sentForLogin) {
                            twitter.TwitterLogin(true);
                        }
                    }
                    else {
                        showNoNetworkToast();
                    }
                }
                break;
            case 5:
                onGmailItemClick(view);
                break;
            case 6:
                // This guard keeps two imports from running at the same time; a tap while one is
                // still pending or running does nothing.
                if (importTask == null || importTask.getStatus() == AsyncTask.Status.FINISHED)
                {
                    importTask = new ImportTask();
                    importTask.execute(new String[] {
                            "IMPORT", "IMPORT"
                    });
                }
                break;
        }
    }

    /**
     * Icon id 5 carries the Gmail state. A ready account re-binds the store and starts learning;
     * otherwise, when there is a network connection, the account picker opens and its result comes
     * back through onActivityResult.
     */
    private void onGmailItemClick(View view)
    {
        String status = view.findViewById(5).getContentDescription().toString();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putBoolean("dont_learn_while_posting", false);
        edit.commit();
        if ("SUCCESS".equals(status)) {
            gmailHelper.setLearnChecker(accountManager);
            gmailHelper.startLearning();
        } else {
            if (learnController.hasNetworkConnection()) {
                gmailHelper.startAccountPicker();
            } else {
                showNoNetworkToast();
            }
        }
    }

    /**
     * Stores the flag under app_context_feature and greys out or restores the record rows and the
     * import row. Row 0 itself is never disabled, so the toggle can always be turned back on.
     */
    private void setContextFeatureEnabled(boolean isChecked) {
        if (isChecked){
            contextFeatureSubText.setText(R.string.UI_STRING_MENUITEM_DESC_20A_700);
        }
        else {
            contextFeatureSubText.setText(R.string.UI_STRING_MENUITEM_DESC_20B_700);
        }
        contextFeatureCheck.setChecked(isChecked);
        prefs.edit().putBoolean("app_context_feature", isChecked).commit();
        RelativeLayout accountItem;
        // The loop bound comes from the store's current record count, which must match the number
        // of rows on screen or getChildAt may return the wrong child.
        for (int i = 0; i < accountManager.getAllRecords().size(); i++) {
            accountsContainer.getChildAt(i + 1).setEnabled(isChecked);
            accountsContainer.getChildAt(i + 1).setFocusable(isChecked);
            accountsContainer.getChildAt(i + 1).setClickable(isChecked);
            accountItem = (RelativeLayout) accountsContainer.getChildAt(i + 1);
            CheckedTextView mainText = (CheckedTextView) accountItem
                    .findViewById(R.id.account_settings_mainTxt);
            TextView subText = (TextView) accountItem
                    .findViewById(R.id.account_settings_subTxt);
            mainText.setTextColor(isChecked ? Color.WHITE : Color.GRAY);
            subText.setTextColor(isChecked ? Color.WHITE : Color.GRAY);
        }
        importItem.setEnabled(isChecked);
        importItem.setFocusable(isChecked);
        importItem.setClickable(isChecked);
        importMainText.setTextColor(isChecked ? Color.WHITE : Color.GRAY);
        importSubText.setTextColor(isChecked ? Color.WHITE : Color.GRAY);
    }

    private void showNoNetworkToast() {
        Toast.makeText(context, getResources().getString(R.string.no_network_connectivity),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preference, String keyValue)
    {
        // Message.obtain takes a pooled message. Only obj is set, to the changed key, and what is
        // left at 0.
        Message message = Message.obtain();
        message.obj = keyValue;
        prefHandler.sendMessage(message);
    }

    /**
     * Called when the connector's service becomes ready after onResume found it missing; the
     * engine is attached to this activity so the import can use it.
     */
    @Override
    public void onServiceReady(CoreEngine api) {
        dictLearner = api;
        if (dictLearner != null) {
            dictLearner.attach(this);
        }
    }

    /**
     * These static accessors hand private fields of a given instance to code outside the activity.
     */
    public static LearnAccountDb getAccountManager(KPTLearnFromActivity target) {
        return target.accountManager;
    }

    public static FontLoader getLearnController(KPTLearnFromActivity target) {
        return target.learnController;
    }

    public static RelativeLayout getClickedItem(KPTLearnFromActivity target) {
        return target.clickedItem;
    }

    public static LinearLayout getAccountsContainer(KPTLearnFromActivity target) {
        return target.accountsContainer;
    }

    public static Handler getUiHandler(KPTLearnFromActivity target) {
        return target.uiHandler;
    }

    public static GmailAccountManager getGmailHelper(KPTLearnFromActivity target) {
        return target.gmailHelper;
    }

    public static Context getContext(KPTLearnFromActivity target) {
        return target.context;
    }

    public static void populateAccounts(KPTLearnFromActivity obj, LinearLayout accountsContainer)
    {
        obj.buildAccountList(accountsContainer);
    }

    public static KPTTwitter getTwitter(KPTLearnFromActivity target) {
        return target.twitter;
    }

    /**
     * Passes session state changes on to handleFacebookSession.
     */
    public static void onFacebookSessionChange(KPTLearnFromActivity target,Session session, SessionState state, Exception exception)
    {
        target.handleFacebookSession(session, state, exception);
    }

    /**
     * The notification auto-cancels when tapped and opens KPTSocialAccountManagerActivity through
     * an immutable PendingIntent with request code 0. It always uses notificationId, so it
     * replaces any earlier one.
     */
    public void showImportNotification()
    {
        NotificationManager notifyMan = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launchIntent = new Intent(context,
                KPTSocialAccountManagerActivity.class);
        String tickerText = context.getResources().getString(
                R.string.T100_UI_STRING_NOTIFICATIONBAR_MESSAGETEXT_1);
        Notification notification = new Notification(R.drawable.notification_icon,
                tickerText, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                launchIntent, PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context, tickerText, tickerText,
                pendingIntent);
        notifyMan.notify(notificationId, notification);
    }

    /**
     * The import runs as a raw AsyncTask: the progress dialog is shown on the UI thread, the
     * dictionary is read and learned in the background, and the result is handled back on the UI
     * thread.
     */
    class ImportTask extends AsyncTask {

        /**
         * Stays false unless the engine's learnBuffer returns true, so a null engine gives the
         * failure result.
         */
        boolean success;

        @Override
        protected Object doInBackground(Object[] params)
        {
            return readUserDictionary((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            finishImport((String) result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(KPTLearnFromActivity.getContext(KPTLearnFromActivity.this),
                    getResources().getString(R.string.title_wait),
                    getResources().getString(R.string.mydict_dialog_message), true, false);
        }

        protected String readUserDictionary(String... wordType)
        {
            // The empty selection and null arguments query every word in the platform user
            // dictionary, with no set order.
            Cursor userCursor = KPTLearnFromActivity.getContext(KPTLearnFromActivity.this).getContentResolver()
                    .query(UserDictionary.Words.CONTENT_URI,
                            WORD_PROJECTION,
                            "",                // selection
                            null,                // selection args
                            null);            // sort order
            if (null != userCursor && userCursor.getCount() > 0) {
                String words = "";

                if (userCursor.moveToFirst()) {
                    while (!userCursor.isAfterLast()) {

                        // Words are joined one per line, each followed by a newline; for example,
                        // rows "foo" and "bar" give "foo\nbar\n".
                        words = words + userCursor.getString(1) + "\n";
                        userCursor.moveToNext();
                    }
                }
                userCursor.close();

                if (dictLearner != null) {
                    success = dictLearner.learnBuffer(words);
                }
                if (success) {
                    return "user dict success";
                } else {
                    return "user dict failure";
                }
            } else {
                if (userCursor != null) {
                    userCursor.close();
                }
                // A null or empty cursor gives this result, and the engine is not called.
                return "no user dict";
            }
        }

        /**
         * The result string is not looked at here: the dialog is dismissed and the same
         * notification is shown for every outcome.
         */
        protected void finishImport(String result)
        {
            progressDialog.dismiss();
            showImportNotification();
        }
    }

    /**
     * Only a successful Twitter authentication does anything, by registering the account; failure
     * and logout events are accepted and ignored.
     */
    public class TwitterAuthCallback implements TwitterSessionEvents.TwitterAuthListener, TwitterSessionEvents.TwitterLogoutListener
    {

        @Override
        public void onAuthSucceed() {
            addSocialAccount(AccountType.eTWITTER.learnId);
        }

        @Override
        public void onAuthFail(String error) {

        }

        @Override
        public void onLogoutBegin() {

        }

        @Override
        public void onLogoutFinish() {

        }
    }

    /**
     * When the active session is not open, a login dialog asks for the read permissions. When it
     * is open and already holds the basic permissions, a request for the read permissions is
     * passed to the session's ___9 method. An open session without the basic permissions is left
     * as it is.
     */
    private void loginFacebook() {
        Session session = Session.getActiveSession();
        if (!session.isOpened()) {
            FacebookLoginDialog login = new FacebookLoginDialog(this);
            login.setReadPermissions(PrefKeys.FACEBOOK_READ_PERMISSIONS);
            login.login(this);
        } else {
            if (session.isOpened()
                    && session.getPermissions().containsAll(PrefKeys.FACEBOOK_BASIC_PERMISSIONS)) {
                session
                        .___9(new Session.NewPermissionsRequest(this,
                                PrefKeys.FACEBOOK_READ_PERMISSIONS));
            }
        }
    }

    /**
     * Only an open session that holds every read permission starts Facebook learning and registers
     * the account; every other state and any exception are ignored.
     */
    private void handleFacebookSession(Session session, SessionState state, Exception exception) {
        if (session.isOpened()
                && session.getPermissions().containsAll(PrefKeys.FACEBOOK_READ_PERMISSIONS))
        {
            startFacebookLearning();
            addSocialAccount(AccountType.eFACEBOOK.learnId);
        }
    }

    private void startFacebookLearning() {
        boolean dontLearn = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "dont_learn_while_posting", false);
        // No learn pass starts while dont_learn_while_posting is true.
        if (!dontLearn)
        {
            Intent serviceIntent = new Intent(context, KPTATXLearnManagerService.class);
            serviceIntent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());
            serviceIntent.putExtra(
                    KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(),
                    AccountType.eFACEBOOK.learnId);
            context.startService(serviceIntent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        facebookHelper.onPause();
        // The Twitter dialog is closed when the activity pauses, so it does not remain open while
        // the activity is in the background.
        twitter.dismisDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        facebookHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        facebookHelper.onDestroy();
        // The engine is detached and released, and the listener removed, before both references
        // are cleared.
        if (dictLearner != null) {
            dictLearner.detach();
            dictLearner.release();
        }
        if (learnerProvider != null) {
            learnerProvider.removeListener(this);
            learnerProvider.release();
        }
        dictLearner = null;
        learnerProvider = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1993 asks for a new auth token. Code 1601 delivers a chosen account name
        // under KEY_ACCOUNT_NAME, which is stored and registered, and the old token is invalidated
        // before a new one is requested. All other codes go to the active Facebook session and to
        // the helper.
        if (requestCode == 1993) {
            if (gmailHelper != null) {
                gmailHelper.setLearnChecker(accountManager);
                gmailHelper.requestAuthToken();
            }
        } else if (requestCode == 1601) {
            if (gmailHelper != null && data != null) {
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                gmailHelper.setAccountName(accountName);
                addSocialAccount(AccountType.eGMAIL.learnId);
                gmailHelper.setLearnChecker(accountManager);
                gmailHelper.invalidateToken();
                gmailHelper.requestAuthToken();
            }
        } else {
            Session.getActiveSession().onActivityResult(this, requestCode,resultCode, data);
            facebookHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
