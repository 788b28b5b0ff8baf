/*
 * DialogInterface click listener, built with a CustomizationDialog, whose click simply dismisses
 * the dialog passed to it.
 */
package app.core;

import android.content.DialogInterface;

/* PictureDialogCancelListener: This class dismisses the dialog 
 * when its button is clicked.
 * 
 */
final class PictureDialogCancelListener implements DialogInterface.OnClickListener {
	final CustomizationDialog activity;

	PictureDialogCancelListener(CustomizationDialog activity) {
		this.activity = activity;
	}

	/*
	 * Just dismisses the dialog.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Any button closes the dialog, because which is ignored.
		dialog.dismiss();
	}

}
