/*
 * Closes the popup-duration preference's dialog when clicked, without writing any duration to
 * preferences.
 */
package app.core;

import android.view.View;

import com.priroto.adaptxt.premium.settings.PopupDurationDialogPreferance;

public final class DismissDialogClickListener implements View.OnClickListener {
	final PopupDurationDialogPreferance preference;

	public DismissDialogClickListener(PopupDurationDialogPreferance popupDurationDialogPreferance) {
		preference = popupDurationDialogPreferance;
	}

	@Override
	public void onClick(View view) {
		// The dialog is fetched from the preference on every click instead of being held here.
		preference.getDialog().dismiss();
	}
}
