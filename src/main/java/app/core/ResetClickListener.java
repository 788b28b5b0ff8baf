package app.core;

import android.view.View;
import android.widget.Toast;

import com.priroto.adaptxt.premium.R;

/**
 * Resetting clears the modified flag and the customized state, then saves before the toast
 * confirms it.
 */
final class ResetClickListener implements View.OnClickListener {

	final CustomizationDialog dialog;

	ResetClickListener(CustomizationDialog customizationdialog) {

		dialog = customizationdialog;

	}
	@Override
	public void onClick(View view) {

		// The dialog flag is cleared first so the dialog no longer counts as changed.
		dialog.setModified(false);
		dialog.customization.setCustomized(false);
		dialog.customization.save();
		Toast toast = Toast.makeText(dialog.context,dialog.context.getString(R.string.UI_STRING_TOAST_2_110),Toast.LENGTH_SHORT);
		toast.show();


	}

}
