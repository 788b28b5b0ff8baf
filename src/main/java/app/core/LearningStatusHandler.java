/*
 * Updates the learn-from screen's per-source status icons when a learning job reports back, and
 * may start pending first-launch learning. Each message carries a String tag naming the source.
 * Matching on the tag picks which icon in the activity's statusIcons map to update. Each matched
 * branch stops the icon's animation, then picks a drawable from the account manager's isEnabled
 * and commit results. For Facebook, Twitter and Gmail, a "kpt_*_first_launch" preference then
 * triggers one startLearning call and is cleared.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTLearnFromActivity;
import com.priroto.adaptxt.premium.util.AccountType;

public final class LearningStatusHandler extends Handler {
    final KPTLearnFromActivity activity;

    public LearningStatusHandler(KPTLearnFromActivity ma) {
        this.activity = ma;
    }

    @Override
    public void handleMessage(Message msg) {
        // Shared preferences hold both the per-source skip flags (keyed by the tag itself) and the
        // first-launch flags read below.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(KPTLearnFromActivity.getContext(activity));
        // msg.obj must be a String or null; a null tag matches no branch, since
        // equalsIgnoreCase(null) is false, so nothing happens.
        String tag = (String) msg.obj;
        String source = tag;
        // Tags match case-insensitively, but the skip-flag lookup uses the tag exactly as
        // received, so "LEARNING_FACEBOOK" and "learning_facebook" read different preference keys.
        if ("learning_facebook".equalsIgnoreCase(source)) {
            // When the preference named by the tag is true, this source is skipped entirely: icon
            // untouched and no learning started.
            if (!sharedPref.getBoolean(source, false)) {
                // The icon must already be in statusIcons under this key; clearAnimation is called
                // on it without a null check.
                ImageView iv = activity.statusIcons.get("efacebook");
                iv.clearAnimation();
                // Enabled sources show progress1 only when commit() returns true. A false commit,
                // or a disabled source, shows ic_popup_sync_1. Note that commit() runs only when
                // the source is enabled.
                if (KPTLearnFromActivity.getAccountManager(activity).isEnabled(AccountType.eFACEBOOK.learnId)) {
                    if (!KPTLearnFromActivity.getAccountManager(activity).commit()) {
                        iv.setBackgroundResource(R.drawable.ic_popup_sync_1);
                    } else {
                        iv.setBackgroundResource(R.drawable.progress1);
                    }
                } else {
                    iv.setBackgroundResource(R.drawable.ic_popup_sync_1);
                }
                // The first-launch flag is checked after the icon update, regardless of which
                // drawable was chosen. Clearing it and committing means startLearning fires once
                // until something sets the flag true again.
                if (sharedPref.getBoolean("kpt_facebook_first_launch", false)) {
                    KPTLearnFromActivity.getLearnController(activity).startLearning(AccountType.eFACEBOOK.learnId, KPTLearnFromActivity.getAccountManager(activity));
                    SharedPreferences.Editor prefsEditor = sharedPref.edit();
                    prefsEditor.putBoolean("kpt_facebook_first_launch", false);
                    prefsEditor.commit();
                }
            }
            return;
        } else if ("learning_phone".equalsIgnoreCase(source)) {
            ImageView im = activity.statusIcons.get("ephone");
            im.clearAnimation();
            if (KPTLearnFromActivity.getAccountManager(activity).isEnabled(AccountType.ePHONE.learnId)) {
                if (!KPTLearnFromActivity.getAccountManager(activity).commit()) {
                    im.setBackgroundResource(R.drawable.ic_popup_sync_1);
                } else {
                    im.setBackgroundResource(R.drawable.progress1);
                }
            } else {
                im.setBackgroundResource(R.drawable.ic_popup_sync_1);
            }
            return;
        } else if ("learning_sms".equalsIgnoreCase(source)) {
            ImageView iv = activity.statusIcons.get("esent_sms");
            iv.clearAnimation();
            // Only this branch clears the existing background drawable before a new resource is
            // applied.
            iv.setBackgroundDrawable(null);
            if (KPTLearnFromActivity.getAccountManager(activity).isEnabled(AccountType.eSENT_SMS.learnId)) {
                if (!KPTLearnFromActivity.getAccountManager(activity).commit()) {
                    iv.setBackgroundResource(R.drawable.ic_popup_sync_1);
                } else {
                    iv.setBackgroundResource(R.drawable.progress1);
                }
            } else {
                iv.setBackgroundResource(R.drawable.ic_popup_sync_1);
            }
            return;
        } else if ("learning_twitter".equalsIgnoreCase(source)) {
            if (!sharedPref.getBoolean(source, false)) {
                ImageView iv = activity.statusIcons.get("etwitter");
                iv.clearAnimation();
                if (KPTLearnFromActivity.getAccountManager(activity).isEnabled(AccountType.eTWITTER.learnId)) {
                    if (!KPTLearnFromActivity.getAccountManager(activity).commit()) {
                        iv.setBackgroundResource(R.drawable.ic_popup_sync_1);
                    } else {
                        iv.setBackgroundResource(R.drawable.progress1);
                    }
                } else {
                    iv.setBackgroundResource(R.drawable.ic_popup_sync_1);
                }
                if (sharedPref.getBoolean("kpt_twitter_first_launch", false)) {
                    KPTLearnFromActivity.getLearnController(activity).startLearning(AccountType.eTWITTER.learnId, KPTLearnFromActivity.getAccountManager(activity));
                    SharedPreferences.Editor prefsEditor = sharedPref.edit();
                    prefsEditor.putBoolean("kpt_twitter_first_launch", false);
                    prefsEditor.commit();
                }
            }
            return;
        } else if ("Gmail".equalsIgnoreCase(source) && !sharedPref.getBoolean(source, false)) {
            ImageView iv = activity.statusIcons.get("egmail");
            iv.clearAnimation();
            if (KPTLearnFromActivity.getAccountManager(activity).isEnabled(AccountType.eGMAIL.learnId)) {
                if (!KPTLearnFromActivity.getAccountManager(activity).commit()) {
                    iv.setBackgroundResource(R.drawable.ic_popup_sync_1);
                } else {
                    iv.setBackgroundResource(R.drawable.progress1);
                }
            } else {
                iv.setBackgroundResource(R.drawable.ic_popup_sync_1);
            }
            if (sharedPref.getBoolean("kpt_gmail_first_launch", false)) {
                KPTLearnFromActivity.getLearnController(activity).startLearning(AccountType.eGMAIL.learnId, KPTLearnFromActivity.getAccountManager(activity));
                SharedPreferences.Editor prefsEditor = sharedPref.edit();
                prefsEditor.putBoolean("kpt_gmail_first_launch", false);
                prefsEditor.commit();
            }
        }
    }
}
