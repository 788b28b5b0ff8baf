/*
 * Dialog button handler that dismisses the dialog whichever button is pressed; it has no other
 * effect.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTLearnFromActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	final KPTLearnFromActivity activity;

	public DismissClickListener(KPTLearnFromActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
