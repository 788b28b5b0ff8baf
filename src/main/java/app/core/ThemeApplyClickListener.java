package app.core;

import android.content.DialogInterface;

/**
 * Commits the pending theme edits and closes the dialog.
 */
final class ThemeApplyClickListener implements DialogInterface.OnClickListener {
    final ThemeEditor editor;

    ThemeApplyClickListener(ThemeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Edits are committed and flushed before the theme id is read and applied.
        this.editor.customization.commitEdits();
        this.editor.customization.flushPreferences();
        int currentCacheVersion = this.editor.customization.getThemeId();
        this.editor.theme.setOptionIndex(currentCacheVersion);
        this.editor.theme.setTransparency(this.editor.currentTransparency);
        this.editor.theme.setPickedColor(this.editor.theme.getPickedColor());
        this.editor.applyChanges();
        if (this.editor.customization.isPictureChanged()) {
            this.editor.customization.resetPictures();
        }
        // The dialog is dismissed before listeners are notified.
        dialogInterface.dismiss();
        this.editor.customization.notifyChanged();
    }
}
