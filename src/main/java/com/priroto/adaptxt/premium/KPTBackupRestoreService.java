/*
 * Backs up and restores keyboard data between the app's private storage and a hidden
 * ".adaptxt_back_up" folder on external storage, driven by "backup_data" and "restore_data" start
 * intents. onStartCommand checks storage for backups, makes sure a CoreEngine connection exists,
 * and hands each request to a BackupRestoreTask. That task runs at once if the engine is bound, or
 * waits in waitingTasks until onServiceReady supplies it. Preference and shortcut files are copied
 * as raw XML. User words and ATR pairs are pulled from the engine, serialized as a String array
 * and copied out, then on restore they are read back and pushed into the engine. Each task stops
 * the service with its own start id when it finishes.
 */
package com.priroto.adaptxt.premium;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.core.CoreEngine;
import app.core.CoreServiceConnector;
import app.core.CoreSettings;
import app.core.FontLoader;
import app.core.ServiceReadyListener;
import app.core.ThemeDatabase;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * KPTBackupRestoreService-Service class which enables Backup and Restore
 * functionality logic
 **/
public class KPTBackupRestoreService extends Service implements ServiceReadyListener
{
    /**
     * Asset read by both preference restore methods; each line has the form "type,key", where type
     * is the XML tag used in the backed-up preferences file (boolean, int or String) and key is
     * the preference name to restore.
     */
    public static String      sharedPrefListAsset      = "shared_pref_list.txt";
    /**
     * Attribute names looked up on each element of the backed-up preferences XML: the name
     * attribute identifies the key, and the value attribute carries boolean and int values.
     */
    public static String      KEY_NAME                  = "name";
    public static String      KEY_VALUE                 = "value";
    /**
     * Matched case-insensitively against the first field of each asset line to choose which editor
     * put method stores the value.
     */
    public static String      TYPE_BOOLEAN              = "boolean";
    public static String      TYPE_STRING               = "String";
    public static String      TYPE_INT                  = "int";
    public static String      VALUE_TRUE                = "true";
    public static String      PROFILE_CONTEXT_PATH      = "/Profile/Profile/TestUser/Context";
    public static String      PROFILE_DICTIONARIES_PATH = "/Profile/Profile/TestUser/Dictionaries";
    public static String      USER_FILE_PREFIX          = "/User_";
    public static String      ATC_EXTENSION             = ".atc";
    public static String      USER_WORDS_NAME           = "UserWords";
    public static String[]    USER_FILE_NAMES           = { "/User.atr", "/User.atu" };
    /**
     * Created in onCreate for backupDatabase, and replaced in restoreAllData by a new instance
     * that is opened only to check for a custom theme.
     */
    private ThemeDatabase     dbHelper;
    /**
     * Holds only the most recent task; earlier tasks keep running independently and stop the
     * service with their own start ids.
     */
    private BackupRestoreTask backupTask;
    private String            currentAction;
    /**
     * Stays null until the connector supplies a bound engine, either at once in ensureEngine or
     * later through onServiceReady; startWhenEngineReady and every word backup or restore method
     * test it before use.
     */
    private CoreEngine                engine = null;
    private CoreServiceConnector      engineConnector = null;

    //VAlIDATES THE AVAILABLITY OF SPACE IN SDCARD TO PERFORM BACKUP 
    public static long getFreeSpaceMb() 
    {
        long free = -1;
        try 
        {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The cast to long before multiplying keeps large cards from overflowing int
            // arithmetic; e.g. 262144 available blocks of 4096 bytes give 1073741824 bytes, and
            // dividing by 0x100000 (bytes per MiB) gives 1024.
            free = (long) stat.getAvailableBlocks() * stat.getBlockSize() / 0x100000L;
        } finally 
        {

        }
        return free;
    }

    // VALIDATE THE AVAILABEITY OF MEDIA CARD AND SPACE IN SDCARD 
    public static boolean hasEnoughStorage(Context context)
    {
        // check availibility of media
        Boolean status;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) 
        {
            status = true;
        } 
        else 
        {
            status = false;
        }
        
        //CHECK THE AVAILABE SPACE IN MEDIA (SDCARD)
        long mediaAvilable = getFreeSpaceMb();
        
