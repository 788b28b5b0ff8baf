package net.frakbot.accounts.chooser;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

/**
 * Stand-in for the account chooser library's account list (not served by a registry; a sign-in
 * helper, not rebuilt): a picked row returns that device account as the result.
 */
public class ChooseAccountActivity extends Activity {

    private Account[] accounts = new Account[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every device account is listed here, whereas the library's screen shows the accounts
        // passed in its starting intent.
        accounts = AccountManager.get(this).getAccounts();
    }

    /** A row was picked. */
    public void ___7(ListView list, View view, int position, long id) {
        Account account = accounts[position];
        Intent result = new Intent();
        result.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        setResult(RESULT_OK, result);
        finish();
    }
}
