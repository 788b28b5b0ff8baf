/*
 * Click handler for a saved-location row: it builds and shows a confirmation dialog whose OK
 * button runs DialogOkListener and whose Cancel button runs DialogCancelListener. Both listeners
 * receive this object, which gives them the row holder and the adapter.
 */
package app.core;

import android.app.AlertDialog;
import android.view.View;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTLocationPrefs;

public final class NameInputClickListener implements View.OnClickListener {
	final KPTLocationPrefs.SavedLocationAdapter prefs;

	final KPTLocationPrefs.SavedLocationAdapter.ViewHolder entry;

	public NameInputClickListener(KPTLocationPrefs.SavedLocationAdapter prefs,
			KPTLocationPrefs.SavedLocationAdapter.ViewHolder entry) {
		this.prefs = prefs;
		this.entry = entry;
	}

	@Override
	public void onClick(View arg0) {
		// The adapter's outer object serves as the dialog's context; DialogOkListener later uses
		// the same object to create and run the removal task.
		AlertDialog.Builder alert = new AlertDialog.Builder(prefs.outer);

		alert.setTitle(R.string.UI_STRING_DIALOG_TITLE_6_300);
		alert.setMessage(R.string.UI_STRING_DIALOG_MESSAGE_7_300);

		alert.setPositiveButton(R.string.alert_dialog_ok, new DialogOkListener(this));
		alert.setNegativeButton(R.string.alert_dialog_cancel, new DialogCancelListener(this));

		alert.create().show();

	}
}
