/*
 * List click handler that applies the chosen theme and moves the check mark. The current mode
 * comes from the theme_mode preference. Positions up to 4 map directly to a mode, while higher
 * ones are looked up by the row's label in the theme store. The theme is applied only when it
 * differs from the current mode. Afterwards every visible row is unchecked, the clicked row is
 * checked, and the adapter is refreshed if present.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

import com.priroto.adaptxt.premium.settings.ThemeDownloadActivity;

public final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
   final ThemeDownloadActivity owner;
   private int selectedMode;

   public ThemeItemClickListener(ThemeDownloadActivity obj) {
      this.owner = obj;
   }

   public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      selectedMode = Integer.parseInt(ThemeDownloadActivity.getSharedPrefs(owner).getString("theme_mode", "1"));
      ThemeDownloadActivity.ThemeItemHolder holder = (ThemeDownloadActivity.ThemeItemHolder) view.getTag();
      // positions above 4 are downloaded themes, resolved by name
      if (position > 4) {
         String name = holder.checkedView.getText().toString();
         int themeIndex = ThemeDownloadActivity.getThemeStore(owner).getThemeIndex(name);
         if (selectedMode != themeIndex) {
            ThemeDownloadActivity.applyTheme(owner, themeIndex);
         }
      } else if (position != selectedMode) {
         ThemeDownloadActivity.applyTheme(owner, position);
      }

      int childCount = adapterView.getChildCount();
      // getChildCount covers only the attached row views, so only those are unchecked.
      for (int i = 0; i < childCount; ++i) {
         ThemeDownloadActivity.ThemeItemHolder child = (ThemeDownloadActivity.ThemeItemHolder) adapterView.getChildAt(i).getTag();
         child.checkedView.setChecked(false);
      }

      holder = (ThemeDownloadActivity.ThemeItemHolder) view.getTag();
      holder.checkedView.setChecked(true);
      // With no adapter, the check marks still change but the list is not refreshed.
      if (ThemeDownloadActivity.getThemeAdapter(owner) != null) {
         ThemeDownloadActivity.ThemeListUpdater.refresh(ThemeDownloadActivity.getThemeAdapter(owner));
         ThemeDownloadActivity.getThemeAdapter(owner).notifyDataSetChanged();
      }

   }
}
