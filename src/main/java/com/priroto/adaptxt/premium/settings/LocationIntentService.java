/*
 * Reinstalls the location dictionaries recorded in the "location_installed_prefs" file on a
 * background worker thread. It gets a CoreEngine from CoreServiceConnector. If no engine is ready
 * yet, it registers as a listener and runs the install from onServiceReady instead. During the
 * install, maintenance mode is flagged both in the default preferences and on the engine;
 * afterwards dictionaries are reloaded and the flag is cleared. onDestroy closes the engine and
 * releases the connector.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.StringTokenizer;

import app.core.CoreEngine;
import app.core.CoreServiceConnector;
import app.core.ServiceReadyListener;

/**
 * The Intent service class used to install the location dictionaries
 * in background
 */

public class LocationIntentService extends IntentService implements ServiceReadyListener 
{ 
	private CoreServiceConnector locationManager;
	private CoreEngine dictionary;
	private String logTag = "LocationIntentService";
	
	public LocationIntentService()
	{ 
		super("LocationLearning");
	}

	protected void onHandleIntent(Intent intent) 
	{
		// The connector is fetched only once per service instance; later intents reuse the same
		// engine.
		if(locationManager==null){
			locationManager	= CoreServiceConnector.getInstance(getApplicationContext());
			dictionary		= locationManager.getService();
			if(dictionary!=null){
				dictionary.registerListener(this);
			}
		}
		
		if(dictionary==null){
			locationManager.addListener(this);
		}
		
		if(dictionary!=null){
			installDictionaries();
		}
	}
	
	
	private void installDictionaries()
	{
		try{
			SharedPreferences pref 			= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences 	.Editor ed 	= pref.edit();
			// If an exception occurs, the catch below only logs it, so both the preference flag
			// and the engine stay in maintenance mode.
			ed.putBoolean("maintanence_mode", true);
			ed.commit();
			dictionary.setMaintenanceMode(true);
			SharedPreferences preferences 	= this.getSharedPreferences("location_installed_prefs", Context.MODE_PRIVATE);
			Map<String,?> keys 				= preferences.getAll();
			// Each entry maps an option name to "name|path". Only values with exactly two tokens
			// are used, and the second token is the path. For example, "city|/sdcard/city.dat"
			// installs /sdcard/city.dat under option "city".
			String[] keySet 				= keys.keySet().toArray(new String[keys.size()]);
			if (keySet != null && keySet.length>0)
			{
				String tempKey;
				String value;
				StringTokenizer tempST;
				String tempValue = null;
				for(int count=0; count<keySet.length; count++){
					tempKey 		= keySet[count];
					tempValue 		= null;
					value 			= (String) keys.get(tempKey);
					tempST 			= new StringTokenizer(value, "|");
					if(tempST != null && tempST.countTokens() == 2)
					{
						tempST.nextToken();
						tempValue = tempST.nextToken();
					}
					if (tempValue != null)
						installFile(new File(tempValue), tempKey);
				}
			}
			dictionary.setMaintenanceMode(false);
			if(dictionary != null)
			{
				dictionary.reloadDictionaries();
			}

			ed.putBoolean("maintanence_mode", false);
			ed.commit();
		} catch(Exception e){
			Log.e(logTag, "LocationIntentService -->",e);
		}
	}
	
	private boolean installFile(File file, String optionName)
	{
		String fileName;
		boolean flag 	= false;
		if (dictionary != null)
		{
			// The dictionary name is the file name up to its first dot, so "city.en.dat" gives
			// "city".
			fileName = file.getName().substring(0, file.getName().indexOf("."));
			if (file.exists())
			{
				flag =  dictionary.installDictionary(file.getAbsolutePath(), fileName);
				
				if(!flag)
				{
					return false;
				}
				else
				{
					SharedPreferences sharedPreferences = getSharedPreferences("location_installed_prefs",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// A successful install rewrites the entry in the same "name|path" form that
					// installDictionaries parses, and marks that a location dictionary is
					// installed.
					editor.putString(optionName, fileName +"|"+ file.getAbsolutePath());
					editor.commit();
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("loc_dict_already_installed", true).commit();
				}
			}
			else
			{
				return false;
			}
		}
		return flag;
	}
	
	
	@Override
	public void onServiceReady(CoreEngine engine)
	{
		// A null engine is ignored, so nothing is installed until a real engine arrives.
		if(engine != null)
		{
			dictionary = engine;
			installDictionaries();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The engine is closed and the listener removed before releasing the connector, and the
		// fields are nulled.
		if(dictionary != null)
		{
			dictionary.close();
		}
		
		if(locationManager != null)
		{
			locationManager.removeListener(this);
			locationManager.release();
		}
		dictionary 		= null;
		locationManager = null;
	}
}
