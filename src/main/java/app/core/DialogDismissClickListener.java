/*
 * Click handler that closes the dialog of the vibration-duration preference.
 */
package app.core;

import android.view.View;

import com.priroto.adaptxt.premium.settings.VibrationDurationDialogPreferance;

public final class DialogDismissClickListener implements View.OnClickListener {
    final VibrationDurationDialogPreferance preference;

    public DialogDismissClickListener(VibrationDurationDialogPreferance preferance) {
        this.preference = preferance;
    }

    /**
     * Nothing is written to preferences before the dialog closes.
     */
    public void onClick(View v) {
        this.preference.getDialog().dismiss();
    }
}
