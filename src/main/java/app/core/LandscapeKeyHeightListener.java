/*
 * Seek bar listener for the landscape key height in a CustomizationDialog. A drag start clears
 * editingPortraitKeyHeight and pushes the old progress onto the undo stack. Release stores offset
 * plus progress as the landscape height and enables undo and, in all but one case, save.
 */
package app.core;

import android.widget.SeekBar;

final class LandscapeKeyHeightListener implements SeekBar.OnSeekBarChangeListener {
	final int offset;
	final CustomizationDialog owner;

	LandscapeKeyHeightListener(CustomizationDialog owner, int aOffset) {
		this.owner = owner;
		this.offset = aOffset;
	}

	/**
	 * Pushes the progress from before the drag so that undo can restore it.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar sb) {
		// Marks the landscape height, not the portrait one, as the value being edited.
		this.owner.editingPortraitKeyHeight = false;
		this.owner.mUndoStack.add(Integer.valueOf(sb.getProgress()));

		return;
	}

	@Override
	public void onStopTrackingTouch(SeekBar sb) {
		// The stored height is the offset plus the progress, e.g. offset 20 and progress 15 give
		// 35.
		this.owner.landscapeKeyHeight = offset + sb.getProgress();

		// This is -1 only when offset plus progress equals -1.
		if (this.owner.landscapeKeyHeight != -1) {
			this.owner.setSaveEnabled(true);
		}

		this.owner.setUndoEnabled(true);

		return;
	}

	/**
	 * There is no live preview here, so progress changes are ignored until release.
	 */
	@Override
	public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {

		return;
	}
}
