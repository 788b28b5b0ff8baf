package app.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

import net.frakbot.accounts.chooser.ChooseTypeAndAccountActivity;

/**
 * Creates an Intent appropriate for starting the account chooser activity
 * used to prompt the user to select an account and account type.
 * 
 * This makes use of the intents created
 * by AccountManager.newChooseAccountIntent on devices above API level 14, while 
 * falling back to the bundled chooser activity on older devices.
 */
public class AccountChooserIntents {
	
    /**
     * Returns an Intent to invoke an Activity to allow the user to select
     * an account.
     * @param selectedAccount The {@link Account} to be preselected in the {@link Activity}.  If no preselection
     * is desired, this may be null.
     * @param allowableAccounts An {@link ArrayList} of accounts to display for selection.  If this parameter is null,
     * all accounts will be displayed.
     * @param allowableAccountTypes An array of names of authenticator types whose accounts should be displayed.  If null
     * then accounts of all authenticator types will be displayed.
     * @param alwaysPromptForAccount Whether to always show the dialog for choosing accounts even if only one account
     * would be returned.
     * @param descriptionOverrideText The text that will override the default description in the dialog.
     * @param addAccountAuthTokenType The auth token type to be passed to the add account activity for creating a new account.
     * @param addAccountRequiredFeatures The feature set which a newly created account much support.
     * @param addAccountOptions Any additional options to add to the add account intent.
     * @param applicationContext The context used to resolve the fallback chooser activity.
     * @return The correct Intent for the device's support for the account lookup UI.
     */
	@SuppressLint("NewApi")
	public static Intent newAccountChooserIntent (
		Account selectedAccount, ArrayList<Account> allowableAccounts,
		String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
		String addAccountAuthTokenType, String[] addAccountRequiredFeatures,
		Bundle addAccountOptions, Context applicationContext
		)
	{
		// Only versions above ICE_CREAM_SANDWICH take the framework chooser; that level and below
		// fall back to the bundled activity.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			return AccountManager.newChooseAccountIntent(
	            selectedAccount, allowableAccounts,
	            allowableAccountTypes, alwaysPromptForAccount,
	            descriptionOverrideText, addAccountAuthTokenType,
	            addAccountRequiredFeatures, addAccountOptions);
		}
		else{
			// The extra names below are the keys the bundled chooser activity reads, so they must
			// stay in step with it.
			Intent intent = new Intent();
			// The class name is resolved against the given context, so the fallback needs a
			// non-null context.
			intent.setClassName(applicationContext, ChooseTypeAndAccountActivity.class.getName());
			intent.putExtra("allowableAccounts", allowableAccounts);
			intent.putExtra("allowableAccountTypes", allowableAccountTypes);
			intent.putExtra("addAccountOptions", addAccountOptions);
			intent.putExtra("selectedAccount", selectedAccount);
			intent.putExtra("alwaysPromptForAccount", alwaysPromptForAccount);
			// The key is descriptionTextOverride, not the parameter name, so keep this spelling.
			intent.putExtra("descriptionTextOverride", descriptionOverrideText);
			// The auth token type goes under authTokenType for the bundled chooser.
			intent.putExtra("authTokenType", addAccountAuthTokenType);
			intent.putExtra("addAccountRequiredFeatures", addAccountRequiredFeatures);
			
			return intent;
		}
	}
}
