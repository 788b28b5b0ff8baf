/*
 * Applies the keyboard transparency live as the bar moves and updates the save button when the
 * drag ends.
 */
package app.core;

import android.widget.SeekBar;

/** The picture page's transparency: progress p shows the keys with alpha 255 - p. */
final class TransparencySeekListener implements SeekBar.OnSeekBarChangeListener {
	final CustomizationDialog owner;

	TransparencySeekListener(CustomizationDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// For example, progress 55 gives alpha 200, and progress 0 leaves the keys opaque.
		owner.currentTransparency = 255 - progress;
		owner.mActivity.setKeyboardTransparency(owner.currentTransparency);
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		owner.setSaveEnabled(owner.hasChanges());
	}
}
