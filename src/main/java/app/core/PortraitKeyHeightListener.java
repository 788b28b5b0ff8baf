/*
 * Seek bar listener for the portrait key height. A drag start flags portrait editing and pushes
 * the raw progress for undo. Every change previews offset plus progress on the owner's activity,
 * and release stores that height and enables undo and save.
 */
package app.core;

import android.widget.SeekBar;

/**
 * Seek bar progress starts at 0, so progressOffset is added to map it onto real key heights. With
 * an offset of 30, progress 10 means height 40.
 */
final class PortraitKeyHeightListener implements SeekBar.OnSeekBarChangeListener
{

    final CustomizationDialog owner;
    final int progressOffset;

    PortraitKeyHeightListener(CustomizationDialog u, int i)
    {
        owner = u;
        progressOffset = i;
    }

    public void onStopTrackingTouch(SeekBar bar)
    {
        // The height comes from the bar's final progress, e.g. offset 30 and progress 25 store 55.
        owner.portraitKeyHeight = (progressOffset + bar.getProgress());

        // Offset plus progress can only be -1 when the offset is negative, so save is normally
        // enabled on every release.
        if (owner.portraitKeyHeight != -1) {
            owner.setSaveEnabled(true);
        }

        owner.setUndoEnabled(true);
    }

    public void onStartTrackingTouch(SeekBar bar) {
        // Tells the owner that the portrait key height, not the landscape one, is the value being
        // edited.
        owner.editingPortraitKeyHeight = true;
        // The undo stack stores raw progress before the drag, not the offset height.
        owner.mUndoStack.add(Integer.valueOf(bar.getProgress()));
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // The preview follows every change while dragging, but the height is stored only when the
        // touch ends.
        owner.mActivity.setKeyboardHeight(progressOffset + progress);
    }
}
