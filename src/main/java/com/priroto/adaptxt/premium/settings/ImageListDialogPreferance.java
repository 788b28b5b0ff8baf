/*
 * Theme picker dialog whose rows come from ThemeDatabase. When the dialog view binds, it reads the
 * saved theme_mode, resolves that mode's theme name, and loads every theme icon and the names for
 * id 1. These go to ThemeListAdapter, and taps go to ThemeModeClickListener with the preferences
 * and the built-in labels. The positive button text is empty, which AlertDialog shows as no
 * button, so a choice is made by tapping a row.
 */
package com.priroto.adaptxt.premium.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.priroto.adaptxt.premium.R;

import java.util.ArrayList;

import app.core.ThemeDatabase;
import app.core.ThemeModeClickListener;

public class ImageListDialogPreferance extends DialogPreference {
	
	private String[] themeNames;
	
	private Drawable [] themeIcons;

	private Context context;

	/**
	 * One database helper per preference, created in the constructor and used by all load methods.
	 */
	private ThemeDatabase database;

	/**
	 * Static wrapper that exposes the private getThemeIndex to code outside this class.
	 */
	public static int findThemeIndex(ImageListDialogPreferance preferance, String name) {
		return preferance.getThemeIndex(name);
	}

	public ImageListDialogPreferance(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		database = new ThemeDatabase(context);
		setPositiveButtonText("");
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		String[] names = context.getResources().getStringArray(R.array.theme_options_entries);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		
		// theme_mode is stored as a string with default "1". For example "3" parses to 3 and looks
		// up theme 3's name, and a non-numeric value makes parseInt throw.
		String selectedTheme = loadThemeName(Integer.parseInt(pref.getString("theme_mode", "1")));
		
		// The dialog layout must contain theme_list.
		ListView lv = (ListView) view.findViewById(R.id.theme_list);

		lv.setCacheColorHint(0);
		
		themeIcons = loadThemeIcons();

		// Names and icons are indexed in parallel by the adapter, and getCount follows the names,
		// so the icon array must have at least as many entries.
		themeNames = loadThemeNames(1);
	
		ThemeListAdapter themeAdapter = new ThemeListAdapter(context,
				R.layout.theme_list_item, themeNames, themeIcons, selectedTheme, names);

		lv.setAdapter(themeAdapter);
		lv.setOnItemClickListener(new ThemeModeClickListener(ImageListDialogPreferance.this,pref,names));
	
	}

	public class ThemeListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private CharSequence[] names;

		private Drawable[] icons;

		private String selectedTheme;
		
		private String [] presetNames;
		
		private int savedMode;

		public ThemeListAdapter(Context context, int textViewResourceId, CharSequence[] names, Drawable[] icons,
				String selectedItem, String[] presets) {
			this.selectedTheme = selectedItem;
			this.icons = icons;
			this.names = names;
			this.presetNames = presets;
			inflater = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			
			// Reads the same preference as onBindDialogView, so savedMode equals the mode used to
			// resolve selectedTheme.
			savedMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("theme_mode", "1"));
		}

		public int getCount() {

			return names.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			// A new row is inflated for every call instead of reusing convertView, so each row
			// starts unchecked and only matching rows are checked below.
			convertView = inflater.inflate(R.layout.theme_list_item, parent,
					false);

			ImageView image = (ImageView) convertView.findViewById(R.id.theme_select_image);
			CheckedTextView radio = (CheckedTextView) convertView.findViewById(R.id.radioButton);
			image.setBackgroundDrawable(icons[position]);
			// Positions 0 to 4 are the built-in themes, labelled from theme_options_entries and
			// checked by mode index. Later rows are checked by name.
			if(position > 4 ) {
				// For example, with savedMode 7 none of rows 0 to 4 match by mode, and the later
				// row whose name equals theme 7's name is checked.
				radio.setText(names[position]);
				if (radio.getText().toString().equals(selectedTheme)) {
					radio.setChecked(true);
				}
			}else {
				// presetNames must hold at least five entries, since positions 0 to 4 index into
				// it.
				radio.setText(presetNames[position]);
				if (savedMode == position) {
					radio.setChecked(true);
				}
			}

			return convertView;
		}

	}

	@Override
	protected void onClick() {
		super.onClick();
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {

		super.onClick(dialog, which);

	}

	/**
	 * Returns null if the query throws SQLiteException. A null selectedTheme equals no row text,
	 * so no later row is checked.
	 */
	private String loadThemeName(int id){
		String themeName = null;
		try {
		
			themeName = database.getThemeName(id);
						
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		
		return themeName;
		}
	
	/**
	 * Copies the database list into an array. An exception thrown before the array is allocated
	 * leaves the result null.
	 */
	private String[] loadThemeNames(int id) {

		String [] themes = null;
		ArrayList<String> themesList = null;
		try {

			themesList = database.getThemeNames(id);
			themes = new String[themesList.size()];
			for (int index = 0; index < themesList.size(); index++) {
				themes[index] = themesList.get(index);
			}

		} catch (SQLException sqlEx) {
			sqlEx.printStackTrace();
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return themes;


	}

	private Drawable[] loadThemeIcons() {
		// No error handling here, so a database failure propagates to onBindDialogView.
		return database.getThemeDrawables();
	}

	private int getThemeIndex(String name) {
		int index = database.getThemeIndex(name);
		return index;
	}

}
