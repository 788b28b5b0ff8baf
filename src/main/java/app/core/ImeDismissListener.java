/*
 * When a dialog closes, resets the given input method's candidate controller and candidate holder
 * and refreshes each one's sub-view. Either component or its sub-view may be absent, so each is
 * null-checked first and a missing one is skipped.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;

public final class ImeDismissListener implements DialogInterface.OnDismissListener {
	
	final KPTAdaptxtIME ime;
	
	public ImeDismissListener(KPTAdaptxtIME ime) {
		this.ime=ime;
	}
	
	@Override
	public void onDismiss( DialogInterface dialog ) {
		if( KPTAdaptxtIME.getCandidatesController( ime ) != null ) {
			KPTAdaptxtIME.getCandidatesController( ime ).resetState();
			if( KPTAdaptxtIME.getCandidatesController( ime ).subView != null ) {
				KPTAdaptxtIME.getCandidatesController( ime ).subView.refresh();
			}
		}
		
		if( KPTAdaptxtIME.getCandidatesHolder( ime ) != null ) {
			KPTAdaptxtIME.getCandidatesHolder( ime ).resetState();
			if( KPTAdaptxtIME.getCandidatesHolder( ime ).subView != null ) {
				KPTAdaptxtIME.getCandidatesHolder( ime ).subView.refresh();
			}
		}
	}
	
}
