/*
 * Seek-bar listener that turns the slider position into a popup duration on the preference and
 * shows that duration as text in milliseconds.
 */
package app.core;

import android.widget.SeekBar;

import com.priroto.adaptxt.premium.settings.PopupDurationDialogPreferance;

//this class impliments the OnSeekBarChangeListener for how duration effect popup duration

public final  class DurationSeekListener implements SeekBar.OnSeekBarChangeListener {

	final PopupDurationDialogPreferance prefs;
	
	public DurationSeekListener( final PopupDurationDialogPreferance rI ) {
		this.prefs = rI;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
         	// Adds a 200 ms floor to the position: progress 0 stores 200 and progress 300 stores
         	// 500.
         	PopupDurationDialogPreferance.setDuration(prefs, progress+200);
      
         	// The label reads the stored duration back rather than using the local sum, so it
         	// shows whatever the preference kept.
         	PopupDurationDialogPreferance.getValueText(prefs).setText(String.valueOf(PopupDurationDialogPreferance.getDuration(prefs)+"ms"));
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
