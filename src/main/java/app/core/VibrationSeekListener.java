/*
 * Keeps a vibration-duration dialog in step with its slider: each progress change is stored on the
 * preference and shown in the dialog's value label.
 */
package app.core;

import android.widget.SeekBar;

import com.priroto.adaptxt.premium.settings.VibrationDurationDialogPreferance;

/**
 * Slider listener of the vibration duration dialog: progress is the duration in ms.
 */
public final class VibrationSeekListener implements SeekBar.OnSeekBarChangeListener {

	final VibrationDurationDialogPreferance preference;

	public VibrationSeekListener(VibrationDurationDialogPreferance preferance) {
		this.preference = preferance;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs for user drags and for progress set in code alike, since fromUser is ignored;
		// progress 120 is stored as 120 and shown as "120ms".
		VibrationDurationDialogPreferance.setDuration(preference, progress);
		VibrationDurationDialogPreferance.getValueView(preference).setText(progress + "ms");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
