/*
 * Handles a dialog cancel by first telling the CancelableDialog's listener, then dismissing that
 * same dialog.
 */
package app.core;

import android.content.DialogInterface;

final class DialogCancelHandler implements DialogInterface.OnCancelListener {
	final CancelableDialog dialog;
	
	DialogCancelHandler( final CancelableDialog dialog ) {
		this.dialog = dialog;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		this.dialog.sendCancelToListener();
		this.dialog.dismiss();
	}
}
