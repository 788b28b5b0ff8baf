/*
 * Handles a dialog button that disconnects Gmail. It turns off Gmail learning in the account
 * manager, clears the Gmail helper's stored account, then asks the activity to unlink it.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTSocialAccountManagerActivity;
import com.priroto.adaptxt.premium.util.AccountType;

public final class AccountDisconnectListener implements DialogInterface.OnClickListener {
    final KPTSocialAccountManagerActivity activity;

    public AccountDisconnectListener(KPTSocialAccountManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * The button index is ignored, so whichever button this is attached to performs the full
     * disconnect.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        KPTSocialAccountManagerActivity.getAccountManager(activity).setEnabled(AccountType.eGMAIL.learnId, false);
        KPTSocialAccountManagerActivity.getGmailHelper(activity).clearAccount();
        activity.unlinkAccount(AccountType.eGMAIL.learnId);
    }
}
