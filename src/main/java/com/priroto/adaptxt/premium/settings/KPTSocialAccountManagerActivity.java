/*
 * Shows one row for each Facebook, Twitter and GMail record from LearnAccountDb, and lets the user
 * link or unlink each account. onCreate builds the rows. Each status icon gets a fixed id (3, 4 or
 * 5) and a content description of SUCCESS or FAILURE. onClick reads both, checks the network, and
 * then opens either an unlink confirmation dialog or a login or account picker. Login results come
 * back through TwitterAuthCallback, the Facebook session callback and onActivityResult, and they
 * end in addAccount or unlinkAccount, which post messages to the shared AccountHandler. A Facebook
 * post passed in the intent waits in pendingPostData until a session holding publish permissions
 * lets it go to KPTATXLearnManagerService.
 */
package com.priroto.adaptxt.premium.settings;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.util.AccountType;
import com.twitter.android.KPTTwitter;
import com.twitter.android.TwitterSessionEvents;

import java.util.ArrayList;

import app.core.FacebookLoginDialog;
import app.core.FacebookSessionHelper;
import app.core.FacebookStatusCallback;
import app.core.FacebookUnlinkCancelListener;
import app.core.FacebookUnlinkOkListener;
import app.core.TwitterUnlinkCancelListener;
import app.core.TwitterUnlinkOkListener;
import app.core.AccountDisconnectListener;
import app.core.NoOpClickListener;
import app.core.AccountHandler;
import app.core.AccountNameFetcher;
import app.core.LearnAccountDb;
import app.core.GmailAccountManager;
import app.core.PrefKeys;
import app.core.FontLoader;

/**
 * Displays the list of Social Accounts
 */
public class KPTSocialAccountManagerActivity extends Activity implements View.OnClickListener {

    /*
     * Initial Declarations
     */
    private Context appContext;
    private SharedPreferences prefs;
    /**
     * A single editor is kept for the activity's lifetime and is also handed out through
     * getPrefsEditor. Each write here is followed by commit().
     */
    private SharedPreferences.Editor prefsEditor;
    private LinearLayout container;
    /**
     * Holds the row whose icon was clicked last. onClick sets it before any dialog opens, so it is
     * only meaningful after a click.
     */
    private RelativeLayout rowLayout;
    private FontLoader networkChecker;
    private Resources resources;
    /**
     * Receives Facebook session changes for this activity. It is passed to the session helper in
     * onCreate.
     */
    private Session.u2cb callback = new FacebookStatusCallback(this);
    /**
     * Receives the what=1, 3 and 4 messages posted from this class. addAccount also gives a what=2
     * message to AccountNameFetcher.
     */
    private Handler handler = new AccountHandler(this);
    private LearnAccountDb accountManager;
    private FacebookSessionHelper sessionHelper;
    private FacebookLoginDialog facebookLoginHelper;
    /**
     * This is the Facebook text from the "mpostfbdata" extra. While it is non-null, login asks for
     * publish permissions and handleFacebookSession posts this text instead of starting learning.
     */
    private String pendingPostData = null;
    private KPTTwitter twitter;
    private GmailAccountManager gmailHelper;

