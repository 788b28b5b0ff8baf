/*
 * On a row tap, passes the activity and the tapped position to ChooseTypeAndAccountActivity.___4,
 * then enables the view returned by ___5.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

import net.frakbot.accounts.chooser.ChooseTypeAndAccountActivity;

public final class TypeAndAccountItemClickListener implements AdapterView.OnItemClickListener {

	final ChooseTypeAndAccountActivity activity;
	
	public TypeAndAccountItemClickListener(ChooseTypeAndAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChooseTypeAndAccountActivity.___4(this.activity, position);
		ChooseTypeAndAccountActivity.___5(this.activity).setEnabled(true);	
	}

	
	
}
