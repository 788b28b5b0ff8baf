package net.frakbot.accounts.chooser;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the account chooser library's account type list (not served by a registry; a
 * sign-in helper, not rebuilt): a picked type is returned as the result.
 */
public class ChooseAccountTypeActivity extends Activity {

    /** One account type shown in the list. */
    public static class if_ {
        public final AuthenticatorDescription ___4;

        public if_(AuthenticatorDescription description) {
            ___4 = description;
        }
    }

    private final List<if_> types = new ArrayList<if_>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every authenticator type is listed unfiltered, whereas the library filters by the types
        // its intent allows and returns at once when only one remains.
        for (AuthenticatorDescription description : AccountManager.get(this).getAuthenticatorTypes()) {
            types.add(new if_(description));
        }
    }

    /** The listed account types. */
    public static List<if_> ___4(ChooseAccountTypeActivity activity) {
        return activity.types;
    }

    /** Returns the picked type and closes. */
    public static void ___5(ChooseAccountTypeActivity activity, String type) {
        Intent result = new Intent();
        result.putExtra(AccountManager.KEY_ACCOUNT_TYPE, type);
        activity.setResult(RESULT_OK, result);
        activity.finish();
    }
}
