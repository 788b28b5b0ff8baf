/*
 * Turns a clicked picker row into a theme number and hands it to the panel to save, unless it
 * equals the theme saved before. The dialog is dismissed in every case.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.priroto.adaptxt.premium.R;

/**
 * Row click in the keyboard's theme picker: stores and applies the chosen theme, then closes the
 * picker. The built-in rows stand for their position; the stored themes after them are looked up
 * by name.
 */
public final class ThemeItemClickListener2 implements AdapterView.OnItemClickListener {
	final QuickSettingsPanel.ThemePickerDialog dialog;
	final int savedTheme;
	final QuickSettingsPanel.ThemeListAdapter adapter;

	public ThemeItemClickListener2(QuickSettingsPanel.ThemePickerDialog dialog, int savedTheme,
			QuickSettingsPanel.ThemeListAdapter adapter) {
		this.dialog = dialog;
		this.savedTheme = savedTheme;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		QuickSettingsPanel panel = dialog.getPanel();
		int theme = position;
		// Rows past the adapter's entries hold stored themes, whose number comes from the row's
		// text via panel.indexOf; for example, with 5 entries, position 5 is looked up by name.
		if (position >= adapter.getEntryCount()) {
			String name = ((CheckedTextView) view.findViewById(R.id.radioButton)).getText().toString();
			theme = panel.indexOf(name);
		}
		if (theme != savedTheme) {
			panel.saveTheme(theme);
		}
		dialog.dismiss();
	}
}
