/*
 * On save, writes the dialog's chosen duration to the preference's shared preferences under the
 * popup-duration key, then closes the dialog.
 */
package app.core;

import android.content.SharedPreferences;
import android.view.View;

import com.priroto.adaptxt.premium.settings.PopupDurationDialogPreferance;

public final class PopupDurationSaveClickListener implements View.OnClickListener {
	final PopupDurationDialogPreferance preference;

	public PopupDurationSaveClickListener(
			PopupDurationDialogPreferance popupDurationDialogPreferance) {
		preference = popupDurationDialogPreferance;
	}

	@Override
	public void onClick(View view) {
		SharedPreferences.Editor editor = preference.getSharedPreferences().edit();

		editor.putInt(PrefKeys.popupDuration, PopupDurationDialogPreferance.getDuration(this.preference));
		// commit writes synchronously and runs before dismiss, so the value is stored by the time
		// the dialog closes.
		editor.commit();
		preference.getDialog().dismiss();
	}
}
