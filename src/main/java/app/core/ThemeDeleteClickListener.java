/*
 * Click handler that asks the theme download activity to delete the theme at its list position.
 */
package app.core;

public final class ThemeDeleteClickListener implements android.view.View.OnClickListener {
    final com.priroto.adaptxt.premium.settings.ThemeDownloadActivity.ThemeListUpdater outer;
    final int		position;

    public ThemeDeleteClickListener(  com.priroto.adaptxt.premium.settings.ThemeDownloadActivity.ThemeListUpdater listupd,  int pos){
        super();
        this.outer = listupd;
        this.position = pos;
        return;
    }

    @Override
    public void onClick(  android.view.View view){
        // Positions 0 to 4 are never deleted: position 4 does nothing, and position 5 calls
        // deleteTheme.
        if((this.position > 4)) {
            this.outer.activity.deleteTheme(this.position);
        }
        return;
    }
}
