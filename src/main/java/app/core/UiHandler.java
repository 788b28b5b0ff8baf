/*
 * Handles messages on the Learn screen: it records a new social account's first launch or stores a
 * received user name, and then rebuilds the accounts list from scratch.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.priroto.adaptxt.premium.settings.KPTLearnFromActivity;
import com.priroto.adaptxt.premium.util.AccountType;

/**
 * The Learn screen's account messages. What 1: an account was added (arg1 its learn id; the
 * first-launch flag of a social account is set so that its learning starts) or the Twitter dialog
 * was closed; the list is rebuilt. What 2: the account's user name (obj) arrived and is stored.
 */
public final class UiHandler extends Handler {
    final KPTLearnFromActivity activity;

    public UiHandler(KPTLearnFromActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            String firstLaunch = null;
            // arg1 is matched against each account type's learn id; any other id sets no flag but
            // still rebuilds the list.
            if (msg.arg1 == AccountType.eFACEBOOK.learnId) {
                firstLaunch = "kpt_facebook_first_launch";
            } else if (msg.arg1 == AccountType.eTWITTER.learnId) {
                firstLaunch = "kpt_twitter_first_launch";
            } else if (msg.arg1 == AccountType.eGMAIL.learnId) {
                firstLaunch = "kpt_gmail_first_launch";
            }
            if (firstLaunch != null) {
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(KPTLearnFromActivity.getContext(activity));
                // commit writes the flag before the list is rebuilt below.
                prefs.edit().putBoolean(firstLaunch, true).commit();
            }
        } else if (msg.what == 2) {
            // The name is stored under arg1, and obj must be a String or the cast throws.
            KPTLearnFromActivity.getAccountManager(activity).setString(msg.arg1, (String) msg.obj);
        } else {
            // Unknown message kinds return before the rebuild, leaving the list as it is.
            return;
        }
        LinearLayout container = KPTLearnFromActivity.getAccountsContainer(activity);
        // Old rows are removed first so that repopulating does not duplicate accounts.
        container.removeAllViews();
        KPTLearnFromActivity.populateAccounts(activity, container);
    }
}
