/*
 * Keeps per-account learning settings in one SQLite table, inside a database file that ships
 * zipped in the app's assets. The constructor copies and unzips that asset when the database is
 * absent, then opens it. On schema version 2 it saves up to ten rows, replaces the file with a
 * fresh copy, writes the rows back plus one fixed row, and marks the file version 3. Every
 * accessor shares the single database field: it reopens the handle when closed, runs one statement
 * and closes it again, so no connection stays open between calls. The accessors are synchronized
 * on the instance, which keeps that open-run-close sequence from interleaving on the shared
 * handle.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.priroto.adaptxt.premium.util.AccountType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * To maintain account settings in Database
 */
public class LearnAccountDb extends SettingsAccess {
    /**
     * Set to true whenever the constructor has to copy the database from the assets; it is static
     * and nothing in this class clears it, so it stays set for later instances in the same
     * process.
     */
    private static boolean needsCopy = false;
    private static String DB_NAME = "kptdatabase.db";
    private static String TABLE_NAME = "kpt_user_setting";
    private static String ZIP_NAME = "kptdatabase.zip";
    private static String TAG = LearnAccountDb.class.getName();
    /**
     * Absolute path baseDir/databases/kptdatabase.db, built once in the constructor and reused by
     * reopenDatabase for every later reopen.
     */
    private String dbPath;
    /**
     * Shared handle that each method reopens on demand and closes after its statement; methods
     * test isOpen() rather than null, so the constructor must have assigned it before any accessor
     * runs.
     */
    private SQLiteDatabase database ;
    private Context context;
    /*
     * CONSTRUCTOR
     */
    public LearnAccountDb(Context cxt) {
        context = cxt;        
        // databaseList() names the files in the app's database directory; the array is sorted
        // because Arrays.binarySearch only gives a correct answer on sorted input.
        String [] databases = context.databaseList();
        if (databases != null) {
            Arrays.sort(databases);
        }
        // Get our application files path directly
        String baseDir = context.getFilesDir().getParent();
        // A negative result means kptdatabase.db is not among the existing databases, for example
        // on first launch, so the copy from assets runs before opening.
        int index = Arrays.binarySearch(databases, DB_NAME);
        
        /*
         * Check the database exists or not. If not, copy it from the assets
         */
        if (index < 0) {
        	needsCopy = true;
            copyDatabaseFromAssets(baseDir, context.getAssets());
        }     
		dbPath = new StringBuilder().append(baseDir).append("/databases/")
		.append(DB_NAME).toString();
		
		// Any SQLiteException while opening or migrating is printed and swallowed, so construction
		// still completes and later calls reopen from dbPath.
		try {
			database = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.OPEN_READWRITE);
			int dbVersion = database.getVersion();
			// Only version 2 triggers work; any other version, including 3 after a finished
			// migration, just closes the handle.
			switch (dbVersion) {

			case 2: {
				//to keep in local copy, delete the db & copy it fresh from assets 
				//also restore the contents after the copying
				ArrayList<AccountRecord> array_records = getAllRecords();
				// The rows were read before the file is deleted because getAllRecords needs the
				// old file; it reads at most ten rows and yields null on an empty table, in which
				// case restoreRecords writes only its fixed row.
				File file = new File(dbPath);
				if(file.exists()){
					file.delete();
				}
				//copy db from asset
				copyDatabaseFromAssets(baseDir, context.getAssets());
				
				//reopen the fresh db & restore the old contents
				database = null;
				// A fresh open is needed because getAllRecords closed the handle and the file
				// underneath has been replaced.
				database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
				// restoreRecords ends by setting the version to 2, so updateVersion must run after
				// it; otherwise the file would stay at version 2 and the next construction would
				// wipe and rebuild it again.
				restoreRecords(array_records);
				// update the db version
				updateVersion();
			}
				break;
			}
			database.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
    }
    
