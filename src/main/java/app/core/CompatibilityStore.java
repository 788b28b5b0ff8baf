/*
 * Keeps one record per file name in a SQLite table and offers insert, partial update, delete,
 * count, a full query and lookup by file name. open() must run before any other call, because it
 * creates the helper and the database handle that every method uses; close() also relies on the
 * helper that open() creates. Errors raised while opening, closing or querying are caught and
 * dropped, so callers get a null database, a null cursor or a count of -1 instead of an exception.
 * Rows are matched on the filename column, which the schema does not make unique.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class CompatibilityStore {

    // Database fields
    public static final String TABLE_COMPATIBILITY = "compatability";
    /**
     * These column names are shared with CompatibilityDbHelper's create statement; changing one
     * here affects new databases but not tables that were already created.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_FILENAME = "filename";
    public static final String KEY_PACKAGENAME = "pkg_name_core_ins";
    public static final String KEY_VERSIONCODE = "pkg_core_vers";
    public static final String KEY_DEVELOPERVERSION = "pkg_dev_ver";
    public static final String KEY_COREDISPLAYNAME = "core_display_name";

    /**
     * Stays null until open() succeeds; every method uses it, and count() is the only one that
     * checks it for null first.
     */
    private SQLiteDatabase database;
    private CompatibilityDbHelper helper;
    private Context context;

    public CompatibilityStore(Context context) {
        this.context = context;
    }

    public CompatibilityStore open() {

        try {

            this.helper = new CompatibilityDbHelper(context);

            // The first call creates the file and runs onCreate; if it throws SQLiteException, the
            // database field stays null and open() still returns this.
            database = helper.getWritableDatabase();

        } catch (SQLiteException ex) {

        }

        return this;

    }

    public void close() {

        try {

            helper.close();

        } catch (SQLiteException ex) {

        }

    }

    /**
     * Returns the new row id, or -1 when the insert fails; there is no check for an existing row
     * with the same file name, so repeated calls add duplicate rows.
     */
    public long insert(String fileName, String packageName, String coreVersion, String developerVersion, String coreDisplayName) {
        ContentValues initialValues = buildValues(fileName, packageName, coreVersion, developerVersion, coreDisplayName);
        return database.insert(TABLE_COMPATIBILITY, null, initialValues);
    }

    /**
     * Only non-null arguments are written, so passing null leaves that column as it was; every row
     * with a matching file name is changed, and the result is true if at least one row was.
     */
    public boolean update(String fileName, String packageName, String coreVersion, String developerVersion, String coreDisplayName) {
        ContentValues updateValues = buildPartialValues(packageName, coreVersion, developerVersion, coreDisplayName);
        String where = KEY_FILENAME + "=?";
        // String.valueOf turns a null file name into the text "null", so a null argument matches
        // only rows stored under that literal name.
        int updateCount = database.update(TABLE_COMPATIBILITY, updateValues, where, new String[]{String.valueOf(fileName)});
        return updateCount > 0;
    }
    
    /**
     * Removes every row with this file name and reports whether any were removed.
     */
    public boolean delete(String fileName) {
        String where = KEY_FILENAME + "=?";
        int deleteCount = database.delete(TABLE_COMPATIBILITY, where, new String[]{String.valueOf(fileName)});
        return deleteCount > 0;
    }

    private ContentValues buildValues(String fileName, String packageName, String coreVersion, String developerVersion, String coreDisplayName) {
        ContentValues values = new ContentValues();
        values.put(KEY_FILENAME, fileName);
        values.put(KEY_PACKAGENAME, packageName);
        values.put(KEY_VERSIONCODE, coreVersion);
        values.put(KEY_DEVELOPERVERSION, developerVersion);
        values.put(KEY_COREDISPLAYNAME, coreDisplayName);
        return values;
    }

    private ContentValues buildPartialValues(String packageName, String coreVersion, String developerVersion, String coreDisplayName) {
        ContentValues values = new ContentValues();
        if (packageName != null) {
            values.put(KEY_PACKAGENAME, packageName);
        }
        if (coreVersion != null) {
            values.put(KEY_VERSIONCODE, coreVersion);
        }
        if (developerVersion != null) {
            values.put(KEY_DEVELOPERVERSION, developerVersion);
        }
        if (coreDisplayName != null) {
            values.put(KEY_COREDISPLAYNAME, coreDisplayName);
        }
        return values;
    }

    // Return all Core Data
    public Cursor queryAll() {

        // The cursor comes back open and positioned before the first row, and it leaves out _id;
        // the caller must close it, and the result is null if the query threw SQLException.
        Cursor mCursor = null;

        try {

            mCursor = database.query(TABLE_COMPATIBILITY, new String[]{KEY_FILENAME,
                    KEY_PACKAGENAME, KEY_VERSIONCODE, KEY_DEVELOPERVERSION,
                    KEY_COREDISPLAYNAME}, null, null, null, null, null);


        } catch (SQLException ex) {

        }

        return mCursor;

    }

    public int count() {

        // The result is -1 if the query threw, 0 if open() never produced a database, and
        // otherwise the number of rows.
        int i = -1;
        Cursor mCursor = null;

        try {

            if (database == null) {

                i = 0;

            } else {

                mCursor = database.query(TABLE_COMPATIBILITY, new String[]{KEY_ID, KEY_FILENAME,
                        KEY_PACKAGENAME, KEY_VERSIONCODE, KEY_DEVELOPERVERSION,
                        KEY_COREDISPLAYNAME}, null, null, null, null, null);

                // Counts rows by loading them through a cursor instead of a COUNT query; the
                // cursor is closed below whether or not this line was reached.
                i = mCursor.getCount();
            }

        } catch (SQLiteException ex) {

        }

        if (mCursor != null) {
            mCursor.close();
        }

        return i;

    }

    public Cursor queryByFilename(String fileName) {

        Cursor mCursor = null;

        try {

            mCursor = database.query(true, TABLE_COMPATIBILITY, new String[]{KEY_ID,
                    KEY_FILENAME, KEY_PACKAGENAME, KEY_VERSIONCODE, KEY_DEVELOPERVERSION,
                    KEY_COREDISPLAYNAME}, KEY_FILENAME + "=?", new String[]{String.valueOf(fileName)}, null, null, null, null);


        } catch (Exception ex) {

        }

        if (mCursor != null) {

            // Unlike queryAll, the cursor is already on the first match, so callers can read
            // columns directly; when nothing matches it is empty and moveToFirst has returned
            // false.
            mCursor.moveToFirst();

        }

        return mCursor;

    }

    public boolean existsByFilename(String fileName) {
        Cursor mCursor = null;

        try {
            mCursor = database.query(true, TABLE_COMPATIBILITY, new String[]{KEY_ID,
                    KEY_FILENAME, KEY_PACKAGENAME, KEY_VERSIONCODE, KEY_DEVELOPERVERSION,
                    KEY_COREDISPLAYNAME}, KEY_FILENAME + "=?", new String[]{String.valueOf(fileName)}, null, null, null, null);

        } catch (SQLException | CursorIndexOutOfBoundsException e) {
        }

        // moveToFirst is true only when at least one row matched, and the cursor is closed here so
        // none reaches the caller.
        boolean exists = (mCursor != null) && mCursor.moveToFirst();
        if (mCursor != null) {
            mCursor.close();
        }
        return exists;
    }

}
