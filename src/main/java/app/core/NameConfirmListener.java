package app.core;

import android.app.AlertDialog;
import android.view.View;

/**
 * Confirms a chosen name for the customization and closes the dialog.
 */
final class NameConfirmListener implements View.OnClickListener{
	final CustomizationDialog owner;
	final String value;
	final AlertDialog dialog;
	
    NameConfirmListener(CustomizationDialog owner, String value, AlertDialog dialog) {
		this.owner = owner;
		this.value = value;
		this.dialog = dialog;
	}
    
	@Override
	public void onClick(View view) {
        // Applies the name, switches to mode 1, refreshes transparency and enables saving before
        // dismissing.
        owner.landscapePictureCleared = true;
        owner.customization.setName(value);
        owner.customization.setMode(1);
        owner.updateTransparencyEnabled();
        owner.setSaveActive(true);
        dialog.dismiss();
    }	
}
