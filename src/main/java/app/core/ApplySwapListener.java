/*
 * Click handler for the apply button of the key swap dialog. It changes the dialog's button states
 * and the activity's pending flag, then shows a confirmation toast.
 */
package app.core;

import android.view.View;
import android.widget.Toast;

import com.priroto.adaptxt.premium.R;

/**
 * Applying the swapped keys turns the apply button off and leaves the swap pending for Save,
 * then the toast confirms it.
 */
final class ApplySwapListener implements View.OnClickListener {

	final CustomizationDialog dialog;

	ApplySwapListener(CustomizationDialog customizationdialog) {

		dialog = customizationdialog;

	}
	@Override
	public void onClick(View view) {

		// The apply button is turned off first so the same swap is not applied twice.
		dialog.setApplySwapEnabled(false);
		// Records the swap as pending on the activity, and Undo and Save then become available for
		// it.
		dialog.mActivity.setPendingCrop(true);
		dialog.setUndoEnabled(true);
		dialog.setSaveEnabled(true);
		Toast toast = Toast.makeText(dialog.context,dialog.context.getString(R.string.UI_STRING_TOAST_2_110),Toast.LENGTH_SHORT);
		toast.show();


	}

}
