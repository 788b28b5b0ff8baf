/*
 * Seek bar listener for the landscape suggestion height in a CustomizationDialog. A drag start
 * marks landscape as edited and saves the old raw progress for undo. Release writes offset plus
 * progress, then enables undo and save.
 */
package app.core;

import android.widget.SeekBar;

final class LandscapeSuggestionHeightListener implements SeekBar.OnSeekBarChangeListener {
	final int offset;
	final CustomizationDialog owner;

	LandscapeSuggestionHeightListener(CustomizationDialog owner, int aOffset) {
		this.owner = owner;
		this.offset = aOffset;
	}

	@Override
	public void onStartTrackingTouch(SeekBar sb) {
		// Unlike the other listeners, this one has no live update during the drag; the value is
		// applied only on release.
		this.owner.editingPortraitSuggestionHeight = false;
		this.owner.mUndoStack.add(Integer.valueOf(sb.getProgress()));

		return;
	}

	@Override
	public void onStopTrackingTouch(SeekBar sb) {
		// The landscape suggestion height is the offset plus the progress.
		this.owner.landscapeSuggestionHeight = offset + sb.getProgress();

		// Save stays off only when offset plus progress is exactly -1, e.g. offset -1 at progress
		// 0.
		if (this.owner.landscapeSuggestionHeight != -1) {
			this.owner.setSaveEnabled(true);
		}

		this.owner.setUndoEnabled(true);

		return;
	}

	@Override
	public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {

		return;
	}
}
