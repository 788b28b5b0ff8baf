package app.core;

import android.app.AlertDialog;
import android.view.View;

/**
 * Removes the background picture of one orientation ("landscape" or "portrait") and closes the
 * picture dialog.
 */
final class RemovePictureListener implements View.OnClickListener{
	final CustomizationDialog owner;
	final String value;
	final AlertDialog dialog;
	
    RemovePictureListener(CustomizationDialog owner, String value, AlertDialog dialog) {
		this.owner = owner;
		this.value = value;
		this.dialog = dialog;
	}
    
	@Override
	public void onClick(View view) {
        // Clears the orientation's picture, refreshes transparency (off when neither orientation
        // has a picture left) and enables saving before dismissing. The keyboard's extra height
        // stays as it is.
        owner.picturesRemoved = true;
        owner.mActivity.handleOrientationChange(value);
        owner.updateTransparencyEnabled();
        owner.updateTransparencyState();
        owner.setSaveEnabled(true);
        dialog.dismiss();
    }	
}
