/*
 * Forwards each row tap to the ChooseAccountActivity given at construction, casting the parent to
 * ListView and passing it, the row view, position and id unchanged to the activity's ___7 method.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.frakbot.accounts.chooser.ChooseAccountActivity;

/**
 * Simple implementation of the account item listener
 * 
 *
 */
public final class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseAccountActivity activity;
	
	public AccountItemClickListener(ChooseAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		this.activity.___7((ListView)parent, view, position, id);
	}
}
