/*
 * Click handler that closes the customization chooser dialog and opens the photo screen in gallery
 * mode, passing along the orientation.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.priroto.adaptxt.premium.customisation.KPTPhotoActivity;

final class GalleryPickListener implements View.OnClickListener {

	final CustomizationDialog cx;
	final AlertDialog dialog;
	final String orientation;

	GalleryPickListener(CustomizationDialog cx, AlertDialog dialog, String orientation) {
		this.cx = cx;
		this.dialog = dialog;
		this.orientation = orientation;
	}

	@Override
	public void onClick(View v) {
		// Closing the chooser first keeps it from staying open behind the photo screen.
		dialog.dismiss();
		Intent intent = new Intent(cx.context, KPTPhotoActivity.class);
		intent.putExtra("option_selected",
				"gallery");
		intent.putExtra("orientation", orientation);
		// This flag lets startActivity run from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cx.context.startActivity(intent);
	}
}