    /*
     * Copy source db from assets
     */
    private void copyDatabaseFromAssets(String dbDirPath, AssetManager assets) {
        InputStream in = null;
        OutputStream out = null;
        try {
	        // Make sure the database directory exists
	        File dbDir = new File(dbDirPath + "/databases");
	        // Creates the databases folder only when missing; dataDir names the same path as
	        // dbDir.
	        if (! dbDir.exists()) {
	            File dataDir = new File(dbDirPath, "databases");
	            dataDir.mkdir();
	        }
	        // The zip asset is first written out as a real file because ZipFile reads from a File,
	        // not from an asset stream; the copy is deleted after extraction.
	        String zipPath = dbDirPath + "/"  + ZIP_NAME;
	        in = assets.open(ZIP_NAME);
	        out = new FileOutputStream(zipPath);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop, and each pass writes only the
            // len bytes actually read, so a 2500-byte asset is copied as 1024, 1024 and 452 bytes.
            while((len = in.read(buf)) > 0){
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            File zipFile = new File(zipPath);
            if(zipFile.exists()){
            	unzip(dbDir.getPath(), zipFile);
            }
            // The temporary zip is removed whether or not extraction succeeded, since unzip only
            // prints its errors.
            zipFile.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Extracts every entry under destDirecotry, keeping each entry's relative path, so an entry
     * a/b.db ends up as destDirecotry/a/b.db. Errors are printed, not thrown, so the caller cannot
     * tell a failed extraction from a successful one.
     */
    private static void unzip(String destDirecotry, File zip) {  
        try  
        {  
            ZipFile zipFile = new ZipFile(zip);  
            Enumeration<?> enumeration = zipFile.entries();  
            while (enumeration.hasMoreElements())  
            {  
                ZipEntry entry = (ZipEntry)enumeration.nextElement();  
                String zipEntryName = entry.getName();  
                   
                File file = new File(destDirecotry, zipEntryName);  
                   
                //if the entry is inside a directory  
                File parent = file.getParentFile();  
                // Parents are created first so entries stored inside folders can be written even
                // when the zip has no separate directory entry for them.
                parent.mkdirs();  
                  
                if(!entry.isDirectory())  
                {  
                    copyZipEntry(file, entry, zipFile);  
                }else{
                    file.mkdirs();  
                }  
            }  
        }  
        catch(ZipException ze)  
        {  
            ze.printStackTrace();  
        }  
        catch(IOException ie)  
        {  
            ie.printStackTrace();  
        }  
        }  
      
      
    /**
     * Copies one entry's bytes into file through 1024-byte buffers; an existing file at that path
     * is overwritten because FileOutputStream truncates it on open.
     */
    private static void copyZipEntry(File file, ZipEntry entry, ZipFile zipFile) {  
          
        try  
        {  
            InputStream inputStream = zipFile.getInputStream(entry);      
            BufferedInputStream bufferInput = new BufferedInputStream(inputStream, 1024);  
            FileOutputStream fileOutputStream = new FileOutputStream(file);  
            BufferedOutputStream bufferOutput = new BufferedOutputStream(fileOutputStream, 1024);  
            byte[] buffer = new byte[1024];  
            int len;  
            while((len = bufferInput.read(buffer)) > 0)  
                bufferOutput.write(buffer, 0, len);  
      
            bufferInput.close();  
            bufferOutput.close();  
        }  
        catch(IOException ie)  
        {  
            ie.printStackTrace();  
        }  
    }
    
    /** Sets the database version to 3 */
    private void updateVersion(){
    	// restoreRecords closes the handle before this runs, so it is reopened before the version
    	// is written.
    	database = database.isOpen() ? database : reopenDatabase();
    	database.setVersion(3);
    	database.close();
    }
    
    /**
     * Holder for one table row plus accountName, which is derived from learnId rather than stored.
     * It is an inner class, so instances are created from inside a LearnAccountDb instance, as
     * getAllRecords and getOption do.
     */
    public class AccountRecord{
    	public int learnId;
    	public String accountName;
		public String userId;
    	public boolean autoUpdate;
    	public int autoUpdateDuration;
    	public int firstTime;
    	public String lastUpdateTime;
    }

    /**
     * Inserts one row with auto_update stored as 1 or 0. A failing insert closes the handle and
     * returns normally, and a null autoUpdate throws NullPointerException on unboxing before the
     * statement runs.
     */
    public synchronized void insertRecord(int learnId,String userId,Boolean autoUpdate,int autoUpdateDuration ,int firstTime ,String lastUpdateTime )
	{
    	database = database.isOpen() ? database : reopenDatabase();
		try {
			final String SQL = "INSERT INTO " + TABLE_NAME + " ( "
					+ "learn_id, user_id, auto_update, auto_update_duration, first_time, last_update_time ) VALUES ( ?, ?, ?, ?, ? ,?)";
			SQLiteStatement insert = database.compileStatement(SQL);
			insert.bindLong(1, (long)learnId);
			insert.bindString(2, userId);
			insert.bindLong(3, (long)((autoUpdate.booleanValue() == true) ? 1 : 0));
			insert.bindLong(4, (long)autoUpdateDuration);
			insert.bindLong(5, (long)firstTime);
			insert.bindString(6, lastUpdateTime);
			insert.execute();
			database.close();
		}catch(SQLiteException e){
			database.close();
		}
	}
    
	/**
	 * Stores the flag as 1 or 0 in auto_update for the row with this learnId; if no row matches,
	 * the UPDATE changes nothing and raises no error.
	 */
	@Override
	public synchronized void setBoolean(int learnId,Boolean autoUpdate) {
		database = database.isOpen() ? database : reopenDatabase();
		try {
			final String SQL = "UPDATE " + TABLE_NAME
					+ " SET auto_update = ? WHERE learn_id = ?";
			SQLiteStatement update = database.compileStatement(SQL);
			update.bindLong(1, (long) ((autoUpdate.booleanValue() == true) ? 1
					: 0));
			update.bindLong(2, (long) learnId);
			update.execute();
			database.close();
		}catch(Exception e){
			e.printStackTrace();
			database.close();
		}
	}
	
    /**
     * Writes nNumber into auto_update_duration, the column getInt later reads back.
     */
    @Override
    public synchronized void setInt(int learnId, int nNumber){
    	database = database.isOpen() ? database : reopenDatabase();
		try {
		    	final String SQL = "UPDATE " + TABLE_NAME + " SET auto_update_duration = ? WHERE learn_id = ?";
		    	SQLiteStatement update = database.compileStatement(SQL);

		    	update.bindLong(1, (long) nNumber);
		    	update.bindLong(2, (long) learnId);
		    	update.execute();
		    	database.close();

		}catch(SQLiteException e){
			e.printStackTrace();
			database.close();
		}
    }
    
    /**
     * Returns the row's auto_update_duration, or -1 when no row has this learnId: an empty cursor
     * makes getInt throw CursorIndexOutOfBoundsException, which is caught before the default is
     * replaced. If several rows share the id, the loop keeps the last one's value.
     */
    @Override
    public synchronized int getInt(int learnId)
    {
    	int autoUpdateDuration = -1;
    	database = database.isOpen() ? database : reopenDatabase();
		try {
			final String SQL = "SELECT  auto_update_duration FROM " + TABLE_NAME
					+ " WHERE learn_id = " + learnId;

			Cursor cursor = database.rawQuery(SQL, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					autoUpdateDuration = cursor.getInt(cursor.getColumnIndex("auto_update_duration"));

				} while (cursor.moveToNext());
				cursor.close();
			}
			database.close();
		} catch (CursorIndexOutOfBoundsException  e) {
			e.printStackTrace();
			database.close();
		}
		return autoUpdateDuration;
    }
    
    /**
     * Returns true only when auto_update is exactly 1; a missing row or any other stored value
     * gives false.
     */
    @Override
	public synchronized boolean isEnabled(int learnId) {
		boolean bAutoUpdate = false;
		database = database.isOpen() ? database : reopenDatabase();
		try {
			final String SQL = "SELECT  auto_update FROM " + TABLE_NAME
					+ " WHERE learn_id = " + learnId;

			Cursor cursor = database.rawQuery(SQL, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					bAutoUpdate = (cursor.getInt(cursor
							.getColumnIndex("auto_update")) == 1);

				} while (cursor.moveToNext());
				cursor.close();
			}
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
			database.close();
		}
		return bAutoUpdate;
	}
    
    /**
     * Returns user_id for this learnId, or null when the row is missing, through the same caught
     * out-of-bounds path as getInt.
     */
    @Override
    public synchronized String getString(int learnId){
    	String userID = null;
    	database = database.isOpen() ? database : reopenDatabase();
		try {
			final String SQL = "SELECT  user_id FROM " + TABLE_NAME
					+ " WHERE learn_id = " + learnId;

			Cursor cursor = database.rawQuery(SQL, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					userID = cursor.getString(cursor
							.getColumnIndex("user_id"));
				} while (cursor.moveToNext());
				cursor.close();
			}
			database.close();
		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
			database.close();
		}
		return userID;
    }	
    
    
    /**
     * Reports the row's first_time flag, not whether the row exists: true only when first_time is
     * 1, false both for 0 and for a missing learnId.
     */
    @Override
	public synchronized boolean containsKey(int learnId) {
		boolean bFirstTime = false;
		database = database.isOpen() ? database : reopenDatabase();
		try {
			final String SQL = "SELECT  first_time FROM " + TABLE_NAME
					+ " WHERE learn_id = " + learnId;

			Cursor cursor = database.rawQuery(SQL, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					bFirstTime = (cursor.getInt(cursor
							.getColumnIndex("first_time")) == 1);

				} while (cursor.moveToNext());
				cursor.close();
			}
			database.close();
		} catch (Exception e) {
			database.close();
		}
		return bFirstTime;
	}

    /**
     * It's Re-Open the database
     */
	private SQLiteDatabase reopenDatabase() {
		// Assigns the field as well as returning it, so callers that write the result back into
		// database stay consistent.
		database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		return database;
	}
    
    /**
     * Stamps last_update_time with the current local time in the form yyyy-MM-dd'T'HH:mm:ss, which
     * getValue returns later. The method returns false in every path, whether or not the update
     * ran.
     */
    @Override
    public synchronized boolean isSet(int learnId) {
    	database = database.isOpen() ? database : reopenDatabase();
		try {
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			String formattedDate = dateFormat.format(date).toString();
			if (formattedDate != null) {
				final String SQL = "UPDATE " + TABLE_NAME
						+ " SET last_update_time = ? WHERE learn_id = ?";
				SQLiteStatement update = database.compileStatement(SQL);

				update.bindString(1, formattedDate);
				update.bindLong(2, (long) learnId);
				update.execute();
				database.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			database.close();
		}
    	return false;
    }
    
    /**
     * simpleQueryForString reads the first column of the first row; with no matching row it throws
     * SQLiteDoneException, a SQLException subclass, so the method returns null.
     */
    @Override
	public synchronized String getValue(int learnId) {
		String lastUpdated = null;
		database = database.isOpen() ? database : reopenDatabase();
		try {
			final String SQL = "SELECT last_update_time FROM " + TABLE_NAME
					+ " WHERE learn_id = ? ";
			SQLiteStatement stm = database.compileStatement(SQL);
			stm.bindLong(1, (long) learnId);

			lastUpdated = stm.simpleQueryForString();
			database.close();
		} catch (SQLException e) {
			e.printStackTrace();
			database.close();
		}
		return lastUpdated;
	}
    
    /**
     * Returns true once the UPDATE executes, even when no row has this learnId; false comes back
     * only when the statement throws SQLException.
     */
    @Override
	public synchronized boolean setEnabled(int learnId,Boolean firstTime){
		boolean bSet = false;
		database = database.isOpen() ? database : reopenDatabase();
		try {
			final String SQL = "UPDATE " + TABLE_NAME
					+ " SET first_time = ? WHERE learn_id = ?";
			SQLiteStatement update = database.compileStatement(SQL);

			update.bindLong(1, (long) ((firstTime.booleanValue() == true) ? 1 : 0));
			update.bindLong(2, learnId);
			update.execute();
			bSet = true;
			database.close();
		} catch (SQLException e) {
			e.printStackTrace();
			database.close();
		}
		return bSet;
	}
	
    /**
     * accountName is derived from learnId: ids 1 to 5 map to the lower-cased AccountType names,
     * for example learn_id 3 gives "efacebook" from eFACEBOOK, and any other id gets the literal
     * string "null", not a Java null.
     */
    public synchronized ArrayList <AccountRecord> getAllRecords(){
    	ArrayList <AccountRecord> array_records = new ArrayList <AccountRecord>();
    	database = database.isOpen() ? database : reopenDatabase();
		try {
			// At most 10 rows are read. If the table is empty or a query fails, the method returns
			// null rather than an empty list.
			final String SQL = "SELECT  * FROM " + TABLE_NAME + " LIMIT 10 ";

			Cursor cursor = database.rawQuery(SQL, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					AccountRecord accountRec = new AccountRecord();
		    	    accountRec.learnId = cursor.getInt(cursor.getColumnIndex("learn_id"));
		    	    switch(accountRec.learnId){
			    	    case 1:
			    	    	accountRec.accountName = AccountType.eSENT_SMS.name().toLowerCase();
			    	    	break;
			    	    case 2:
			    	    	accountRec.accountName = AccountType.ePHONE.name().toLowerCase();
			    	    	break;
			    	    case 3:
			    	    	accountRec.accountName = AccountType.eFACEBOOK.name().toLowerCase();
			    	    	break;
			    	    case 4:
			    	    	accountRec.accountName = AccountType.eTWITTER.name().toLowerCase();
			    	    	break;
			    	    case 5:
			    	    	accountRec.accountName = AccountType.eGMAIL.name().toLowerCase();
			    	    	break;
			    	    default:
			    	    	accountRec.accountName = "null";
		    	    }
		    	    accountRec.userId = cursor.getString(cursor.getColumnIndex("user_id"));
		    	    accountRec.autoUpdate = ((cursor.getInt(cursor.getColumnIndex("auto_update")) == 1)? true : false);
		    	    accountRec.autoUpdateDuration = cursor.getInt(cursor.getColumnIndex("auto_update_duration"));
		    	    accountRec.firstTime = cursor.getInt(cursor.getColumnIndex("first_time"));
		    	    accountRec.lastUpdateTime = cursor.getString(cursor.getColumnIndex("last_update_time"));
		    	    array_records.add(accountRec);

				} while (cursor.moveToNext());
				cursor.close();
			}
			database.close();
		} catch (CursorIndexOutOfBoundsException | SQLException e) {
			array_records = null;
			database.close();
		}
		
		return array_records;
    }
    
    @Override
    public synchronized AccountRecord getOption(int learnId) {
    	// Fills one record using the same column reads and name mapping as getAllRecords. When no
    	// row matches, the caught out-of-bounds exception turns the result into null; when several
    	// match, the last row's values win.
    	AccountRecord accountRec = new AccountRecord();
    	database = database.isOpen() ? database : reopenDatabase();
		try {
			final String SQL = "SELECT  * FROM " + TABLE_NAME
					+ " WHERE learn_id = " + learnId;

			Cursor cursor = database.rawQuery(SQL, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
		    	    accountRec.learnId = cursor.getInt(cursor.getColumnIndex("learn_id"));
		    	    switch(accountRec.learnId){
			    	    case 1:
			    	    	accountRec.accountName = AccountType.eSENT_SMS.name().toLowerCase();
			    	    	break;
			    	    case 2:
			    	    	accountRec.accountName = AccountType.ePHONE.name().toLowerCase();
			    	    	break;
			    	    case 3:
			    	    	accountRec.accountName = AccountType.eFACEBOOK.name().toLowerCase();
			    	    	break;
			    	    case 4:
			    	    	accountRec.accountName = AccountType.eTWITTER.name().toLowerCase();
			    	    	break;
			    	    case 5:
			    	    	accountRec.accountName = AccountType.eGMAIL.name().toLowerCase();
			    	    	break;
			    	    default:
			    	    	accountRec.accountName = "null";
		    	    }
		    	    accountRec.userId = cursor.getString(cursor.getColumnIndex("user_id"));
		    	    accountRec.autoUpdate = ((cursor.getInt(cursor.getColumnIndex("auto_update")) == 1)? true : false);
		    	    accountRec.autoUpdateDuration = cursor.getInt(cursor.getColumnIndex("auto_update_duration"));
		    	    accountRec.firstTime = cursor.getInt(cursor.getColumnIndex("first_time"));
		    	    accountRec.lastUpdateTime = cursor.getString(cursor.getColumnIndex("last_update_time"));

				} while (cursor.moveToNext());
				cursor.close();
			}
			database.close();
		} catch (CursorIndexOutOfBoundsException | SQLException e) {
			accountRec = null;
			database.close();
		}
		return accountRec;
	}
	
	/** Checks whether any of the first six records has first_time set to 0 */
	@Override
	public synchronized boolean commit() {
		// The loop stops at the first row whose first_time is 0; an empty table or failing query
		// leaves the result false.
		boolean hasCommited = false;
		database = database.isOpen() ? database : reopenDatabase();
		try {
			final String SQL = "SELECT  first_time FROM " + TABLE_NAME
					+ " LIMIT 6 ";

			Cursor cursor = database.rawQuery(SQL, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					if (cursor.getInt(cursor.getColumnIndex("first_time")) == 0) {
						hasCommited = true;
						break;
					}
				} while (cursor.moveToNext());
				cursor.close();
			}
			database.close();
		} catch (CursorIndexOutOfBoundsException  | SQLException e) {
			database.close();
		}
		return hasCommited;
	}
	
	/** Checks whether any of the first six records other than SMS or Phone has first_time set to 0 */
	public synchronized boolean hasPendingAccount() {
		boolean signedIn = false;
		database = database.isOpen() ? database : reopenDatabase();
		try {
			final String SQL = "SELECT  user_id, first_time FROM " + TABLE_NAME
					+ " LIMIT 6 ";

			Cursor cursor = database.rawQuery(SQL, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					if (cursor.getInt(cursor.getColumnIndex("first_time")) == 0) {
						String userId = cursor.getString(cursor
								.getColumnIndex("user_id"));
						// user_id is compared case-insensitively, so "sms" and "PHONE" are skipped
						// too; a null user_id matches neither and so counts as a pending account.
						if (!("SMS".equalsIgnoreCase(userId) || "Phone"
								.equalsIgnoreCase(userId))) {
							signedIn = true;
							break;
						}
					}

				} while (cursor.moveToNext());
				cursor.close();
			}
			database.close();
		} catch (CursorIndexOutOfBoundsException | SQLException e) {
			database.close();
		}
		return signedIn;
	}
    
	/**
	 * Writes user_id for this learnId; getString reads it back.
	 */
	@Override
	public synchronized void setString(int learnId, String userID) {
		database = database.isOpen() ? database : reopenDatabase();
		try {
			final String SQL = "UPDATE " + TABLE_NAME
					+ " SET user_id = ? WHERE learn_id = ?";
			SQLiteStatement update = database.compileStatement(SQL);
			update.bindString(1, userID);
			update.bindLong(2, (long) learnId);
			update.execute();
			database.close();
		}catch (Exception e) {
			e.printStackTrace();
			database.close();
		}
	}
	
	 // To restore back old records
    public synchronized boolean restoreRecords(ArrayList <AccountRecord>  array_records){
    	// bSet is never changed, so the method returns false even when every insert succeeds.
    	boolean bSet = false;
    	
    	try{
	    	//clear all records
    		database = database.isOpen() ? database : reopenDatabase();
			// Every row is deleted before reinserting. If the list passed in is null, the next
			// loop is skipped and only the fixed row below is added.
			database.delete(TABLE_NAME, null, null);
			database.close();
    	}catch(SQLiteException e){
    		database.close();
    	}
    	
	    // Each insertRecord call reopens and closes the handle itself, so the table is rewritten
	    // one row per open.
	    for(int i=0; array_records != null && i<array_records.size(); i++){
	    	AccountRecord rec = array_records.get(i);
	    	int learn_id = rec.learnId;
	    	String user_id = rec.userId;
	    	boolean auto_update = rec.autoUpdate;
	    	int auto_update_duration = rec.autoUpdateDuration;
	    	int first_time = rec.firstTime;
	    	String lastUpdateTime = rec.lastUpdateTime;
	    	
	    	//insert records one by one
    		insertRecord(learn_id, user_id, auto_update, auto_update_duration, first_time, lastUpdateTime);
	    }
    	
   		// After the restored rows, one fixed row with learn_id 4 is always added and the version
   		// is set to 2; the constructor's migration relies on updateVersion running afterwards to
   		// move it to 3. If this insert throws, setVersion(2) is skipped.
   		database = database.isOpen() ? database : reopenDatabase();
    	try {
			final String SQL = "INSERT INTO " + TABLE_NAME + " ( "
					+ "learn_id, user_id, auto_update, auto_update_duration, first_time,last_update_time) VALUES ( ?, ?, ?, ?, ?,? )";
			SQLiteStatement insert = database.compileStatement(SQL);

			insert.bindLong(1, (long) 4); // dummy record
			insert.bindString(2, "Twitter"); // dummy record
			insert.bindLong(3, (long) 1); // dummy record
			insert.bindLong(4, (long) 7); // dummy record
			insert.bindLong(5, (long) 1); // dummy record
			insert.bindString(6, "2012-02-28 04:43:35"); // dummy record
			insert.execute();
			database.setVersion(2);
			database.close();
		} catch (SQLiteException e) {
			database.close();
		} 	
    	
		return bSet;

    }
}
