/*
 * Handles the remove-picture button of one orientation's picture dialog. It marks the owner's
 * pictures as removed and has the activity clear that orientation. It then updates the owner's
 * transparency and save state, and closes the dialog last.
 */
package app.core;

import android.app.AlertDialog;
import android.view.View;

/**
 * Removes the background picture of one orientation ("landscape" or "portrait") and closes the
 * picture dialog.
 */
final class RemovePictureListener implements View.OnClickListener{
	final CustomizationDialog owner;
	/**
	 * The orientation key that is passed as given to handleOrientationChange.
	 */
	final String value;
	final AlertDialog dialog;
	
    RemovePictureListener(CustomizationDialog owner, String value, AlertDialog dialog) {
		this.owner = owner;
		this.value = value;
		this.dialog = dialog;
	}
    
	@Override
	public void onClick(View view) {
        // Clears the orientation's picture, sets picture state 1 (transparency off), refreshes
        // transparency and enables saving before dismissing.
        owner.picturesRemoved = true;
        owner.mActivity.handleOrientationChange(value);
        owner.mActivity.setExtraHeight(1);
        owner.updateTransparencyEnabled();
        owner.setSaveEnabled(true);
        dialog.dismiss();
    }	
}
