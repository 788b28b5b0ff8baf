/*
 * Click handler that stores the duration chosen in the vibration-duration preference dialog under
 * DURATION_KEY, then closes the dialog.
 */
package app.core;

import android.content.SharedPreferences;
import android.view.View;

import com.priroto.adaptxt.premium.settings.VibrationDurationDialogPreferance;

public final class DurationSaveClickListener implements View.OnClickListener {
    final VibrationDurationDialogPreferance preference;

    public DurationSaveClickListener(VibrationDurationDialogPreferance preferance) {
        this.preference = preferance;
    }

    public void onClick(View v) {
        SharedPreferences.Editor edit = this.preference.getSharedPreferences().edit();
        edit.putInt(PrefKeys.DURATION_KEY, VibrationDurationDialogPreferance.getDuration(this.preference));
        // commit writes synchronously, so the value is already stored when the dialog is dismissed
        // on the next line.
        edit.commit();
        this.preference.getDialog().dismiss();
    }
}
