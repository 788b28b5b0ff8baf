/*
 * Seek bar listener for the portrait suggestion height in a CustomizationDialog. A drag start
 * marks the portrait value as edited and pushes the raw progress onto the undo stack. Each change
 * previews offset plus progress, and release stores that height and enables undo and save.
 */
package app.core;

import android.widget.SeekBar;

final class PortraitSuggestionHeightListener implements SeekBar.OnSeekBarChangeListener {
	final int offset;
	final CustomizationDialog owner;

	PortraitSuggestionHeightListener(CustomizationDialog owner, int aOffset) {
		this.owner = owner;
		this.offset = aOffset;
	}

	@Override
	public void onStartTrackingTouch(SeekBar sb) {
		// Marks the portrait suggestion height as the one edited for the whole drag.
		this.owner.editingPortraitSuggestionHeight = true;
		this.owner.mUndoStack.add(Integer.valueOf(sb.getProgress()));

		return;
	}

	@Override
	public void onStopTrackingTouch(SeekBar sb) {
		// The portrait suggestion height is the offset plus the progress.
		this.owner.portraitSuggestionHeight = offset + sb.getProgress();

		// Only a sum of exactly -1 leaves save off; e.g. offset 10 and progress 0 store 10 and
		// enable save.
		if (this.owner.portraitSuggestionHeight != -1) {
			this.owner.setSaveEnabled(true);
		}

		this.owner.setUndoEnabled(true);

		return;
	}

	@Override
	public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
		// Updates the shown suggestion height on every step, so the strip follows the drag live.
		this.owner.mActivity.setSuggestionHeight(offset + progress);

		return;
	}
}
