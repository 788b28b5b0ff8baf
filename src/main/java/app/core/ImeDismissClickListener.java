/*
 * Dialog button handler that dismisses the popup dialog held by the given KPTAdaptxtIME, and does
 * nothing when there is none.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;

public final class ImeDismissClickListener implements DialogInterface.OnClickListener {
	final KPTAdaptxtIME owner;
	public ImeDismissClickListener(KPTAdaptxtIME obj) {
		this.owner = obj;
	}

	
	public void onClick(DialogInterface dialog, int id) {
		if(KPTAdaptxtIME.getPopupDialog(owner) != null)
			KPTAdaptxtIME.getPopupDialog(owner).dismiss();
		
	}
}