    /**
     * Called when the activity is first created.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        resources = getResources();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        prefsEditor = prefs.edit();
        Intent intent = getIntent();
        // When this extra is present, onCreate ends by starting a Facebook login for publishing.
        pendingPostData = intent.getStringExtra("mpostfbdata");
        String twitterPost = intent
                .getStringExtra("mposttwitterdata");
        sessionHelper = new FacebookSessionHelper(this, callback);
        // The session helper is created before the rows are built, because isFacebookReady reads
        // the active session while the rows are populated.
        sessionHelper.onCreate(savedInstanceState);
        twitter = new KPTTwitter(appContext, null, new TwitterAuthCallback());
        if (twitterPost != null) {
            // The Twitter text is only stored on the KPTTwitter object here. Nothing in this class
            // posts it.
            twitter.setpostString(twitterPost);
        }
        networkChecker = new FontLoader(appContext);
        gmailHelper = new GmailAccountManager(this);

        ScrollView scrollView = new ScrollView(appContext);
        container = new LinearLayout(appContext);
        container.setOrientation(LinearLayout.VERTICAL);
        // The rows are built only after twitter, networkChecker and gmailHelper exist, because the
        // row code asks each of them for its link state.
        populateAccountRows(container);
        scrollView.addView(container);
        setContentView(scrollView);

        if (pendingPostData != null) {

            // Passing false asks for publish permissions, so the pending post can be sent once the
            // session opens.
            startFacebookLogin(false);
        }
    }

    /**
     * Relays Twitter login and logout results to the account list. A successful login adds the
     * account, and a finished logout unlinks it.
     */
    public class TwitterAuthCallback
            implements
            TwitterSessionEvents.TwitterAuthListener,
            TwitterSessionEvents.TwitterLogoutListener {

        @Override
        public void onAuthSucceed() {
            // Twitter's scheduled jobs are reset before the account is added, so they use the new
            // login.
            networkChecker.rescheduleAllForTwitter(twitter);
            addAccount(AccountType.eTWITTER.learnId);
        }

        @Override
        public void onAuthFail(String error) {

        }

        @Override
        public void onLogoutBegin() {

        }

        @Override
        public void onLogoutFinish() {
            unlinkAccount(AccountType.eTWITTER.learnId);
        }
    }

    // /
    // / Create Social View
    // /
    @SuppressWarnings("deprecation")
    private void populateAccountRows(LinearLayout container) {
        // The account db is created here and then shared with gmailHelper. onActivityResult passes
        // the same instance to gmailHelper again.
        accountManager = new LearnAccountDb(appContext);
        gmailHelper.setLearnChecker(accountManager);
        ArrayList<LearnAccountDb.AccountRecord> accountDetails = accountManager.getAllRecords();
        // skip the first two entries
        accountDetails.remove(0);
        // The first two records are dropped without being looked at, so getAllRecords must return
        // at least two. For example, four records give two rows.
        accountDetails.remove(0);
        // This is the default right padding of the text. It is declared outside the loop, so once
        // a linked row replaces it with the delete icon's intrinsic width, later rows keep that
        // width.
        int padding = 48;

        for (int account = 0; account < accountDetails.size(); account++) {
            RelativeLayout child = (RelativeLayout) View.inflate(appContext,
                    R.layout.account_mgr_setting, null);
            ImageView settingImg = (ImageView) child
                    .findViewById(R.id.account_setting_account_status_icon);
            final ImageView statusImage = (ImageView) child
                    .findViewById(R.id.account_setting_account_status_icon);
            // The row's status icon has an id in the layout, but a matching account type below
            // replaces that id with 3, 4 or 5, which onClick uses to tell the rows apart.
            final CheckedTextView mainText = (CheckedTextView) child.findViewById(R.id.account_settings_mainTxt);
            /**
             * Replaces the check mark with a transparent drawable instead of changing the asset images,
             * so that the padding of mainText and subText can be set freely.
             * Some devices handle this differently than the default implementation of CheckedTextView.
             */
            Drawable d = new ColorDrawable(0x00000000);
            mainText.setCheckMarkDrawable(d);
            final TextView subText = (TextView) child.findViewById(R.id.account_settings_subTxt);
            // get account name and id from the list.
            LearnAccountDb.AccountRecord record = accountDetails.get(account);
            String accountTypeName = record.accountName;

            // Record names are compared without regard to case against the AccountType constant
            // names. A record that matches none of the three types still adds a row, but that row
            // keeps its layout id and no click branch handles it.
            if (accountTypeName.equalsIgnoreCase(AccountType.eFACEBOOK.name())) {
                mainText.setText(resources
                        .getString(R.string.account_type_facebook));
                boolean isFaceBookClicked = prefs.getBoolean("facebook_click_flag", false);
                // Facebook counts as linked only if the session check passes and the user has
                // clicked the Facebook row at least once, because onClick is what sets
                // facebook_click_flag.
                if (isFacebookReady() && isFaceBookClicked) {
                    subText.setText(record.userId);
                    statusImage.setBackgroundResource(android.R.drawable.ic_menu_delete);
                    statusImage.setContentDescription("SUCCESS");
                    Drawable dw = getResources().getDrawable(android.R.drawable.ic_menu_delete);
                    padding = dw.getIntrinsicWidth();
                } else {
                    setStatusView(statusImage, subText, resources
                            .getString(R.string.account_type_facebook_summary),
                            false);
                }
                statusImage.setId(3);
            }
            if (accountTypeName.equalsIgnoreCase(AccountType.eTWITTER.name())) {
                mainText.setText(resources
                        .getString(R.string.account_type_twitter));
                if (isTwitterLoggedIn()) {
                    subText.setText(record.userId);
                    // Linked rows set the icon as a background, while setStatusView sets an image
                    // and clears the background. This is how the unlinked state replaces the
                    // linked icon.
                    settingImg.setBackgroundResource(android.R.drawable.ic_menu_delete);
                    statusImage.setContentDescription("SUCCESS");
                    Drawable dw = getResources().getDrawable(android.R.drawable.ic_menu_delete);
                    padding = dw.getIntrinsicWidth();
                } else {
                    setStatusView(statusImage, subText, resources
                            .getString(R.string.account_type_twitter_summary), false);
                }
                settingImg.setId(4);
            }
            if (accountTypeName.equalsIgnoreCase(AccountType.eGMAIL.name())) {
                mainText.setText(resources
                        .getString(R.string.UI_STRING_MENU_ITEM_12_300));
                if (gmailHelper.hasAccount()) {
                    subText.setText(record.userId);
                    settingImg.setBackgroundResource(android.R.drawable.ic_menu_delete);
                    statusImage.setContentDescription("SUCCESS");
                    Drawable dw = getResources().getDrawable(android.R.drawable.ic_menu_delete);
                    padding = dw.getIntrinsicWidth();
                } else {
                    setStatusView(statusImage, subText, resources
                                    .getString(R.string.UI_STRING_MENU_ITEM_DESC_12_300), false);
                }
                settingImg.setId(5);
            }
            // Avoid the check mark overlap over text
            mainText.setPadding(10, 10, padding, 0);
            subText.setPadding(10, 0, padding, 8);
            // Register click listeners on the status icons
            statusImage.setOnClickListener(this);
            settingImg.setOnClickListener(this);
            // finally add the Joined social account Views
            container.addView(child);

        }

    }

