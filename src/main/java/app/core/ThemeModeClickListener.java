package app.core;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.ImageListDialogPreferance;

/**
 * Stores the chosen theme under "theme_mode" as a decimal string, closes the dialog and shows the
 * choice as the preference summary.
 */
public final class ThemeModeClickListener implements AdapterView.OnItemClickListener {
    final ImageListDialogPreferance preference;
    final SharedPreferences prefs;
    final String[] summaries;

    public ThemeModeClickListener(ImageListDialogPreferance preferance, SharedPreferences sharedPreferences, String[] strArr) {
        this.preference = preferance;
        this.prefs = sharedPreferences;
        this.summaries = strArr;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        SharedPreferences.Editor editor;
        // Rows after the five built-in themes are looked up by their label text, so their stored
        // index comes from findThemeIndex rather than the row position.
        if (pos > 4) {
            String value = ((CheckedTextView) view.findViewById(R.id.radioButton)).getText().toString();
            int index = ImageListDialogPreferance.findThemeIndex(this.preference, value);
            editor = this.prefs.edit();
            editor.putString("theme_mode", index + "");
            editor.commit();
            this.preference.getDialog().dismiss();
            this.preference.setSummary(value);
            return;
        }
        // Rows 0 to 4 store their position directly; summaries must have at least five entries.
        editor = this.prefs.edit();
        editor.putString("theme_mode", pos+"");
        editor.commit();
        this.preference.getDialog().dismiss();
        this.preference.setSummary(this.summaries[pos]);
    }
}
