/*
 * Wraps one SQLite table of themes behind lookup, insert, update and delete calls. The connection
 * is opened lazily: every query goes through db(), which calls open(), so callers may skip open()
 * and may keep using the object after close(), which just reopens it. On first creation the helper
 * builds the table and seeds one built-in row per entry of the theme options array. insertTheme
 * fills only the catalogue columns and insertCustomTheme only the looks columns, which come from a
 * KPTAdaptxtTheme.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The store of installed keyboard themes, one row a theme, the row id being the theme id that
 * preference theme_mode holds. The first rows (ids 1 to 5) are the built-in themes, named by
 * R.array.theme_options_entries; add-on themes (type 1) are added from their packages, the
 * user's own themes are type 2, with their looks (base theme, key shape, the six colours, the
 * "landscape;portrait" picture paths, key alpha, background type, padding) in the row.
 */
public class ThemeDatabase {

	static final String DATABASE_NAME = "themes.db";
	static final String TABLE_THEMES = "themes";
	static final String KEY_ID = "_id";
	static final String KEY_NAME = "name";
	static final String KEY_TYPE = "type";
	static final String KEY_PACKAGENAME = "package_name";
	static final String KEY_VARIANT = "variant";
	static final String KEY_ORDER = "theme_order";
	static final String KEY_GROUPID = "group_id";
	static final String KEY_REVISION = "revision";
	static final String KEY_STATE = "state";
	// a custom theme's looks (type 2)
	static final String KEY_BASE_ID = "base_id";
	static final String KEY_SHAPE = "key_shape";
	static final String KEY_COLOR = "color";
	static final String KEY_PICTURES = "picture_paths";
	static final String KEY_ALPHA = "alpha";
	static final String KEY_BACKGROUND_TYPE = "background_type";
	static final String KEY_PADDING = "padding";

	private final Context context;
	/**
	 * helper and database are both null while closed and both set while open, and open() and
	 * close() keep them in step.
	 */
	private ThemeDbHelper helper;
	private SQLiteDatabase database;

