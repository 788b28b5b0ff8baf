package com.priroto.adaptxt.premium.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.premium.R;

import java.util.Map;

public class KPTGlideSettings extends PreferenceActivity{

    private CheckBoxPreference glideCheckBox;

    
    /**
     *  Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.prefs_glide_settings);
        
        glideCheckBox = (CheckBoxPreference) findPreference("glide");

    }


    /**
     *  Called when the activity resumes.
     *  Checks whether to enable / disable glide option 
     *  based on core state, maintenance mode, package changes
     *  and the version info count.
     *   
     */
    @Override
    protected void onResume() {

       super.onResume();
       
       boolean enable = false;
       
       SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(this);

       // The key is read with this exact spelling, so a writer must use "maintanence_mode" for it
       // to take effect.
       boolean _maintenanceMode = _prefs.getBoolean("maintanence_mode", false);
       boolean _coreIntialized = _prefs.getBoolean("core_initialized", false);
       boolean _packageInstall = _prefs.getBoolean("package_install", false);
       boolean _packageUn_install = _prefs.getBoolean("package_uninstall", false);

       int packageInfoCount = getVersionInfoCount();
       
       // Glide is enabled only when the core is initialized, no maintenance or package install or
       // uninstall is in progress, and at least one version entry exists; a missing key counts as
       // false.
       if (_coreIntialized == true){
           
           if (_maintenanceMode == false && _packageInstall == false && _packageUn_install == false) {
               
               if (packageInfoCount > 0){
                   
                   enable = true;
               }
           }

       }
       
       if (enable == true){

           // The state is set on every resume so it follows preference changes made while the
           // screen was in the background.
           glideCheckBox.setEnabled(true);
           
       } else {
           
           glideCheckBox.setEnabled(false);
       }
    }

    
    
   /**
     * Returns the number of entries stored in the versionInfo preferences.
    * @return count
    */
   private int getVersionInfoCount() {

       // Only the number of keys matters, not their values; an empty or absent file counts as zero
       // and disables glide.
       SharedPreferences _prefs = getSharedPreferences("versionInfo", MODE_PRIVATE);
       Map<String, ?> _allPrefs = _prefs.getAll();
       return _allPrefs.size();
   }

}