    /**
     * Marks a row as linked or unlinked. The content description it writes is what onClick tests
     * to choose between unlinking and linking.
     */
    private void setStatusView(ImageView statusImage, TextView subText, String message,
                               boolean isEnabled) {
        subText.setText(message);
        // The background is cleared so that a delete icon set as a background by
        // populateAccountRows does not stay under the new image.
        statusImage.setBackgroundDrawable(null);
        if (isEnabled) {
            statusImage.setImageResource(android.R.drawable.ic_menu_delete);
            statusImage.setContentDescription("SUCCESS");
        } else {
            statusImage.setImageResource(R.drawable.ic_input_add);
            statusImage.setContentDescription("FAILURE");
        }
    }

    private boolean isFacebookReady() {
        Session session = Session.getActiveSession();
        if (session == null) {
            // When there is no active session, a new Session is checked instead, so the calls
            // below never run on null.
            session = new Session(this);
        }
        // check for access token and permissions
        return session.ˊ()
                && session.ʻ().containsAll(
                PrefKeys.READ_PERMISSIONS);

    }

    private boolean isTwitterLoggedIn() {
        return twitter.hasAccessToken();
    }

    @Override
    public void onClick(View view) {
        // The clicked icon is assumed to sit in a LinearLayout inside the row's RelativeLayout.
        // The row is saved for the dialog listeners, which can read it through getRowLayout.
        rowLayout = (RelativeLayout) (((LinearLayout) view.getParent())
                .getParent());
        final int id = view.getId();

        /*
         * Puts the Separate flag for facebook when clicked
         */
        if (id == 3) {
            // This flag is set on every Facebook click, before the branch runs. After that,
            // populateAccountRows shows Facebook as linked whenever the session check passes.
            prefsEditor.putBoolean("facebook_click_flag", true);
            prefsEditor.commit();

            if ("SUCCESS".equals(view.getContentDescription().toString())) {
                if (networkChecker.hasNetworkConnection()) {
                    confirmFacebookUnlink();
                } else {
                    Toast.makeText(appContext, getResources().getString(R.string.no_network_connectivity),Toast.LENGTH_SHORT).show();
                }
            } else {
                if (networkChecker.hasNetworkConnection()) {
                    startFacebookLogin(true);
                } else {
                    Toast.makeText(appContext, getResources().getString(R.string.no_network_connectivity),Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (id == 4) {
            if ("SUCCESS".equals(view.getContentDescription().toString())) {
                if (networkChecker.hasNetworkConnection()) {
                    confirmTwitterUnlink();
                } else {
                    Toast.makeText(appContext, getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (networkChecker.hasNetworkConnection()) {
                    // sentForLogin stops a second Twitter login from starting while one is already
                    // under way.
                    if (!twitter.sentForLogin) {
                        twitter.TwitterLogin(false);
                    }
                } else {
                    Toast.makeText(appContext, getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
                }
            }

        }
        if (id == 5) {
            if ("SUCCESS".equals(view.getContentDescription().toString())) {
                if (networkChecker.hasNetworkConnection()) {
                    confirmGmailUnlink();
                } else {
                    Toast.makeText(appContext, getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (networkChecker.hasNetworkConnection()) {
                    // The picked account comes back to onActivityResult.
                    gmailHelper.startAccountPicker();
                } else {
                    Toast.makeText(appContext, getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // When Back is pressed while the Twitter dialog is open, the dialog closes, a what=1,
        // arg1=1 message is posted to the handler 500 ms later, and the key is consumed so the
        // activity stays open.
        if (twitter.mTwitterDialog != null && twitter.mTwitterDialog.isShowing()) {
            twitter.mTwitterDialog.dismiss();
            Message message = handler.obtainMessage(1, 1, 0);
            handler.sendMessageDelayed(message, 500);
            return true;
        } else {
            // In every other case Back finishes the activity, and super still receives the key.
            this.finish();

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Alert box to Disconnect Social account
     */

    private void confirmFacebookUnlink() {
        // //Show an alert to the user if the user
        // //want unlink the Account
        AlertDialog.Builder alertbox = new AlertDialog.Builder(appContext);
        String confirmMsg = resources.getString(R.string.account_alert_msg);
        alertbox.setMessage(confirmMsg);
        alertbox.setPositiveButton(resources.getString(R.string.alert_dialog_ok),
                new FacebookUnlinkOkListener(this));
        alertbox.setNegativeButton(resources.getString(android.R.string.cancel),
                new FacebookUnlinkCancelListener(this));
        AlertDialog alert = alertbox.create();
        alert.show();

    }

    private void confirmTwitterUnlink() {
        // //Show an alert to the user if the user
        // //want unlink the Account
        AlertDialog.Builder alertbox = new AlertDialog.Builder(appContext);
        String confirmMsg = resources.getString(R.string.account_alert_msg);
        alertbox.setMessage(confirmMsg);
        alertbox.setPositiveButton(resources.getString(R.string.alert_dialog_ok),
                new TwitterUnlinkOkListener(this));
        alertbox.setNegativeButton(resources.getString(android.R.string.cancel),
                new TwitterUnlinkCancelListener(this));
        AlertDialog alert = alertbox.create();
        alert.show();

    }

    private void confirmGmailUnlink() {
        // //Show an alert to the user if the user
        // //want unlink the Account
        AlertDialog.Builder alertbox = new AlertDialog.Builder(appContext);
        String confirmMsg = resources.getString(R.string.account_alert_msg);
        alertbox.setMessage(confirmMsg);
        alertbox.setPositiveButton(resources.getString(R.string.alert_dialog_ok),
                new AccountDisconnectListener(this));
        alertbox.setNegativeButton(resources.getString(android.R.string.cancel),
                new NoOpClickListener(this));
        AlertDialog alert = alertbox.create();
        alert.show();

    }

    /**
     * Add Account details to Account Information List
     *
     * @param acctType
     */
    public void addAccount(int acctType) {
        String accountName = null;
        if (acctType == AccountType.eFACEBOOK.learnId) {
            accountName = "Facebook";
        } else if (acctType == AccountType.eTWITTER.learnId) {
            accountName = "Twitter";
        } else {
            accountName = "GMail";
        }
        // show - welcome Facebook/Twitter
        String socialText = resources.getString(R.string.social_acc_add);

        socialText = String.format(socialText, new Object[]{accountName});
        // Show toast - on success Add account
        Toast.makeText(appContext, socialText, Toast.LENGTH_SHORT).show();

        // Send Message to handler - to update social account manager
        Message accountMessageToHandler = new Message();
        // The what=3 message is handled on the handler's thread, while the what=2 message is
        // handed to AccountNameFetcher running on a new thread.
        accountMessageToHandler.what = 3;
        accountMessageToHandler.arg1 = acctType;
        handler.sendMessage(accountMessageToHandler);

        // Update Account Name Information - in separate Thread
        Message accountMessage = new Message();
        accountMessage.what = 2;
        accountMessage.arg1 = acctType;
        new Thread(new AccountNameFetcher(this, acctType, accountMessage, accountName)).start();
    }

    /*
     * Disconnect from social account
     */

    public void unlinkAccount(int acctType) {
        Message accountMessageToHandler = new Message();
        accountMessageToHandler.what = 4;
        accountMessageToHandler.arg1 = acctType;
        handler.sendMessage(accountMessageToHandler);
        PendingIntent accountPendingIntent = networkChecker
                .getLearnIntent(acctType);
        if (accountPendingIntent != null) {
            networkChecker
                    .cancelAlarm(accountPendingIntent);
        }

    }

    /**
     * Start Facebook Login, asking for read or publish permissions
     *
     * @param isViewPost
     */

    private void startFacebookLogin(boolean isViewPost) {
        // This calls session.ˊ() on the active session without checking it for null, so a session
        // must already be active before this runs.
        Session session = Session.getActiveSession();
        if (!session.ˊ()) {
            facebookLoginHelper = new FacebookLoginDialog(this);
            // isViewPost is true for a row click, which asks for read permissions, and false for
            // the pending-post path from onCreate, which asks for publish permissions.
            if (isViewPost) {
                facebookLoginHelper
                        .setReadPermissions(PrefKeys.READ_PERMISSIONS);
            } else {
                facebookLoginHelper
                        .setPublishPermissions(PrefKeys.PUBLISH_PERMISSIONS);
            }
            facebookLoginHelper.open(this);
        } else {
            // A new publish permission request is made only while a post is waiting and the
            // session lacks publish permissions. In every other case, read permissions are
            // requested.
            if (!session.ʻ().containsAll(PrefKeys.PUBLISH_PERMISSIONS) && pendingPostData != null) {
                session.ˊ(new Session.NewPermissionsRequest(this,
                        PrefKeys.PUBLISH_PERMISSIONS));
            } else {
                Session.NewPermissionsRequest permissionRequest = new Session.NewPermissionsRequest(
                        this, PrefKeys.READ_PERMISSIONS);
                session.___9(permissionRequest);
            }
        }
    }

    /**
     * Called through onFacebookSessionChanged. A session that has publish permissions and a
     * pending post sends the post. Otherwise, a session that has read permissions and no pending
     * post links Facebook and starts learning.
     */
    private void handleFacebookSession(Session session, SessionState state, Exception exception) {

        if (session.ˊ()
                && session.ʻ().containsAll(
                PrefKeys.PUBLISH_PERMISSIONS)
                && pendingPostData != null) {

            Intent intent = new Intent(this, KPTATXLearnManagerService.class);
            intent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_POST.name());
            intent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_POST.name(),
                    AccountType.eFACEBOOK.learnId);
            intent.putExtra("mpostfbdata", pendingPostData);
            startService(intent);
            // The post is cleared after it is handed to the service, so a later session change
            // takes the learning branch and does not post the same text again.
            pendingPostData = null;

        } else {

            if (session.ˊ()
                    && session.ʻ().containsAll(
                    PrefKeys.READ_PERMISSIONS)
                    & pendingPostData == null) {
                // Alarms are rescheduled before the account is added and learning begins, the same
                // order Twitter uses in onAuthSucceed.
                networkChecker.rescheduleAll();
                addAccount(AccountType.eFACEBOOK.learnId);
                // Start learning
                startFacebookLearning();
            }
        }


    }

    private void startFacebookLearning() {
        // dont_learn_while_posting is cleared before the learn service starts, so learning is not
        // held back by an earlier post.
        prefsEditor.putBoolean("dont_learn_while_posting", false);
        prefsEditor.commit();
        Intent intent = new Intent(appContext,
                KPTATXLearnManagerService.class);
        intent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());
        intent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(),
                AccountType.eFACEBOOK.learnId);
        appContext.startService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gmailHelper != null) {
            // gmailHelper is checked for null even though onCreate always sets it.
            gmailHelper.setShowSocialSettings(false);
        }
        sessionHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sessionHelper.onPause();
        // The Twitter dialog is closed whenever the activity pauses.
        twitter.dismisDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sessionHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sessionHelper.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1993, the GMail helper gets the account db again and asks for an auth
        // token.
        if (requestCode == 1993) {
            if (gmailHelper != null) {
                gmailHelper.setLearnChecker(accountManager);
                gmailHelper.requestAuthToken();
            }
        } else if (requestCode == 1601) {
            // This result carries the chosen name under KEY_ACCOUNT_NAME. Null data is ignored.
            // Otherwise the account is added, the old token is invalidated, and a new token is
            // requested, in that order.
            if (gmailHelper != null && data != null) {
                String account = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                gmailHelper.setAccountName(account);
                addAccount(AccountType.eGMAIL.learnId);
                gmailHelper.setLearnChecker(accountManager);
                gmailHelper.invalidateToken();
                gmailHelper.requestAuthToken();
            }
        } else {
            // Every other request code is passed to the active Facebook session and then to the
            // session helper. This assumes a session is active.
            Session.getActiveSession().onActivityResult(this,
                    requestCode, resultCode, data);
            sessionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * These static accessors give code that holds a reference to the activity access to its
     * private fields and methods.
     */
    public static RelativeLayout getRowLayout(KPTSocialAccountManagerActivity target) {
        return target.rowLayout;
    }

    public static SharedPreferences.Editor getPrefsEditor(KPTSocialAccountManagerActivity target) {
        return target.prefsEditor;
    }

    public static void updateAccountStatus(KPTSocialAccountManagerActivity target, ImageView statusImage,
            TextView subText, String message, boolean isEnabled) {
        target.setStatusView(statusImage, subText, message, isEnabled);
    }

    public static FontLoader getNetworkChecker(KPTSocialAccountManagerActivity target) {
        return target.networkChecker;
    }

    public static Context getAppContext(KPTSocialAccountManagerActivity target) {
        return target.appContext;
    }

    public static Resources getAppResources(KPTSocialAccountManagerActivity target) {
        return target.resources;
    }

    public static Handler getHandler(KPTSocialAccountManagerActivity target) {
        return target.handler;
    }

    public static KPTTwitter getTwitter(KPTSocialAccountManagerActivity target) {
        return target.twitter;
    }

    public static GmailAccountManager getGmailHelper(KPTSocialAccountManagerActivity target) {
        return target.gmailHelper;
    }

    public static LearnAccountDb getAccountManager(KPTSocialAccountManagerActivity target) {
        return target.accountManager;
    }

    public static FacebookLoginDialog getFacebookLoginHelper(KPTSocialAccountManagerActivity target) {
        return target.facebookLoginHelper;
    }

    public static void setFacebookLoginHelper(KPTSocialAccountManagerActivity target, FacebookLoginDialog helper) {
        target.facebookLoginHelper = helper;
    }

    /**
     * Forwards a Facebook session change to handleFacebookSession. The state and exception
     * arguments are passed through unchanged.
     */
    public static void onFacebookSessionChanged(KPTSocialAccountManagerActivity target, Session session,
            SessionState state, Exception exception) {
        target.handleFacebookSession(session, state, exception);
    }
}
