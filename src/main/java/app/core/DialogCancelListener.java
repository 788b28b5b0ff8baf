/*
 * Negative-button click handler that simply dismisses the dialog it was clicked in and does
 * nothing else.
 */
package app.core;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	final NameInputClickListener parent;

	DialogCancelListener( final NameInputClickListener that ) {
		this.parent = that;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
