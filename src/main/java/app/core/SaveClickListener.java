/*
 * Save button of the customization dialog. It writes the picture, transparency and key shape into
 * the current theme, flushes and applies them, and then closes the customization screen.
 */
package app.core;

import android.content.DialogInterface;

/**
 * Commits the pending theme edits and closes the dialog.
 */
final class SaveClickListener implements DialogInterface.OnClickListener {
    /**
     * The customization dialog whose theme and activity are changed.
     */
    final CustomizationDialog editor;

    SaveClickListener(CustomizationDialog editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The pictures, transparency and key shape go into the theme before it is stored.
        this.editor.mActivity.applyCroppedPicture();
        this.editor.mTheme.setTransparency(this.editor.currentTransparency);
        this.editor.mTheme.setKeyShape(this.editor.mTheme.getKeyShape());
        this.editor.mActivity.flushPreferences();
        this.editor.applyChanges();
        // Key codes are refreshed only when the activity reports a pending crop.
        if (this.editor.mActivity.hasPendingCrop()) {
            this.editor.mActivity.updateKeyCodes();
        }
        // The dialog is dismissed before listeners are notified.
        dialogInterface.dismiss();
        this.editor.mActivity.closeCustomization();
    }
}
