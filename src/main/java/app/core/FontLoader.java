/*
 * Groups helpers that share one Context and the AlarmManager taken from it in the constructor.
 * They cover a connectivity check, repeating alarms that start KPTATXLearnManagerService learn
 * runs for account numbers 1 to 5, a daily alarm that starts a backup service, and a process-wide
 * typeface cache. The learn flow builds one PendingIntent per account in getLearnIntent, reads
 * that account's day count from a SettingsAccess, and passes both to scheduleAlarm. Cancelling
 * depends on getLearnIntent returning a matching PendingIntent for the same account number, and
 * the static getTypeface needs no instance.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.priroto.adaptxt.premium.KPTBackupRestoreService;
import com.priroto.adaptxt.premium.settings.KPTATXLearnManagerService;
import com.priroto.adaptxt.premium.util.AccountType;
import com.twitter.android.KPTTwitter;

import java.util.Calendar;
import java.util.Hashtable;

/**
 * Network checks, learn and backup alarm scheduling, and a typeface cache.
 */
public class FontLoader 
{
    private Context context; 
        
    /**
     * Shared by all instances and guarded by synchronizing on itself in getTypeface; entries are
     * never removed, so each loaded typeface stays for the life of the process.
     */
    public static Hashtable<String, Typeface>typefaceCache = new Hashtable<String, Typeface>();
    private String tag="Utility"; 
    /**
     * Fetched once in the constructor, and every schedule and cancel below goes through it, so the
     * Context must be non-null at construction.
     */
    private AlarmManager alarmManager;
  
    
    public FontLoader(Context mContext) {
        this.context = mContext;
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }
    
