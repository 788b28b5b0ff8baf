/*
 * A dialog preference for the popup duration in milliseconds, edited with a seek bar and its own
 * Save, Default and Cancel buttons in place of the standard dialog buttons. The framework does not
 * store the value. onBindDialogView loads the saved duration, sets up the seek bar and attaches
 * listeners that receive this preference. Those listeners can read and change duration and
 * valueText through the static accessors.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

import app.core.DismissDialogClickListener;
import app.core.DurationSeekListener;
import app.core.PopupDurationClickListener;
import app.core.PopupDurationSaveClickListener;
import app.core.PrefKeys;

public class PopupDurationDialogPreferance extends DialogPreference
{
	/** Save button */
	private Button okButton;
	
	/** Default setting button */
	private Button defaultButton;
	
	/** The seek bar */
	private SeekBar seekBar;
	
	/** Text view to show the current value of seek bar */
	private TextView valueText;

	/** Cancel button */
	private Button cancelButton;
	
	/** Current value of seek bar */
	private int duration;
	
	public static void setDuration(PopupDurationDialogPreferance preferance, int duration) {
		preferance.duration = duration;
	}

	public static int getDuration(PopupDurationDialogPreferance preferance) {
		return preferance.duration;
	}

	public static TextView getValueText(PopupDurationDialogPreferance preferance) {
		return preferance.valueText;
	}

	/** Constructor */
	public PopupDurationDialogPreferance(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// With persistence off, the framework does not store a value; storage is left to the
		// button listeners attached in onBindDialogView.
		setPersistent(false);
		setDialogLayoutResource(R.layout.popup_delay);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		builder.setTitle(R.string.UI_STRING_MENU_ITEM_5_300);
		// Passing null removes the dialog's standard buttons, because the popup_delay layout
		// supplies its own.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		TextView titleView = (TextView) view.findViewById(android.R.id.title);
		// Lets a long title wrap instead of being cut to one line.
		if (titleView != null)
			titleView.setSingleLine(false);
	}

	@Override
	public void onBindDialogView(View view) 
	{
		okButton 		= (Button) 		view.findViewById(R.id.popup_Ok);
		defaultButton 	= (Button) 		view.findViewById(R.id.popup_default);
		cancelButton 	= (Button)		view.findViewById(R.id.popup_cancel);
		seekBar 		= (SeekBar) 	view.findViewById(R.id.popup_seekBar);
		valueText 		= (TextView) 	view.findViewById(R.id.popup_value);
		// An unset preference defaults to 300 ms.
		duration 		= getSharedPreferences().getInt(PrefKeys.POPUP_DURATION, 300);

        valueText.setText(String.valueOf(duration +"ms"));
        // Progress is duration minus 200 with a maximum of 200, so progress 0 to 200 stands for
        // 200 to 400 ms. The default 300 ms gives progress 100. The seek bar clamps stored values
        // outside that range.
        seekBar.setMax(200);
        seekBar.setPressed(true);
        seekBar.setProgress(duration -200);
        seekBar.setOnSeekBarChangeListener(new DurationSeekListener(this));
        
		defaultButton.setOnClickListener(new PopupDurationClickListener(this));
		okButton.setOnClickListener(new PopupDurationSaveClickListener(this));
		cancelButton.setOnClickListener(new DismissDialogClickListener(this));
		// The view fields are assigned before the superclass call, so they are already set
		// whenever the listeners run.
		super.onBindDialogView(view);
	}
}
