/*
 * Seek bar listener for the font size. It applies and snaps the size only when a drag ends;
 * positions passed during the drag change nothing.
 */
package app.core;

import android.widget.SeekBar;

/**
 * The font size seek bar moves in steps of 50: the size index is the progress over 50, rounded.
 * The index before each drag goes on the undo stack.
 */
final class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final CustomizationDialog owner;
	final int savedIndex;

	FontSizeSeekListener(CustomizationDialog owner, int savedIndex) {
		this.owner = owner;
		this.savedIndex = savedIndex;
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		// Pushes the size in effect before the drag: the saved index until a size has been picked
		// in this dialog.
		owner.mUndoStack.push(owner.selectedFontSize == -1 ? savedIndex : owner.selectedFontSize);
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		// For progress 130, 130/50 = 2.6 rounds to 3 and the bar jumps to 150; for 125, 2.5 is
		// rounded up to 3 by Math.round.
		int index = Math.round(bar.getProgress() / 50f);
		bar.setProgress(index * 50);
		owner.fontSizeProgress = index * 50;
		owner.selectedFontSize = index;
		owner.mActivity.setKeyboardStyle(index);
		owner.setUndoEnabled(true);
		owner.setSaveEnabled(owner.hasChanges());
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
	}
}
