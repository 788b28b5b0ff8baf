/*
 * Shows a seek-bar dialog for the key vibration duration and leaves saving and closing to listener
 * objects from app.core. Binding the dialog view reads the stored value into duration, shows it as
 * text, and hands this preference to the seek, Ok and Cancel listeners. The dialog's own buttons
 * are removed, so only the layout's Ok and Cancel act.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

import app.core.DialogDismissClickListener;
import app.core.DurationSaveClickListener;
import app.core.PrefKeys;
import app.core.VibrationSeekListener;

/**
 * Key vibration duration, 0 to 500 ms (default 300), saved under PrefKeys.DURATION_KEY on Ok.
 */
public class VibrationDurationDialogPreferance extends DialogPreference {

	private TextView valueView;

	private int duration;

	/**
	 * The static accessors are the only way code outside the class can read or set the private
	 * duration and value view.
	 */
	public static int getDuration(VibrationDurationDialogPreferance preferance) {
		return preferance.duration;
	}

	public static void setDuration(VibrationDurationDialogPreferance preferance, int duration) {
		preferance.duration = duration;
	}

	public static TextView getValueView(VibrationDurationDialogPreferance preferance) {
		return preferance.valueView;
	}

	public VibrationDurationDialogPreferance(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Not persistent, so DialogPreference itself stores nothing; storing the value is left to
		// the Ok handling.
		setPersistent(false);
		setDialogLayoutResource(R.layout.popup_delay);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Clearing both buttons before the superclass builds the dialog leaves an AlertDialog with
		// no buttons, so the layout's popup_Ok and popup_cancel are the only controls that act on
		// it.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	public void onBindDialogView(View view) {
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.popup_seekBar);
		valueView = (TextView) view.findViewById(R.id.popup_value);
		// With nothing stored yet the dialog opens at 300 ms: the text reads 300ms and the thumb
		// sits at 300 of 500.
		duration = getSharedPreferences().getInt(PrefKeys.DURATION_KEY, 300);
		valueView.setText(duration + "ms");
		// setMax comes before setProgress so that a stored value above 100, the SeekBar's default
		// max, is not clamped; the range becomes 0 to 500 ms.
		seekBar.setMax(500);
		seekBar.setProgress(duration);
		seekBar.setOnSeekBarChangeListener(new VibrationSeekListener(this));

		// The layout's default button is hidden, so this dialog offers no reset.
		view.findViewById(R.id.popup_default).setVisibility(View.GONE);
		view.findViewById(R.id.popup_Ok).setOnClickListener(new DurationSaveClickListener(this));
		view.findViewById(R.id.popup_cancel).setOnClickListener(new DialogDismissClickListener(this));
		super.onBindDialogView(view);
	}
}