	public ThemeDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Does nothing when already open. The first getWritableDatabase on a device creates the file
	 * and runs onCreate.
	 */
	public ThemeDatabase open() {
		if (database == null) {
			helper = new ThemeDbHelper(context);
			database = helper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Calling it again, or before open(), only resets the fields.
	 */
	public void close() {
		if (helper != null) {
			helper.close();
		}
		helper = null;
		database = null;
	}

	/** Opens the store before the customization screen reads its themes. */
	public void loadThemes() {
		open();
	}

	public void release() {
		close();
	}

	/** The theme stored under this id (theme_mode); a custom theme's getThemeId() is -1. */
	public KPTAdaptxtTheme getTheme(int id) {
		return new KPTAdaptxtTheme(context, id, this);
	}

	private SQLiteDatabase db() {
		return open().database;
	}

	/** The id of the theme with this name, or -1. */
	public int getThemeIndex(String name) {
		return idWhere(KEY_NAME + "=?", name);
	}

	public int findByName(String name) {
		return getThemeIndex(name);
	}

	/** The id of the theme that the package holds, or -1. */
	public int getThemeIdByName(String packageName) {
		return idWhere(KEY_PACKAGENAME + "=?", packageName);
	}

	/**
	 * Results are ordered by id, so when several rows share the value the lowest id wins; for
	 * example, two rows with the same name and ids 7 and 9 give 7. If no row matches, the result
	 * is -1.
	 */
	private int idWhere(String where, String value) {
		Cursor c = db().query(TABLE_THEMES, new String[] { KEY_ID }, where, new String[] { value }, null, null, KEY_ID);
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	/** The name of the theme with this id, or null. */
	public String getThemeName(int id) {
		Cursor c = db().query(TABLE_THEMES, new String[] { KEY_NAME }, KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** The names of the themes whose id is at least from, by id. */
	public ArrayList<String> getThemeNames(int from) {
		ArrayList<String> names = new ArrayList<String>();
		Cursor c = db().query(TABLE_THEMES, new String[] { KEY_NAME }, KEY_ID + ">=?",
				new String[] { String.valueOf(from) }, null, null, KEY_ID);
		try {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return names;
	}

	public ArrayList<String> getAllThemeNames() {
		return getThemeNames(0);
	}

	/**
	 * One preview a theme, by id: a built-in theme's keyboard background (for the theme its
	 * picker row stands for), an add-on theme's package icon.
	 */
	public Drawable[] getThemeDrawables() {
		// Rows are read in id order and drawables[i] holds the i-th row's preview, so the array
		// lines up with getAllThemeNames().
		Cursor c = db().query(TABLE_THEMES, new String[] { KEY_TYPE, KEY_PACKAGENAME }, null, null, null, null, KEY_ID);
		try {
			Drawable[] drawables = new Drawable[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) {
				Drawable icon = null;
				// Only add-on rows (type 1) try their package's icon, and a package that is no
				// longer installed falls through to a background preview.
				if (c.getInt(0) == 1) {
					try {
						icon = context.getPackageManager().getApplicationIcon(c.getString(1));
					} catch (PackageManager.NameNotFoundException e) {
						icon = null;
					}
				}
				if (icon == null) {
					// Built-in rows pass their index i as the theme, the number their picker row
					// stands for. Every other row without an icon shows theme 1's background.
					KPTAdaptxtTheme theme = new KPTAdaptxtTheme(context, c.getInt(0) == 0 ? i : 1, this);
					icon = context.getResources().getDrawable(theme.backgroundId);
				}
				drawables[i] = icon;
			}
			return drawables;
		} finally {
			c.close();
		}
	}

	/**
	 * Writes only the catalogue columns and leaves the looks columns null. Returns the new row id,
	 * or -1 if SQLite rejects the row.
	 */
	public long insertTheme(ThemeConfig theme) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, theme.name);
		values.put(KEY_TYPE, theme.type);
		values.put(KEY_PACKAGENAME, theme.packageName);
		values.put(KEY_VARIANT, theme.variant);
		values.put(KEY_ORDER, theme.order);
		values.put(KEY_GROUPID, theme.groupId);
		values.put(KEY_REVISION, theme.revision);
		values.put(KEY_STATE, theme.state);
		return db().insert(TABLE_THEMES, null, values);
	}

	/** Stores the customized theme as a new custom theme (type 2) of that name; its id. */
	public long insertCustomTheme(String name, KPTAdaptxtTheme theme) {
		ContentValues values = customValues(theme);
		values.put(KEY_NAME, name);
		values.put(KEY_TYPE, 2);
		return db().insert(TABLE_THEMES, null, values);
	}

	/** Writes the customized theme into the custom theme row of that id. */
	public void updateTheme(int id, KPTAdaptxtTheme theme) {
		// Because of the type check, a built-in or add-on id updates nothing, so only custom rows
		// are ever overwritten.
		db().update(TABLE_THEMES, customValues(theme), KEY_ID + "=? AND " + KEY_TYPE + "=2",
				new String[] { String.valueOf(id) });
	}

	private static ContentValues customValues(KPTAdaptxtTheme theme) {
		ContentValues values = new ContentValues();
		values.put(KEY_BASE_ID, theme.getBaseThemeId());
		values.put(KEY_SHAPE, theme.getKeyShape());
		// Colour i goes to column color0 to color5, so colors may hold at most six entries to
		// match the table.
		for (int i = 0; i < theme.colors.length; i++) {
			values.put(KEY_COLOR + i, theme.colors[i]);
		}
		values.put(KEY_PICTURES, theme.getPicturePaths());
		values.put(KEY_ALPHA, theme.getAlpha());
		values.put(KEY_BACKGROUND_TYPE, theme.getBackgroundType());
		values.put(KEY_PADDING, theme.getPaddingHeight());
		return values;
	}

	/** The stored row of a theme id (type, base id and a custom theme's looks), or null. */
	public ContentValues getThemeRow(int id) {
		Cursor c = db().query(TABLE_THEMES, null, KEY_ID + "=?", new String[] { String.valueOf(id) }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			ContentValues values = new ContentValues();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// Integer columns are copied as ints and other non-null columns as strings. Null
				// columns are left out, so a missing key means the column was null.
				if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
					values.put(c.getColumnName(i), c.getInt(i));
				} else if (!c.isNull(i)) {
					values.put(c.getColumnName(i), c.getString(i));
				}
			}
			return values;
		} finally {
			c.close();
		}
	}

	/** Deletes the stored (not built-in) theme of that name or package; the count deleted. */
	public int deleteTheme(String nameOrPackage) {
		// type<>0 keeps the built-in rows. The one argument is matched against both name and
		// package, so it may delete several rows.
		return db().delete(TABLE_THEMES, KEY_TYPE + "<>0 AND (" + KEY_NAME + "=? OR " + KEY_PACKAGENAME + "=?)",
				new String[] { nameOrPackage, nameOrPackage });
	}

	/** Whether removing the theme leaves the theme in use (currentMode) without its row. */
	public boolean isModeAffected(int themeId, int currentMode) {
		// A negative id, such as the -1 the lookups return when nothing matches, never counts as
		// affected.
		return themeId >= 0 && themeId == currentMode;
	}

	/** Whether the user has made a theme of their own. */
	public boolean hasCustomTheme(Context context) {
		// Counts the rows of type 2.
		Cursor c = db().query(TABLE_THEMES, new String[] { KEY_ID }, KEY_TYPE + "=?", new String[] { "2" }, null, null, null);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	/** Copies the database file into the backup folder on external storage. */
	public void backupTo(Context context) {
		// The copy overwrites any earlier backup file of the same name, in 4096-byte chunks until
		// read reports the end.
		File source = context.getDatabasePath(DATABASE_NAME);
		File dir = new File(Environment.getExternalStorageDirectory(), ".adaptxt_back_up");
		dir.mkdirs();
		try {
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(new File(dir, DATABASE_NAME));
			try {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			// An I/O error is printed and swallowed, and the method returns normally either way.
			e.printStackTrace();
		}
	}

	static class ThemeDbHelper extends SQLiteOpenHelper {
		private final Context context;

		ThemeDbHelper(Context context) {
			// Version 1 with no cursor factory; onUpgrade runs only if this number is raised.
			super(context, DATABASE_NAME, null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_THEMES + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_NAME + " TEXT NOT NULL, " + KEY_TYPE + " INTEGER, " + KEY_PACKAGENAME + " TEXT, "
					+ KEY_VARIANT + " INTEGER, " + KEY_ORDER + " INTEGER, " + KEY_GROUPID + " INTEGER, "
					+ KEY_REVISION + " INTEGER, " + KEY_STATE + " INTEGER, " + KEY_BASE_ID + " INTEGER, "
					+ KEY_SHAPE + " INTEGER, " + KEY_COLOR + "0 INTEGER, " + KEY_COLOR + "1 INTEGER, " + KEY_COLOR
					+ "2 INTEGER, " + KEY_COLOR + "3 INTEGER, " + KEY_COLOR + "4 INTEGER, " + KEY_COLOR + "5 INTEGER, "
					+ KEY_PICTURES + " TEXT, " + KEY_ALPHA + " INTEGER, " + KEY_BACKGROUND_TYPE + " INTEGER, "
					+ KEY_PADDING + " INTEGER)");
			// Built-ins are inserted in array order, so with AUTOINCREMENT on a fresh table the
			// first entry gets id 1, the next id 2, and so on.
			for (String name : context.getResources().getStringArray(R.array.theme_options_entries)) {
				ContentValues values = new ContentValues();
				values.put(KEY_NAME, name);
				values.put(KEY_TYPE, 0);
				db.insert(TABLE_THEMES, null, values);
			}
		}

		/**
		 * Left empty: with only version 1 declared there is nothing to migrate.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