        // check backup size
        try 
        {
            // True only when the card is mounted and more than 300 MB is free; the test against
            // backupSize 1 is always implied by the 300 test. E.g. mounted with 250 MB free falls
            // through to the final false, and unmounted returns false from the else branch.
            if (status == true) 
            {
                long backupSize = 1;
                if (mediaAvilable > backupSize)//Minumum 300 mb of space should be on SDCARD to do the backup
                {
                    if (mediaAvilable > 300) 
                    {
                        return true;
                    }
                }
            } 
            else 
            {
                return false;
            }
        } 
        catch (Exception e) 
        {
            return false;
        }
        return false;
    }


    public void onCreate() 
    {
        super.onCreate();
        dbHelper = new ThemeDatabase(getApplicationContext());
        // from the first backup or restore on, a timed backup runs every day
        new FontLoader(getApplicationContext()).setBackupAlarm();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) 
    {
        // With no intent there is no action to run, so the call returns at once and asks the
        // system to redeliver.
        if(intent==null)
        {
            return START_REDELIVER_INTENT;
        }
        currentAction = intent.getAction();
        // Called before the action check so the engine connection, or the listener registration
        // that will later deliver it, is in place before a task is queued.
        ensureEngine();
        // back or restore data for action else do no processing
        if (currentAction.equalsIgnoreCase("backup_data")) 
        {
            // When storage is short the backup is skipped without creating a task, so no stopSelf
            // call is made for this start id.
            boolean enoughStorage = hasEnoughStorage(getApplicationContext());
            if (enoughStorage) 
            { 
                backupTask = new BackupRestoreTask();
                backupTask.setIntent(intent);
                backupTask.startId = startId;
                // Runs now if the engine is already bound, otherwise waits in waitingTasks until
                // onServiceReady.
                startWhenEngineReady(backupTask);
            }
        } 
        else if (currentAction.equalsIgnoreCase("restore_data")) 
        {
            backupTask = new BackupRestoreTask();
            backupTask.setIntent(intent);
            backupTask.startId = startId;
            startWhenEngineReady(backupTask);
        }
        // Returns Service's default start mode for this intent.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * BackupRestoreTask which runs in async thread to perform background
     * operation of backup and restore
     */
    class BackupRestoreTask extends AsyncTask<Void, Void, Void> 
    {
        /**
         * action is filled in doInBackground from the task's own intent; startId is the id
         * onStartCommand received for this request.
         */
        String action;
        Intent intent;
        int startId;

        @Override
        protected Void doInBackground(Void... params) 
        {

            // The action is read from this task's intent rather than from currentAction, because
            // currentAction is overwritten by later start requests while this task may still be
            // waiting.
            if (intent != null) 
            {
                action = intent.getAction();
                if (action != null && action.equalsIgnoreCase("backup_data")) 
                {
                    // back up data for action
                    performBackup(intent);
                }
                else if (action != null && action.equalsIgnoreCase("restore_data")) 
                {
                    // restore data for action
                    restoreData(intent);
                }
            }
            return null;
        }

        void setIntent(Intent intent) 
        {
            this.intent = intent;
        }

        /**
         * Runs on the main thread after doInBackground returns.
         */
        protected void onPostExecute(Void result) 
        {
            finishService(result);
        }

        protected void finishService(Void result) 
        {
            super.onPostExecute(result);
            // stopSelf with this id stops the service only if no newer start request has arrived
            // since, so a later queued backup or restore is not cut off.
            KPTBackupRestoreService.this.stopSelf(startId);
        }
    }


    //RESTORES PREFERENCES, SHORTCUTS, USER WORDS AND ATR WORDS FROM THE BACKUP
    private void restoreData(Intent intent) 
    {
        Log.e("KPT","Do Restore-----STARTED---------->>>>");
        SharedPreferences restoreSp = PreferenceManager
                .getDefaultSharedPreferences(KPTBackupRestoreService.this);
        
        // TURN MAINTENANCE MODE ON WHILE RESTORING
        SharedPreferences.Editor editorMaintanenceMode = restoreSp.edit();
        // Committed synchronously, so the flag is stored before any preference or shortcut file is
        // overwritten; it is cleared only after user words and ATR pairs are restored.
        editorMaintanenceMode.putBoolean("maintanence_mode", true);
        editorMaintanenceMode.commit();
        
        // Preferences and shortcuts are restored first, then user words, then ATR pairs; the word
        // steps need the engine, which was bound before this task started.
        restoreAllData();
        restoreUserWords();
        restoreAtrWords();
        
        // TURN MAINTENANCE MODE OFF AGAIN
        SharedPreferences.Editor editormaintanenceModeEnd = restoreSp.edit();
        editormaintanenceModeEnd.putBoolean("maintanence_mode", false);
        editormaintanenceModeEnd.commit();
        Log.e("KPT","Do Restore--------------->>>>FINISHED");
    }

    //PERFORMS THE BACKUP ACCORDING TO THE BACKUP DATA TYPE OF THE INTENT
    private void performBackup(Intent intent) 
    {
        String backupDataType = intent.getStringExtra("backup_data_type");
        File sdCard = Environment.getExternalStorageDirectory();
        // The same folder path is rebuilt by every backup and restore helper; mkdirs creates it
        // when missing.
        File dir = new File(sdCard + File.separator + ".adaptxt_back_up");
        if (!dir.exists()) 
        {
            dir.mkdirs();
        }
        // Profile copies ATR pairs, database delegates to ThemeDatabase, sharedprefs copies the
        // main preferences file plus the three shortcut files, and a timed backup copies ATR
        // pairs, user words and preferences. Any other value creates only the folder.
        if (backupDataType.equals("backup_data_profile")) 
        {
            backupAtrWords();
        } 
        else if (backupDataType.equals("backup_data_database")) 
        {
            backupDatabase();
        } 
        else if (backupDataType.equals("backup_data_sharedprefs")) 
        {
            backupSharedPrefs();
            backupShortcuts();
            
        } 
        else if (backupDataType.equals("timed_backup_data")) 
        {
            backupAtrWords();
            backupUserWords();
            backupSharedPrefs();          
        }
    }


    //BACKUP DATABASE METHOD
    void backupDatabase() 
    {
        dbHelper.open();
        dbHelper.backupTo(getApplicationContext());
    }

//BACKUP SHAREDPREFERENCES BY THEIR LOCATIONS AND OTH THEIR NAMES
    void backupSharedPrefs() 
    {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard + File.separator + ".adaptxt_back_up");
        dir.mkdirs();
        File prefFile = null;
        // getFilesDir().getParent() is the app's data directory, whose shared_prefs folder holds
        // the XML files SharedPreferences writes; the default preferences file for this package is
        // copied as prefs.xml, replacing any earlier backup.
        String prefLocation = getFilesDir().getParent() + "/shared_prefs";
        prefFile = new File(prefLocation);
        String appPref = prefFile.getAbsolutePath() + "/com.priroto.adaptxt.premium_preferences.xml";
        String BackupPref = dir + "/prefs.xml";
        copyFile(new File(appPref), new File(BackupPref));
    }

    //BACKUP APPLICATIONS SHORTCUTS
    private void backupApplicationsShortcuts() 
    {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard + File.separator + ".adaptxt_back_up");
        dir.mkdirs();
        File prefFile = null;
        String prefLocation = getFilesDir().getParent() + "/shared_prefs";
        prefFile = new File(prefLocation);
        // Copied under the same file name. copyFile opens the source first, so if it is missing
        // the open fails before the destination is touched, and any older backup stays in place.
        String appPref = prefFile.getAbsolutePath() + "/applications_shortcuts_pref.xml";
        String BackupPref = dir + "/applications_shortcuts_pref.xml";
        copyFile(new File(appPref), new File(BackupPref));
    }

    private void backupClipboardShortcuts() 
    {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard + File.separator + ".adaptxt_back_up");
        dir.mkdirs();
        File prefFile = null;
        String prefLocation = getFilesDir().getParent() + "/shared_prefs";
        prefFile = new File(prefLocation);
        // Same copy pattern as the applications shortcuts, for the clipboard shortcut file.
        String appPref = prefFile.getAbsolutePath() + "/clipboard_shortcuts_pref.xml";
        String BackupPref = dir + "/clipboard_shortcuts_pref.xml";
        copyFile(new File(appPref), new File(BackupPref));
    }

    private void backupWebsitesShortcuts() 
    {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard + File.separator + ".adaptxt_back_up");
        dir.mkdirs();
        File prefFile = null;
        String prefLocation = getFilesDir().getParent() + "/shared_prefs";
        prefFile = new File(prefLocation);
        // Same copy pattern for the websites shortcut file.
        String appPref = prefFile.getAbsolutePath() + "/websites_shortcuts_pref.xml";
        String BackupPref = dir + "/websites_shortcuts_pref.xml";
        copyFile(new File(appPref), new File(BackupPref));

    }

    void backupShortcuts() 
    {
        // The three copies are independent; copyFile catches its own errors, so a failure in one
        // does not stop the others.
        backupApplicationsShortcuts();
        backupClipboardShortcuts();
        backupWebsitesShortcuts();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is driven only through start
        // intents.
        return null;
    }
    
    public void onDestroy() 
    {
        
        // The engine is detached before the connector is released, and this service is removed as
        // a connector listener; both fields are then cleared.
        if(engineConnector != null)
        {
            if (engine != null)
            {
                engine.detach();
            }
           
            engineConnector.release();
            engineConnector.removeListener(this);
            engine = null;
            engineConnector = null;
        }
    }
    
    public void ensureEngine()
    {
        if(engineConnector == null)
        {
            // The connector is shared and fetched once; getService may return null while the
            // engine is not yet bound.
            engineConnector = CoreServiceConnector.getInstance(getApplicationContext());
            engine = engineConnector.getService();
            
            if(engine != null)
                engine.attachListener(this);
        }
        
        // Whether on the first call or a later one, a still-missing engine registers this service
        // as a listener so onServiceReady can deliver it.
        if(engine == null)
            engineConnector.addListener(this);
    }

    private void restoreApplicationsShortcuts() 
    {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard + File.separator + ".adaptxt_back_up");
        dir.mkdirs();
        File prefFile = null;
        File backupPref = null;
        String prefLocation = getFilesDir().getParent() + "/shared_prefs";
        prefFile = new File(prefLocation);
        String appPref = prefFile.getAbsolutePath() + "/applications_shortcuts_pref.xml";
        String BackupPref = dir + "/applications_shortcuts_pref.xml";
        prefFile = new File(appPref);
        backupPref = new File(BackupPref);

        // The app's shortcut file is overwritten only when a backup exists, so without a backup
        // the current shortcuts stay as they are.
        if (backupPref.exists() == true)
        {
            copyFile(backupPref, prefFile);
        }
    }

    private void restoreClipboardShortcuts() 
    {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard + File.separator + ".adaptxt_back_up");
        dir.mkdirs();
        File prefFile = null;
        File backupPref = null;
        String prefLocation = getFilesDir().getParent() + "/shared_prefs";
        prefFile = new File(prefLocation);
        String appPref = prefFile.getAbsolutePath() + "/clipboard_shortcuts_pref.xml";
        String BackupPref = dir + "/clipboard_shortcuts_pref.xml";
        prefFile = new File(appPref);
        backupPref = new File(BackupPref);

        if (backupPref.exists() == true)
        {
            copyFile(backupPref, prefFile);
        }
    }

    private void restoreWebsitesShortcuts() 
    {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard + File.separator + ".adaptxt_back_up");
        dir.mkdirs();
        File prefFile = null;
        File backupPref = null;
        String prefLocation = getFilesDir().getParent() + "/shared_prefs";
        prefFile = new File(prefLocation);
        String appPref = prefFile.getAbsolutePath() + "/websites_shortcuts_pref.xml";
        String BackupPref = dir + "/websites_shortcuts_pref.xml";
        prefFile = new File(appPref);
        backupPref = new File(BackupPref);
        if (backupPref.exists() == true) 
        {
            copyFile(backupPref, prefFile);
        }
    }

    /**
     * Restores only the keys listed in the asset, using the types stated there, from prefs.xml;
     * listed keys absent from the backup keep their current value. With keepCurrentTheme true,
     * theme_mode is rewritten with its current value (default "1") instead of the backed-up one.
     */
    private void restorePreferencesFromXml(boolean keepCurrentTheme) 
    {
        Node node;
        NodeList rangeNodes;
        NamedNodeMap attributes;
        AssetManager amgr = getApplicationContext().getAssets();
        SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard + File.separator + ".adaptxt_back_up");
        dir.mkdirs();
        File propsFile = new File(dir + "/prefs.xml");
        // Without a backup file no preference is touched.
        if (!propsFile.exists())
            return;
        try 
        {
            InputStream is = amgr.open(KPTBackupRestoreService.sharedPrefListAsset);
            // A parse failure or a missing asset reaches the catch below, and nothing is restored.
            Document doc = KPTBackupRestoreService.parseXml(propsFile);
            BufferedReader fstream = new BufferedReader(new InputStreamReader(is));

            String s;
            while ((s = fstream.readLine()) != null) 
            {
                // For a line "int,some_key", parts is ["int","some_key"]. A line without a comma
                // has no parts[1], and the resulting exception ends the whole loop while keeping
                // keys already committed.
                String[] parts = s.split(",");
                // Elements are found by tag name, so only elements of the listed type are scanned,
                // in document order, for a name attribute equal to the key, ignoring case.
                rangeNodes = doc.getElementsByTagName(parts[0]);
                for (int i = 0; i < rangeNodes.getLength(); i++) 
                {
                    node = rangeNodes.item(i);
                    attributes = node.getAttributes();
                    Node name = attributes.getNamedItem(KEY_NAME);
                    if (name.getTextContent().equalsIgnoreCase(parts[1])) 
                    {
                        Node value = attributes.getNamedItem(KEY_VALUE);
                        SharedPreferences.Editor editor = defaultSharedPrefs.edit();
                        if (parts[0].equalsIgnoreCase(TYPE_BOOLEAN)) 
                        {
                            // Any value other than "true", ignoring case, stores false.
                            if (value.getTextContent().equalsIgnoreCase(VALUE_TRUE)) 
                            {
                                editor.putBoolean(parts[1], true);
                            } 
                            else 
                            {
                                editor.putBoolean(parts[1], false);
                            }
                        } 
                        else if (parts[0].equalsIgnoreCase(TYPE_INT)) 
                        {

                            String val = value.getTextContent();
                            // A value that is not a decimal int, e.g. "abc", throws
                            // NumberFormatException, which the outer catch handles by ending the
                            // restore at this key.
                            int intVal = Integer.parseInt(val);
                            editor.putInt(parts[1], intVal);

                        } 
                        else if (parts[0].equalsIgnoreCase(TYPE_STRING)) 
                        {
                            if(parts[1].equalsIgnoreCase("theme_mode"))
                            {
                                String currentTheme =defaultSharedPrefs.getString("theme_mode", "1");
                                if(keepCurrentTheme)
                                {
                                    editor.putString(parts[1], currentTheme);
                                }
                                else
                                {
                                    // String preferences keep their value as element text rather
                                    // than in a value attribute, which is why the element's text
                                    // content is stored.
                                    editor.putString(parts[1], rangeNodes.item(i).getTextContent());
                                }
                            }
                            else
                            {
                                editor.putString(parts[1], rangeNodes.item(i).getTextContent());
                            }
                        }
                        // Each key is committed on its own, so keys restored before a later
                        // failure stay written.
                        editor.commit();
                        // Only the first matching element is used for each asset line.
                        break;
                    } 
                    else 
                    {
                        continue;
                    }
                }
            }
            fstream.close();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }


    /**
     * Runs the same scan over the asset and prefs.xml as restorePreferencesFromXml, but writes
     * only a String theme_mode entry; every other listed key is matched and skipped.
     */
    private void restoreThemeMode() 
    {
        Node node;
        NodeList rangeNodes;
        NamedNodeMap attributes;
        AssetManager amgr = getApplicationContext().getAssets();
        SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard + File.separator + ".adaptxt_back_up");
        dir.mkdirs();
        File propsFile = new File(dir + "/prefs.xml");
        if (!propsFile.exists())
            return;
        try 
        {
            InputStream is = amgr.open(KPTBackupRestoreService.sharedPrefListAsset);
            Document doc = KPTBackupRestoreService.parseXml(propsFile);
            BufferedReader fstream = new BufferedReader(new InputStreamReader(is));

            String s;
            while ((s = fstream.readLine()) != null) 
            {
                String[] parts = s.split(",");
                rangeNodes = doc.getElementsByTagName(parts[0]);
                for (int i = 0; i < rangeNodes.getLength(); i++) 
                {
                    node = rangeNodes.item(i);
                    attributes = node.getAttributes();
                    Node name = attributes.getNamedItem(KEY_NAME);
                    if (name.getTextContent().equalsIgnoreCase(parts[1])) 
                    {
                        Node value = attributes.getNamedItem(KEY_VALUE);
                        if (parts[0].equalsIgnoreCase(TYPE_STRING) && parts[1].equalsIgnoreCase("theme_mode")) 
                        {
                            SharedPreferences.Editor editor = defaultSharedPrefs.edit();
                            editor.putString(parts[1], rangeNodes.item(i).getTextContent());
                            editor.commit();
                        } 
                        // Stops at the first element whose name matches, whether or not it was
                        // written.
                        break;
                    } 
                    else
                    {
                        continue;
                    }
                }
            }
            fstream.close();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    private void restoreAllData() 
    {
        boolean keepCurrentTheme;
        try 
        {
            dbHelper = new ThemeDatabase(getApplicationContext());
            dbHelper.open();
            // True when the theme database reports a custom theme; if opening or querying throws,
            // the backed-up theme is used instead.
            keepCurrentTheme = dbHelper.hasCustomTheme(getApplicationContext());
            dbHelper.close();
        } 
        catch (Exception e1) 
        {
            keepCurrentTheme=false;
        }
        // When the backed-up theme is used, theme_mode is written here first, and written again
        // from the same file by restorePreferencesFromXml.
        if (!keepCurrentTheme)
        {
            restoreThemeMode();
        }
        restoreApplicationsShortcuts();
        restoreClipboardShortcuts();
        restoreWebsitesShortcuts();
        // The core settings singleton is initialized and applied after the shortcut files are
        // restored and before the listed preferences are rewritten.
        final CoreSettings settings = CoreSettings.getInstance();
        settings.init(getApplicationContext());
        settings.apply();
        restorePreferencesFromXml(keepCurrentTheme);
    }

    /**
     * Copies the whole file in 4096-byte chunks, replacing the destination's contents. Errors,
     * including a missing source, are printed and logged but not thrown, so callers cannot tell
     * whether the copy succeeded.
     */
    protected void copyFile(File sourceFile, File destinationFile) 
    {
        try
        {
            FileInputStream inputBr = null;
            FileOutputStream outputBr = null;
            try 
            {
                byte[] buf = new byte[4096];
                inputBr = new FileInputStream(sourceFile);
                outputBr = new FileOutputStream(destinationFile);
                // read returns the number of bytes read or -1 at end of file, and each write uses
                // exactly that many bytes.
                for (int readBytes = 0; (readBytes = inputBr.read(buf)) >= 0;) 
                {
                    outputBr.write(buf, 0, readBytes);
                }
            } 
            catch (IOException ex) 
            {
                IOException e = new IOException("copyFiles: Unable to copy file: " + sourceFile.getAbsolutePath()
                        + "to" + destinationFile.getAbsolutePath() + ".");
                e.initCause(ex);
                e.setStackTrace(ex.getStackTrace());

            } 
            finally 
            {
                // Both streams are closed even after a failed copy; an exception from close
                // reaches the outer catch.
                if (inputBr != null) 
                {
                    inputBr.close();
                }
                if (outputBr != null) 
                {
                    outputBr.close();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e("KPT", "Main Exceptions in CopyFile"+e.getMessage());
        }
    }

    /**
     * Uses a default DocumentBuilderFactory; I/O, configuration and parse errors go to the caller,
     * whose catch ends that restore step.
     */
    private static Document parseXml(File xmlFile) throws IOException, ParserConfigurationException, SAXException 
    {
        javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        javax.xml.parsers.DocumentBuilder db;

        db = dbf.newDocumentBuilder();

        Document doc;
        doc = db.parse(xmlFile);

        return doc;
    }
    
    /***
     * Interface method to set the instance of the core engine
     */
    @Override
    public void onServiceReady(CoreEngine engine) {
        // Stores the engine and starts every task queued while it was unbound, in arrival order,
        // then empties the queue so no task runs twice.
        this.engine = engine;
        for (BackupRestoreTask task : waitingTasks) {
            task.execute();
        }
        waitingTasks.clear();
    }

    // The tasks read the engine on their own thread, so each starts once the engine is bound.
    private final ArrayList<BackupRestoreTask> waitingTasks = new ArrayList<BackupRestoreTask>();

    private void startWhenEngineReady(BackupRestoreTask task) {
        // A bound engine lets the task start now; otherwise it runs once onServiceReady delivers
        // the engine.
        if (engine != null) {
            task.execute();
        } else {
            waitingTasks.add(task);
        }
    }
    
    /***
     * ATR Backup
     */
    private void backupAtrWords()
    {
        // ensureEngine can still leave engine null while the engine is not bound; then nothing is
        // backed up and only an error is logged.
        if(engine == null)
            ensureEngine();
        if(engine != null)
        {
            ArrayList<String> keyList = engine.getAtrKeys();
            ArrayList<String> valueList = engine.getAtrValues();
            // Index i of the key list pairs with index i of the value list. Each pair becomes
            // "key<<##@@@>>value", e.g. key "brb" and value "be right back" give "brb<<##@@@>>be
            // right back".
            String[] atrWrds = new String[valueList.size()];
            for(int i =0;i < keyList.size();i++)
            {
                atrWrds[i] = keyList.get(i)+"<<##@@@>>"+valueList.get(i);
            }
            // With no pairs nothing is written, and an older Atrwords backup stays in place.
            if(atrWrds != null && atrWrds.length > 0)
            {
                saveWordList(atrWrds);
                File myuserwordsbkup = new File(getFilesDir().getAbsolutePath() + "/myuserwordsbkup");
                File destinationFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+".adaptxt_back_up"+File.separator+"Atrwords");
                try 
                {
                    // Throws if saveWordList could not create the private file; the exception is
                    // printed and the delete below still runs.
                    copyFiles(myuserwordsbkup, destinationFile);
                } 
                catch (IOException e) 
                {
                    e.printStackTrace();
                }
                // The private temp file has the same name as the one backupUserWords writes, so it
                // is removed before the next step creates it again.
                myuserwordsbkup.delete();
            }
        }
        else
        {
            Log.e("backUpATRWords", "backUpATRWords  ::Core Engine NULL");
        }
    }
    
    /***
     * ATR Restore
     */
    private void restoreAtrWords()
    {
        if(engine == null)
            ensureEngine();
        if(engine != null)
        {
            // Reads the String array saved by backupAtrWords; a missing or unreadable file gives
            // null, and no word is added.
            String[] atrwrds1 = loadWordList("Atrwords");
            if(atrwrds1 != null)
            {
                for (int i=0; i< atrwrds1.length; i++)
                {
                    // The -1 limit keeps an empty value, so "abc<<##@@@>>" splits into ["abc",""].
                    String [] atrwrds = atrwrds1[i].split("<<##@@@>>", -1);
                    if(atrwrds !=null)
                    {
                        engine.addAtrWord(atrwrds[0], atrwrds[1]); 
                    }
                }
            }
        }
    }

    /***
     * UserWords Backup
     */
    private void backupUserWords()
    {
        if(engine == null)
            ensureEngine();
        if(engine != null)
        {
            String[] uesr = engine.getUserWords();
            // Only a non-empty list is saved. commitUserWords runs after the list is serialized
            // and before it is copied out to Userwords.
            if(uesr != null && uesr.length > 0)
            {
                saveWordList(uesr);
                engine.commitUserWords();
                
                File myuserwordsbkup = new File(getFilesDir().getAbsolutePath() + "/myuserwordsbkup");
                File destinationFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+".adaptxt_back_up"+File.separator+"Userwords");
                try 
                {
                    copyFiles(myuserwordsbkup, destinationFile);
                } 
                catch (IOException e) 
                {
                    e.printStackTrace();
                }
                myuserwordsbkup.delete();
            }
        }
    }
    
    /****
     * save the userwords
     * @param word
     */
    private void saveWordList(String[] word)
    {

        // Writes the whole array as one serialized object to files/myuserwordsbkup, replacing any
        // earlier file. An IOException is ignored, leaving whatever was written.
        File myuserwords = null;
        try
        {
            myuserwords = new File(getFilesDir().getAbsolutePath() + "/myuserwordsbkup");
            OutputStream file = new FileOutputStream(myuserwords);
            OutputStream buffer = new BufferedOutputStream(file);
            ObjectOutput output = new ObjectOutputStream(buffer);
            try
            {
                output.writeObject(word);
            }
            finally
            {
                // Closing the ObjectOutputStream flushes it and closes the buffered and file
                // streams beneath it.
                output.close();
            }
        }
        catch (IOException e1)
        {
        }
    }
    
    /**
     * Unlike copyFile, this throws. A missing or unreadable source is reported before any output
     * is opened. A directory is recreated at des and copied entry by entry, recursively. A file is
     * copied in 4096-byte chunks.
     */
    private  void copyFiles(File src, File des)  throws IOException 
    {
        if (!src.exists()) {
            throw new IOException("copyFiles: Can not find source: " + src.getAbsolutePath() + ".");
        } 
        else if (!src.canRead()) {
            throw new IOException("copyFiles: No right to source: " + src.getAbsolutePath() + ".");
        }
        if (src.isDirectory()) {
            if (!des.exists()) {
                if (!des.mkdirs()) {
                    throw new IOException("copyFiles: Could not create direcotry: " + des.getAbsolutePath() + ".");
                }
            }
            String list[] = src.list();
            for (int i = 0; i < list.length; i++) {
                File dest1 = new File(des, list[i]);
                File src1 = new File(src, list[i]);
                copyFiles(src1, dest1);
            }
        } 
        else
        {

            FileInputStream inputBr = null;
            FileOutputStream outputBr = null;
            try {
                byte[] buf = new byte[4096];
                inputBr = new FileInputStream(src);
                outputBr = new FileOutputStream(des);

                for (int readBytes = 0; (readBytes = inputBr.read(buf)) >= 0;) {
                    outputBr.write(buf, 0, readBytes);
                }
            } catch (IOException ex) {
                IOException e = new IOException("copyFiles: Unable to copy file: " + src.getAbsolutePath() + "to"
                        + des.getAbsolutePath() + ".");
                e.initCause(ex);
                e.setStackTrace(ex.getStackTrace());
                // Rethrows the copy failure with both paths in the message and the original
                // exception as its cause.
                throw e;
            } finally {
                if (inputBr != null) {
                    inputBr.close();
                }
                if (outputBr != null) {
                    outputBr.close();
                }
            }

        }
    }

    /*******
     * load the userwords
     * @param Word
     */
    private String[] loadWordList(String Word)
    {

        // Reads one serialized String array from the named file in the backup folder, returning
        // null when the file is missing or cannot be read or deserialized.
        String[] words = null;
        InputStream file;
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+
        File.separator+".adaptxt_back_up"+
        File.separator+Word;
        File oldSdcardfilesWrds =  new File(filepath);
            
        try
        {

            if (!oldSdcardfilesWrds.exists())
            {
                return null;
            }
            file = new FileInputStream(oldSdcardfilesWrds);
            InputStream buffer = new BufferedInputStream(file);
            ObjectInput input = new ObjectInputStream(buffer)
            {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    String name = desc.getName();
                    // Only the String[] and String classes may be resolved; any other class in the
                    // stream raises InvalidClassException, which the IOException catch below turns
                    // into a null result.
                    if (!name.equals(String[].class.getName()) && !name.equals(String.class.getName()))
                    {
                        throw new InvalidClassException(name, "Unexpected class in word list");
                    }
                    return super.resolveClass(desc);
                }
            };

            try
            {
                words = (String[]) input.readObject();
            } 
            finally 
            {
                input.close();
            }
            
        } catch (ClassNotFoundException ex) {
        } catch (IOException ex) {
        }
        return words;
    }
    /***
     * Userwords Restore
     */
    private void restoreUserWords()
    {
        if(engine == null)
            ensureEngine();
        if(engine != null)
        {
            engine.setDelay(1500);
            String[] uesr = loadWordList("Userwords");
            if(uesr != null)
            {
                String concatenations ="";
                String concatenated ="";
                // Each word is followed by a newline, e.g. ["foo","bar"] becomes "foo\nbar\n", and
                // the whole text is handed to the engine in one call and then committed.
                for (int i=0; i< uesr.length; i++)
                {
                    concatenations = uesr[i];
                    concatenated = concatenated + concatenations + "\n";
                }
                if(concatenated !=null)
                {
                    engine.setUserWords(concatenated);
                    engine.commitUserWords();
                }
            }
        }
    }
    
}
