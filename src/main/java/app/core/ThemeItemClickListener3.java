/*
 * Click handler that resolves its list position to a theme, applies it, then reloads the theme
 * list.
 */
package app.core;

public final class ThemeItemClickListener3 implements android.view.View.OnClickListener {
    final com.priroto.adaptxt.premium.settings.ThemeDownloadActivity.ThemeListAdapter	outer;
    final int		position;

    public ThemeItemClickListener3(com.priroto.adaptxt.premium.settings.ThemeDownloadActivity.ThemeListAdapter	listadap, int pos){
        super();
        this.outer = listadap;
        this.position = pos;
        return;
    }

    @Override
    public void onClick(android.view.View view){
        // The position indexes the key list and that key indexes the theme map, so the position
        // must be in range and the key mapped, or the call throws.
        com.priroto.adaptxt.premium.settings.ThemeDownloadActivity.ThemeItem item = ((com.priroto.adaptxt.premium.settings.ThemeDownloadActivity.ThemeItem)com.priroto.adaptxt.premium.settings.ThemeDownloadActivity.getThemeMap(outer.activity).get(com.priroto.adaptxt.premium.settings.ThemeDownloadActivity.getThemeKeys(outer.activity).get(position)));
        outer.activity.applyTheme(item.getKey());
        outer.activity.reloadThemes();
        return;
    }
}
