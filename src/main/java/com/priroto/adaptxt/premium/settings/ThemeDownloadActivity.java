/*
 * Manages keyboard themes: a list of every installed theme with the current one checked, and a
 * horizontal strip of add-on themes built from the same names. Themes come from a ThemeDatabase
 * that is opened in onCreate and closed in onDestroy. The current choice is the theme_mode string
 * in the default shared preferences. reloadThemes rereads names and previews, redraws the list and
 * rebuilds the strip from rows of type 1. Deleting asks first and, for an add-on, starts the
 * system uninstall. Static getters expose the activity's state to code that holds only the
 * activity.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.Host;
import app.core.ThemeDatabase;
import app.core.ThemeDeleteClickListener;
import app.core.ThemeDialogClickListener;
import app.core.ThemeItemClickListener;
import app.core.ThemeItemClickListener3;

/**
 * The theme manager: the installed themes (the built-in ones first, then add-on and custom
 * themes) with the current one (theme_mode) checked; a row applies its theme, the delete control
 * of an add-on or custom row removes it after asking (built-in themes cannot be deleted). Above
 * the list, a strip of the add-on themes' previews, each applying its theme.
 */
public class ThemeDownloadActivity extends Activity {

	private ThemeDatabase store;
	private SharedPreferences prefs;
	/**
	 * ThemeListUpdater.refresh replaces this list rather than clearing it, so a reference taken
	 * from getThemeNames before a reload keeps the old list.
	 */
	private List<String> themeNames = new ArrayList<String>();
	private ThemeListUpdater themeAdapter;
	private ThemeListAdapter stripAdapter;
	/**
	 * Strip items keyed by package name; LinkedHashMap keeps insertion order, and themeKeys holds
	 * the same keys by position for the strip adapter.
	 */
	private final Map<String, ThemeItem> themeMap = new LinkedHashMap<String, ThemeItem>();
	private final List<String> themeKeys = new ArrayList<String>();
	private HorizontalScrollView scrollView;
	private LinearLayout strip;
	/**
	 * Horizontal offset of the strip, recorded when an add-on theme is applied; it is read only
	 * through getScrollPosition.
	 */
	private int scrollPosition;
	private Host host;

	public static ThemeDatabase getThemeStore(ThemeDownloadActivity a) {
		return a.store;
	}

	public static List<String> getThemeNames(ThemeDownloadActivity a) {
		return a.themeNames;
	}

	public static SharedPreferences getSharedPrefs(ThemeDownloadActivity a) {
		return a.prefs;
	}

	public static ThemeListUpdater getThemeAdapter(ThemeDownloadActivity a) {
		return a.themeAdapter;
	}

	public static Map<String, ThemeItem> getThemeMap(ThemeDownloadActivity a) {
		return a.themeMap;
	}

	public static List<String> getThemeKeys(ThemeDownloadActivity a) {
		return a.themeKeys;
	}

	public static HorizontalScrollView getScrollView(ThemeDownloadActivity a) {
		return a.scrollView;
	}

	public static int getScrollPosition(ThemeDownloadActivity a) {
		return a.scrollPosition;
	}

