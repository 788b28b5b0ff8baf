/*
 * Creates the SQLite database behind CompatibilityStore. On first open the framework calls
 * onCreate, which builds one table whose column names come from CompatibilityStore's key
 * constants. The id column is an autoincrement integer and every other column is text.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CompatibilityDbHelper extends SQLiteOpenHelper {
 	    
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "compatibledata";
	
  // Database creation sql statement
  private static final String CREATE_TABLE = "create table "   + CompatibilityStore.TABLE_COMPATIBILITY 
  + " (" + CompatibilityStore.KEY_ID + " integer primary key autoincrement, "
  + CompatibilityStore.KEY_FILENAME + " text, "
  + CompatibilityStore.KEY_PACKAGENAME  + " text, " 
  + CompatibilityStore.KEY_VERSIONCODE + " text, " 
  + CompatibilityStore.KEY_DEVELOPERVERSION + " text, "
  + CompatibilityStore.KEY_COREDISPLAYNAME + " text);"; 

  public CompatibilityDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

	@Override
	public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);

	}

    /**
     * The body is empty, so raising DATABASE_VERSION changes only the stored version number and
     * leaves any existing table as it was; a schema change needs code here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }


}
