package app.core;

import android.widget.SeekBar;

final class OffsetSeekBarSyncListener implements SeekBar.OnSeekBarChangeListener {
	final int offset;
	final CustomizationDialog owner;

	OffsetSeekBarSyncListener(CustomizationDialog owner, int aOffset) {
		this.owner = owner;
		this.offset = aOffset;
	}

	@Override
	public void onStartTrackingTouch(SeekBar sb) {
		// Marks the key height as active for the whole drag.
		this.owner.keyHeightActive = true;
		this.owner.undoStack.add(Integer.valueOf(sb.getProgress()));

		return;
	}

	@Override
	public void onStopTrackingTouch(SeekBar sb) {
		// The portrait height is the offset plus the progress.
		this.owner.portraitKeyHeight = offset + sb.getProgress();

		if (this.owner.portraitKeyHeight != -1) {
			this.owner.setSaveEnabled(true);
		}

		this.owner.setUndoEnabled(true);

		return;
	}

	@Override
	public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
		// Updates the shown key height on every step, so the keyboard follows the drag live.
		this.owner.customization.setKeyHeight(offset + progress);

		return;
	}
}