	/** Makes the theme of that id the keyboard's theme. */
	public static void applyTheme(ThemeDownloadActivity a, int id) {
		// The id is stored as a string and read back with Integer.parseInt in isCurrent; commit
		// writes synchronously.
		a.prefs.edit().putString("theme_mode", String.valueOf(id)).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_manager);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		store = new ThemeDatabase(this);
		store.open();
		host = new Host(this);
		scrollView = (HorizontalScrollView) findViewById(R.id.theme_scroll);
		strip = (LinearLayout) findViewById(R.id.theme_strip);
		ListView list = (ListView) findViewById(R.id.theme_installed_list);
		themeAdapter = new ThemeListUpdater(this);
		list.setAdapter(themeAdapter);
		list.setOnItemClickListener(new ThemeItemClickListener(this));
		stripAdapter = new ThemeListAdapter(this);
		// reloadThemes runs last because it needs the open store, themeAdapter, stripAdapter and
		// host, all created above.
		reloadThemes();
	}

	@Override
	protected void onDestroy() {
		store.close();
		super.onDestroy();
	}

	/** Applies the add-on theme of the strip item with that key (its package). */
	public void applyTheme(String key) {
		// Records the strip's offset, then looks up the add-on's id with its package key and
		// stores that id as theme_mode.
		scrollPosition = scrollView.getScrollX();
		applyTheme(this, store.getThemeIdByName(key));
	}

	/** Asks before deleting the theme of that row: a custom theme's row, an add-on's package. */
	public void deleteTheme(int position) {
		ContentValues row = store.getThemeRow(store.getThemeIndex(themeNames.get(position)));
		// Action 1 is used for a row of type 1, which the strip counts as an add-on; -1 is used
		// when the row has another type or is missing. The action is passed with the position to
		// ThemeDialogClickListener.
		int action = row != null && row.getAsInteger("type") == 1 ? 1 : -1;
		// A null negative listener just dismisses the dialog, so cancelling changes nothing.
		new AlertDialog.Builder(this).setTitle(themeNames.get(position)).setMessage(R.string.themes_delete_message)
				.setPositiveButton(R.string.themes_delete, new ThemeDialogClickListener(this, position, action))
				.setNegativeButton(R.string.cancel, null).show();
	}

	/** Removes an add-on theme: its package is uninstalled (the package handler drops its row). */
	public void deleteThemeFiles(String name) {
		ContentValues row = store.getThemeRow(store.getThemeIndex(name));
		// With no row or no package name nothing happens. Otherwise ACTION_DELETE on a package:
		// URI asks the system to uninstall the package, and the user confirms there.
		if (row != null && row.getAsString("package_name") != null) {
			Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + row.getAsString("package_name")));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/** After a deletion the strip shows from its start. */
	public void updateThemeView() {
		// Only the strip is rebuilt; the list keeps its data until reloadThemes runs.
		reloadStrip();
		host.scrollToTop();
	}

	/** Reads the installed themes again and redraws the list and the strip where it was. */
	public void reloadThemes() {
		// refresh must come first because it replaces themeNames, which both the list and
		// reloadStrip read.
		ThemeListUpdater.refresh(themeAdapter);
		themeAdapter.notifyDataSetChanged();
		reloadStrip();
		host.scrollToPosition();
	}

	private void reloadStrip() {
		themeMap.clear();
		themeKeys.clear();
		// Only type-1 rows enter the strip, keyed by package name. Example: names A, B and C where
		// only B is type 1, with package p, give themeKeys [p] and one strip view.
		for (String name : themeNames) {
			ContentValues row = store.getThemeRow(store.getThemeIndex(name));
			if (row != null && row.getAsInteger("type") == 1) {
				ThemeItem item = new ThemeItem(row.getAsString("package_name"), name);
				themeMap.put(item.getKey(), item);
				themeKeys.add(item.getKey());
			}
		}
		// All strip views are dropped and rebuilt; getView is passed null, so each item is a new
		// view.
		strip.removeAllViews();
		for (int i = 0; i < stripAdapter.getCount(); i++) {
			strip.addView(stripAdapter.getView(i, null, strip));
		}
	}

	/** The checked row: a built-in theme by its position, any other by its stored id. */
	boolean isCurrent(int position) {
		// The default is 1 when theme_mode was never set. Positions 0 to 4 compare their position
		// with it, and later rows compare their store index. Example: mode 3 checks position 3 and
		// any later row whose index is 3.
		int mode = Integer.parseInt(prefs.getString("theme_mode", "1"));
		return position <= 4 ? position == mode : store.getThemeIndex(themeNames.get(position)) == mode;
	}

	/** A row's views. */
	public static class ThemeItemHolder {
		public CheckedTextView checkedView;
		public ImageView deleteView;
	}

	/** An add-on theme of the strip: its package (the key) and its name. */
	public static class ThemeItem {
		/**
		 * The add-on's package name, also used to load its icon and to look up its id.
		 */
		private final String key;
		final String name;

		ThemeItem(String key, String name) {
			this.key = key;
			this.name = name;
		}

		public String getKey() {
			return key;
		}
	}

	/** The installed themes' rows, with the current one checked and delete controls. */
	public static class ThemeListUpdater extends BaseAdapter {
		public ThemeDownloadActivity activity;
		/**
		 * Previews by position, filled by refresh; the array is empty until then.
		 */
		private Drawable[] icons = new Drawable[0];

		ThemeListUpdater(ThemeDownloadActivity activity) {
			this.activity = activity;
		}

		/** Reads the installed themes' names and previews again. */
		public static void refresh(ThemeListUpdater adapter) {
			adapter.activity.themeNames = adapter.activity.store.getAllThemeNames();
			adapter.icons = adapter.activity.store.getThemeDrawables();
		}

		@Override
		public int getCount() {
			return activity.themeNames.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.themeNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(R.layout.theme_manager_item, parent, false);
				ThemeItemHolder holder = new ThemeItemHolder();
				holder.checkedView = (CheckedTextView) view.findViewById(R.id.radioButton);
				holder.deleteView = (ImageView) view.findViewById(R.id.theme_delete);
				// The holder is kept in the view's tag, so recycled rows skip looking up the
				// checked text and the delete icon.
				view.setTag(holder);
			}
			// A preview array shorter than the names leaves the later rows without an image.
			ThemeItemHolder holder = (ThemeItemHolder) view.getTag();
			((ImageView) view.findViewById(R.id.theme_select_image)).setImageDrawable(position < icons.length ? icons[position] : null);
			holder.checkedView.setText(activity.themeNames.get(position));
			holder.checkedView.setChecked(activity.isCurrent(position));
			// Rows 0 to 4 have no delete control, matching the positions isCurrent treats as built
			// in.
			holder.deleteView.setVisibility(position > 4 ? View.VISIBLE : View.GONE);
			// The listener is rebound on every call because a recycled row may now stand for
			// another position.
			holder.deleteView.setOnClickListener(new ThemeDeleteClickListener(this, position));
			return view;
		}
	}

	/** The strip of add-on themes: each item's preview and name apply its theme. */
	public static class ThemeListAdapter extends BaseAdapter {
		public ThemeDownloadActivity activity;

		ThemeListAdapter(ThemeDownloadActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.themeKeys.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.themeMap.get(activity.themeKeys.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ThemeItem item = (ThemeItem) getItem(position);
			TextView text = new TextView(activity);
			text.setText(item.name);
			text.setPadding(16, 16, 16, 16);
			Drawable icon;
			try {
				// getApplicationIcon throws when the package is not installed; the item then shows
				// its name with no icon.
				icon = activity.getPackageManager().getApplicationIcon(item.getKey());
			} catch (Exception e) {
				icon = null;
			}
			text.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			text.setOnClickListener(new ThemeItemClickListener3(this, position));
			return text;
		}
	}
}
