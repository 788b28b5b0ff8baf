/*
 * Applies account messages to the social account settings screen, branching on msg.what, with
 * msg.arg1 as the account's learnId. One branch marks an account linked and stores its
 * first-launch flag. Another records the account name carried in msg.obj. A third announces a
 * deleted account and resets its row. Views come from the activity's row layout and are skipped
 * when it is null, while preferences go through the activity's shared editor.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTSocialAccountManagerActivity;
import com.priroto.adaptxt.premium.util.AccountType;

public final class AccountHandler extends Handler {
    final KPTSocialAccountManagerActivity activity;

    public AccountHandler(KPTSocialAccountManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Created only in the branches that write account names; each branch builds its own
        // LearnAccountDb on the app context.
        SettingsAccess learnKept = null;
        if (msg.what == 3) {
            ImageView accIcon = null;
            // Without a row layout nothing happens here, including the preference writes and the
            // commit.
            if (KPTSocialAccountManagerActivity.getRowLayout(activity) != null) {
                TextView accName = (TextView) KPTSocialAccountManagerActivity.getRowLayout(activity).findViewById(R.id.account_settings_subTxt);
                if (msg.arg1 == AccountType.eFACEBOOK.learnId) {
                    accIcon = (ImageView) KPTSocialAccountManagerActivity.getRowLayout(activity).findViewById(3);
                    KPTSocialAccountManagerActivity.getPrefsEditor(activity).putBoolean(
                            "kpt_facebook_first_launch", true);
                } else if (msg.arg1 == AccountType.eTWITTER.learnId) {
                    accIcon = (ImageView) KPTSocialAccountManagerActivity.getRowLayout(activity).findViewById(4);
                    KPTSocialAccountManagerActivity.getPrefsEditor(activity).putBoolean(
                            "kpt_twitter_first_launch", true);
                } else if(msg.arg1 == AccountType.eGMAIL.learnId) {
                    accIcon = (ImageView) KPTSocialAccountManagerActivity.getRowLayout(activity).findViewById(5);
                    KPTSocialAccountManagerActivity.getPrefsEditor(activity).putBoolean(
                            "kpt_gmail_first_launch", true);
                }

                // accIcon stays null for a learnId matching no network, so the status row is left
                // alone, yet the update_all check and the commit below still run.
                if (accIcon != null) {
                    KPTSocialAccountManagerActivity.updateAccountStatus(activity, accIcon, accName, "ADAPTXT", true);
                }
                if (KPTSocialAccountManagerActivity.getNetworkChecker(activity).allOtherLearnEnabled(msg.arg1)) {
                    KPTSocialAccountManagerActivity.getPrefsEditor(activity)
                            .putBoolean("update_all", true);
                }
                // The put calls above are only staged on the shared editor; this single commit
                // persists the first-launch flag and update_all together.
                KPTSocialAccountManagerActivity.getPrefsEditor(activity).commit();
            }
        } else if (msg.what == 2) {
            // msg.obj is cast to String here and below, so senders of this message must put the
            // account name there.
            learnKept = new LearnAccountDb(KPTSocialAccountManagerActivity.getAppContext(activity));
            if (msg.arg1 == AccountType.eFACEBOOK.learnId) {
                learnKept.setString(AccountType.eFACEBOOK.learnId, (String) msg.obj);
            } else if (msg.arg1 == AccountType.eTWITTER.learnId) {
                learnKept.setString(AccountType.eTWITTER.learnId, (String) msg.obj);
            } else if(msg.arg1 == AccountType.eGMAIL.learnId) {
                learnKept.setString(AccountType.eGMAIL.learnId, (String) msg.obj);
            }

            // The name is stored even when no row layout exists; only the on-screen subtitle
            // depends on the layout.
            if (KPTSocialAccountManagerActivity.getRowLayout(activity) != null) {
                ((TextView) KPTSocialAccountManagerActivity.getRowLayout(activity).findViewById(R.id.account_settings_subTxt)).setText((String) msg.obj);
            }
        } else if (msg.what == 4) { // delete network account message
            String networkName = null;
            // Any learnId other than Facebook or Twitter, not just Gmail's, is announced as GMail.
            if (msg.arg1 == AccountType.eFACEBOOK.learnId) {
                networkName = "Facebook";
            } else if (msg.arg1 == AccountType.eTWITTER.learnId) {
                networkName = "Twitter";
            } else {
                networkName = "GMail";
            }

            Toast.makeText(KPTSocialAccountManagerActivity.getAppContext(activity),
                    String.format(KPTSocialAccountManagerActivity.getAppResources(activity).getString(R.string.social_acc_del), networkName), Toast.LENGTH_SHORT)
                    .show();

            // The toast is shown regardless of the row layout, but resetting the row and storing
            // the name happen only when a layout exists.
            if (KPTSocialAccountManagerActivity.getRowLayout(activity) != null)
            {
                if (msg.arg1 == AccountType.eFACEBOOK.learnId) {
                    KPTSocialAccountManagerActivity.updateAccountStatus(activity, (ImageView) KPTSocialAccountManagerActivity.getRowLayout(activity).findViewById(3),
                            (TextView) KPTSocialAccountManagerActivity.getRowLayout(activity).findViewById(R.id.account_settings_subTxt), KPTSocialAccountManagerActivity
                                    .getAppResources(activity).getString(R.string.account_type_facebook_summary), false);
                    // networkName is replaced by the enum constant's name, so for Twitter the
                    // toast reads Twitter while the stored value is eTWITTER.
                    networkName = AccountType.eFACEBOOK.name();
                } else if (msg.arg1 == AccountType.eTWITTER.learnId) {
                    KPTSocialAccountManagerActivity.updateAccountStatus(activity, (ImageView) KPTSocialAccountManagerActivity.getRowLayout(activity).findViewById(4),
                            (TextView) KPTSocialAccountManagerActivity.getRowLayout(activity).findViewById(R.id.account_settings_subTxt), KPTSocialAccountManagerActivity
                                    .getAppResources(activity).getString(R.string.account_type_twitter_summary), false);
                    networkName = AccountType.eTWITTER.name();
                } else if (msg.arg1 == AccountType.eGMAIL.learnId) {
                    KPTSocialAccountManagerActivity.updateAccountStatus(activity, (ImageView) KPTSocialAccountManagerActivity.getRowLayout(activity).findViewById(5),
                            (TextView) KPTSocialAccountManagerActivity.getRowLayout(activity).findViewById(R.id.account_settings_subTxt), KPTSocialAccountManagerActivity
                                    .getAppResources(activity).getString(R.string.UI_STRING_MENU_ITEM_DESC_12_300), false);
                    networkName = AccountType.eGMAIL.name();
                }

                // For a learnId outside the three networks, no row is reset and the stored value
                // stays the toast text GMail.
                learnKept = new LearnAccountDb(KPTSocialAccountManagerActivity.getAppContext(activity));
                learnKept.setString(msg.arg1, networkName);
            }
        }
    }
}
