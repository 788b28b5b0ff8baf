/*
 * Dismisses the Save As name dialog without changing the theme or the owner.
 */
package app.core;

import android.app.AlertDialog;
import android.view.View;

/** Save As's Cancel: closes the name dialog and stays on the customization screen. */
final class SaveAsCancelListener implements View.OnClickListener {
	final CustomizationDialog owner;
	final AlertDialog dialog;

	SaveAsCancelListener(CustomizationDialog owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// No theme or preference state changes on this path.
		dialog.dismiss();
	}
}
