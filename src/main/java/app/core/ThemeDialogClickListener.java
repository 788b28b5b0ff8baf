/*
 * Dialog confirmation handler that removes the theme at a list position. Action -1 deletes the
 * theme through the theme store. If that reports more than zero deletions, it falls back to theme
 * 1 when the deleted theme was active, then refreshes the adapter and view. Any other action
 * deletes the theme's files and falls back to theme 1 when the theme is current or the store
 * reports the current mode affected, then reloads the themes.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.ThemeDownloadActivity;

public final class ThemeDialogClickListener implements DialogInterface.OnClickListener {
   final ThemeDownloadActivity owner;
   final int position;
   final int action;
   public ThemeDialogClickListener(ThemeDownloadActivity owner, int position, int actionType)
   {
      this.owner = owner;
      this.position = position;
      this.action = actionType;
   }

   public void onClick(DialogInterface dialog, int which) {
      // The index is looked up before anything is deleted, and both branches compare it with the
      // saved mode.
      int theme = ThemeDownloadActivity.getThemeStore(this.owner).getThemeIndex((String)ThemeDownloadActivity.getThemeNames(this.owner).get(this.position));
      if(this.action == -1)
      {
         if(ThemeDownloadActivity.getThemeStore(this.owner).deleteTheme((String)ThemeDownloadActivity.getThemeNames(this.owner).get(this.position)) > 0)
         {
            // A missing theme_mode reads as "1"; a non-numeric stored value makes parseInt throw
            // NumberFormatException.
            if(theme == Integer.parseInt(ThemeDownloadActivity.getSharedPrefs(this.owner).getString("theme_mode", "1")))
            {
               ThemeDownloadActivity.applyTheme(this.owner, 1);
            }
            ThemeDownloadActivity.ThemeListUpdater.refresh(ThemeDownloadActivity.getThemeAdapter(this.owner));
            ThemeDownloadActivity.getThemeAdapter(this.owner).notifyDataSetChanged();
            this.owner.updateThemeView();
         }
      }
      else
      {
         int curMode = Integer.parseInt(ThemeDownloadActivity.getSharedPrefs(this.owner).getString("theme_mode", "1"));

         // This is evaluated before deleteThemeFiles runs.
         boolean resetTheme = ThemeDownloadActivity.getThemeStore(this.owner).isModeAffected(theme, curMode);
         this.owner.deleteThemeFiles((String)ThemeDownloadActivity.getThemeNames(this.owner).get(this.position));
         if(theme == curMode ||  resetTheme)
         {
            ThemeDownloadActivity.applyTheme(this.owner, 1);
         }
         this.owner.reloadThemes();
         this.owner.updateThemeView();
      }
   }
}