    /**
     * Returns true when at least one network whose type name is WIFI or MOBILE, ignoring case,
     * reports connected; a connection of any other type name leaves the result false.
     */
    public boolean hasNetworkConnection()
    {
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        @SuppressWarnings("deprecation")
        ConnectivityManager conManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE); 
        // getAllNetworkInfo lists every network type the device knows, connected or not, which is
        // why each entry is tested with isConnected.
        NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();        
        for(NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    wifiAvailable = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    mobileAvailable = true;
        }       
        //If neither Wifi nor Mobile data is connected, there is no connection.
        if( (!wifiAvailable) && 
                (!mobileAvailable) ) {
            return false;
        }
        else return true;
    }

    /**
     * Sets a repeating wall-clock alarm: with days 7 it first fires one week from now and repeats
     * every 7 days, and with days 30 it first fires one month from now and repeats every 30 days.
     * RTC does not wake the device, so a due alarm is delivered at the next wake.
     */
    public void scheduleAlarm(PendingIntent pendingIntent, int days) {
        Calendar calendar = Calendar.getInstance();
        long alarmDisplayInterval = 0L;
        switch (days) {
            case 7: 
                alarmDisplayInterval = AlarmManager.INTERVAL_DAY * 7;
                // Calendar is lenient by default, so the last week of the year plus one rolls into
                // the next year instead of failing.
                calendar.set(Calendar.WEEK_OF_YEAR, calendar.get(Calendar.WEEK_OF_YEAR) + 1 );
                break;
            case 30:
                alarmDisplayInterval = AlarmManager.INTERVAL_DAY * 30;
                // Month 11 plus one becomes month 0 of the next year, and a day of month past the
                // end of the new month rolls forward into the month after it.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1 );
                break;
            // Any other day count leaves the current time as the start and an interval of 0.
            default:
                break;
        }
        alarmManager.setRepeating(AlarmManager.RTC,calendar.getTimeInMillis(),alarmDisplayInterval, pendingIntent);
        
    }
    
    /**
     * AlarmManager cancels alarms whose PendingIntent matches, so callers pass the one
     * getLearnIntent builds for the same account number.
     */
    public void cancelAlarm(PendingIntent pendingIntent)
    {
        alarmManager.cancel(pendingIntent);
    }
    
    /**
     * Checks accounts 1 to 4 except accType and stops at the first one that isEnabled reports as
     * false; for example, accType 2 checks 1, 3 and 4. Account 5 is never checked, and an accType
     * outside 1 to 4 means all four are checked.
     */
    public boolean allOtherLearnEnabled(int accType)
    {
        boolean allLearnEnabled = true;
        SettingsAccess localSettingsAccess = new LearnAccountDb(context);
        for(int count = 1; count <= 4; count++)
        {
          if( count != accType) {
              boolean enabled = localSettingsAccess.isEnabled(count);
              if(!enabled) {
                  allLearnEnabled = false;
                  break;
              }
          }
        }
        
        return allLearnEnabled;
    }
    
    /**
     * Re-arms accounts 1 to 4 from their stored day counts. getLearnIntent never returns null for
     * these numbers, so each one gets an alarm, while account 5 is left untouched.
     */
    public void rescheduleAll() {
        int days;
        SettingsAccess localSettingsAccess = new LearnAccountDb(context);
        for(int count = 1; count<=4; count++) 
        {
            PendingIntent pendingIntent = getLearnIntent(count);
            if(pendingIntent != null) {
                days = localSettingsAccess.getInt(count);
                scheduleAlarm(pendingIntent, days);
            }
        }
    }
    
    /**
     * Runs the same steps as rescheduleAll for accounts 1 to 4.
     */
    public void rescheduleAllForTwitter(KPTTwitter twitter)
    {
        int days;
        SettingsAccess localSettingsAccess = new LearnAccountDb(context);
        for(int count = 1; count<=4; count++) 
        {
            PendingIntent pendingIntent = getLearnIntent(count);
            if(pendingIntent != null) {
                days = localSettingsAccess.getInt(count);
                scheduleAlarm(pendingIntent, days);
            }
        }
    }
    
    /**
     * Maps 1 to eSENT_SMS, 2 to ePHONE, 3 to eFACEBOOK, 4 to eTWITTER and 5 to eGMAIL; any other
     * value gives null. PendingIntent matching ignores extras, so these intents are told apart
     * only by their learnId request codes. Without an update or cancel flag, an existing matching PendingIntent is
     * returned unchanged.
     */
    public PendingIntent getLearnIntent(int count) {
        
        // Every case targets the same service and action, and the cases differ only in the learnId
        // extra and the request code.
        Intent learnIntent = new Intent(context,KPTATXLearnManagerService.class);
        switch (count) {
            case 1:
                learnIntent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());            
                learnIntent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(), AccountType.eSENT_SMS.learnId);
                learnIntent.putExtra(KPTATXLearnManagerService.NOTIFICATION_NOT_REQUIRED, true);
                return  PendingIntent.getService(context , AccountType.eSENT_SMS.learnId, learnIntent, PendingIntent.FLAG_IMMUTABLE);
            case 2:
                learnIntent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());            
                learnIntent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(), AccountType.ePHONE.learnId);
                learnIntent.putExtra(KPTATXLearnManagerService.NOTIFICATION_NOT_REQUIRED, true);
                return  PendingIntent.getService(context , AccountType.ePHONE.learnId, learnIntent, PendingIntent.FLAG_IMMUTABLE);    
            case 3:
                learnIntent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());            
                learnIntent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(), AccountType.eFACEBOOK.learnId);
                learnIntent.putExtra(KPTATXLearnManagerService.NOTIFICATION_NOT_REQUIRED, true);
                return  PendingIntent.getService(context , AccountType.eFACEBOOK.learnId, learnIntent, PendingIntent.FLAG_IMMUTABLE);
            case 4:
                learnIntent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());            
                learnIntent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(), AccountType.eTWITTER.learnId);
                learnIntent.putExtra(KPTATXLearnManagerService.NOTIFICATION_NOT_REQUIRED, true);
                return  PendingIntent.getService(context , AccountType.eTWITTER.learnId, learnIntent, PendingIntent.FLAG_IMMUTABLE);
            case 5:
                learnIntent.setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());            
                learnIntent.putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(), AccountType.eGMAIL.learnId);
                learnIntent.putExtra(KPTATXLearnManagerService.NOTIFICATION_NOT_REQUIRED, true);
                return  PendingIntent.getService(context , AccountType.eGMAIL.learnId, learnIntent, PendingIntent.FLAG_IMMUTABLE);
            default:
                return null;
        }
    }
    
    /**
     * For accounts 1 to 5, stores true and re-arms the alarm, except where the settings already
     * hold the account and its preference is off. An account absent from the settings is enabled
     * even when its preference is off; for example, learning_sms false with account 1 absent still
     * schedules account 1.
     */
    public void enableLearnAlarms(SettingsAccess localSettingsAccess) {
        boolean something =  false;
        PendingIntent  pendingIntent;
        SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(context);
        // Numbers 1 to 5 pair with the preference keys in the same order as getLearnIntent's
        // accounts: SMS, phone, Facebook, Twitter, Gmail.
        for(int iCount = 1; iCount <=5 ; iCount++) {
            if (iCount == 1)
                something = sharedPreferences.getBoolean( "learning_sms", false );
            else if (iCount == 2)
                something = sharedPreferences.getBoolean( "learning_phone", false );
            else if (iCount == 3)
                something = sharedPreferences.getBoolean( "learning_facebook", false );
            else if (iCount == 4)
                something = sharedPreferences.getBoolean( "learning_twitter", false );
            else if(iCount == 5)
                something = sharedPreferences.getBoolean("Gmail", false);
              
            //Skip known account types whose learning preference is off
            if(localSettingsAccess.containsKey(iCount) && !something)
            {
                continue;
            }
            
            localSettingsAccess.setBoolean(iCount, true);
            pendingIntent  = getLearnIntent(iCount);
            if(pendingIntent != null) {
                cancelAlarm(pendingIntent); //cancel any existing alarm first
                scheduleAlarm(pendingIntent, localSettingsAccess.getInt(iCount));
            }
        }
        
    }
    
    /**
     * Mirrors enableLearnAlarms with the same skip rule, but stores false and only cancels the
     * account's alarm.
     */
    public void disableLearnAlarms(SettingsAccess localSettingsAccess) {
        boolean something =  false;
        PendingIntent  pendingIntent;
        SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(context);
        for(int iCount = 1; iCount <=5 ; iCount++) {
            if (iCount == 1)
                something = sharedPreferences.getBoolean( "learning_sms", false );
            else if (iCount == 2)
                something = sharedPreferences.getBoolean( "learning_phone", false );
            else if (iCount == 3)
                something = sharedPreferences.getBoolean( "learning_facebook", false );
            else if (iCount == 4)
                something = sharedPreferences.getBoolean( "learning_twitter", false );
            else if(iCount == 5)
                something = sharedPreferences.getBoolean("Gmail", false);
                
            //Skip known account types whose learning preference is off
            if(localSettingsAccess.containsKey(iCount) && !something)
            {
               continue;
            }
            
            localSettingsAccess.setBoolean(iCount, false);
            pendingIntent  = getLearnIntent(iCount);
            if(pendingIntent != null) {
                cancelAlarm(pendingIntent); 
            }
        }
        
    }
    /**
     * Cancels and then re-arms the alarm for one account from its stored day count; a count
     * outside 1 to 5 gets no PendingIntent, so nothing happens.
     */
    public void refreshAlarm(int count,SettingsAccess localSettingsAccess)
    {
        PendingIntent  pendingIntent;
        pendingIntent  = getLearnIntent(count);
        if(pendingIntent != null) {
            cancelAlarm(pendingIntent); //cancel any existing alarm first
            scheduleAlarm(pendingIntent, localSettingsAccess.getInt(count));
        }       
    }
    
    /**
     * Before an account's first learn run, which the caller starts: the account's alarm is set
     * from its stored day count only when its auto update is on.
     */
    public void prepareLearning(int count, SettingsAccess localSettingsAccess)
    {
        if (localSettingsAccess.isEnabled(count)) {
            refreshAlarm(count, localSettingsAccess);
        }
    }

    /**
     * On a linked account's first launch, after the learn run its linking started: its timed
     * learning begins, set as prepareLearning sets it. No learn run is started here.
     */
    public void startLearning(int count, SettingsAccess localSettingsAccess)
    {
        prepareLearning(count, localSettingsAccess);
    }

    /**
     * The first trigger is today at 23:59:00 local time, and the alarm then repeats daily. If that
     * time has already passed today, AlarmManager treats it as due and fires it at once. Unlike
     * the learn alarms, RTC_WAKEUP wakes the device.
     */
    public void setBackupAlarm(){
        Log.e("KPT", "setAlarmforBackup");
        PendingIntent pendingIntent;
        Calendar calendar = Calendar.getInstance();
        // Every day at 23:59
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        // Milliseconds are left as read from the clock, so the trigger can fall anywhere within
        // that second.
        calendar.set(Calendar.SECOND, 00);
        // Intent that starts KPTBackupRestoreService with a timed backup request.
        Intent startIntent = new Intent(context, KPTBackupRestoreService.class);
        startIntent.setAction("backup_data");
        String actionType = "timed_backup_data";
        startIntent.putExtra("backup_data_type", actionType);
        // Fixed request code 0 and no update flag give the same PendingIntent on every call, so
        // setRepeating replaces the earlier backup alarm instead of adding another.
        pendingIntent = PendingIntent.getService(context,0,startIntent,PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
    /**
     * Loads a typeface based on the provided asset path.
     * Maintains a cache to optimise typeface loading.
     * @param path path of the typeface relative to the assets directory.
     * @param context application context
     * @return requested typeface
     */
    public static Typeface getTypeface(String path, Context context) {
        Typeface typeface;
        // The check and the insert run under one lock, so two threads asking for a new path do not
        // both load it; the lock is also held while the font file is read.
        synchronized(typefaceCache) {
            if (!typefaceCache.containsKey(path)){
                try {
                    Typeface t = Typeface.createFromAsset(context.getResources().getAssets(), path);
                    typefaceCache.put(path, t);
                } catch (Exception e) {
                    // A failed load is not cached, so the next call for the same path tries the
                    // asset again, and until then callers get Typeface.DEFAULT.
                    return Typeface.DEFAULT;
                }
            }
            typeface = typefaceCache.get(path);
        }
        return typeface;
    }

}
