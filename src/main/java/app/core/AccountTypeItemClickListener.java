/*
 * Turns a tap on a row into a call to ChooseAccountTypeActivity.___5, passing the activity and the
 * type string of the item at the tapped position.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

import net.frakbot.accounts.chooser.ChooseAccountTypeActivity;

/**
 * Simple listener implementation for the account type listener
 * 
 *
 */
public final class AccountTypeItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseAccountTypeActivity activity;
	
	public AccountTypeItemClickListener(ChooseAccountTypeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// The position indexes the list returned by ___4 directly, so that list must hold the rows
		// in the order the adapter shows them.
		ChooseAccountTypeActivity.___5(this.activity, ((ChooseAccountTypeActivity.if_)ChooseAccountTypeActivity.___4(this.activity).get(position)).___4.type);
	}
}
