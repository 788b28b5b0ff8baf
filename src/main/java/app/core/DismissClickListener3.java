/*
 * Dialog button listener that dismisses the dialog whose button was clicked, used for the
 * incompatibility alert's OK button.
 */
package app.core;

import android.content.DialogInterface;

final class DismissClickListener3 implements DialogInterface.OnClickListener {
	final IncompatibleDialogHandler handler;
	
	DismissClickListener3( IncompatibleDialogHandler handler ) {
		this.handler = handler;
	}
	
	public void onClick( DialogInterface dialog, int which ) {
		dialog.dismiss();
	}
}
