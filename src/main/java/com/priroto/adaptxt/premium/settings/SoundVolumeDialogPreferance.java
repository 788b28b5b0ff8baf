/*
 * A dialog preference for the key sound volume. It reads the value from the shared preferences
 * under TAG_SOUND_VOLUME and edits it with a five-step seek bar. The layout's own buttons replace
 * the stock ones, and each is wired to a listener given this preference.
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

import app.core.DismissClickListener5;
import app.core.PrefKeys;
import app.core.SoundVolumeResetListener;
import app.core.SoundVolumeSaveListener;
import app.core.SoundVolumeSeekListener;

/**
 * Key sound volume, 1 to 5 (default 3), with its own Ok, Default and Cancel buttons.
 */
public class SoundVolumeDialogPreferance extends DialogPreference {

	/** Current value of the seek bar, 1.0 to 5.0 */
	public float volume;

	private TextView valueView;

	public static TextView getValueView(SoundVolumeDialogPreferance preferance) {
		return preferance.valueView;
	}

	public SoundVolumeDialogPreferance(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Not persistent, so the preference saves nothing by itself; the value is read straight
		// from the shared preferences when the dialog binds.
		setPersistent(false);
		setDialogLayoutResource(R.layout.popup_delay);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Null buttons remove the stock Ok and Cancel, leaving the layout's popup_Ok,
		// popup_default and popup_cancel.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	public void onBindDialogView(View view) {
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.popup_seekBar);
		valueView = (TextView) view.findViewById(R.id.popup_value);
		volume = getSharedPreferences().getFloat(PrefKeys.TAG_SOUND_VOLUME, 3.0f);
		valueView.setText(String.valueOf((int) volume));
		// Progress 0 to 4 maps to volume 1 to 5: the default 3.0 shows 3 and sets progress 2, and
		// a stored 3.7 is cut to 3 the same way.
		seekBar.setMax(4);
		seekBar.setProgress((int) volume - 1);
		seekBar.setOnSeekBarChangeListener(new SoundVolumeSeekListener(this));

		view.findViewById(R.id.popup_Ok).setOnClickListener(new SoundVolumeSaveListener(this));
		view.findViewById(R.id.popup_default).setOnClickListener(new SoundVolumeResetListener(this));
		view.findViewById(R.id.popup_cancel).setOnClickListener(new DismissClickListener5(this));
		super.onBindDialogView(view);
	}
}
