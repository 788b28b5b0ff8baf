/*
 * Keeps a single, process-wide store of string key-value pairs and a few flags in memory. Booleans
 * are saved as their text form and parsed back on read. The referrer comes from memory first, then
 * from shared preferences.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerDataStore
{
	/**
	 * Created eagerly when the class loads; with the private constructor, every caller shares this
	 * one map and flag set.
	 */
	private static AppsFlyerDataStore instance = new AppsFlyerDataStore();

	private Map<String, String> values = new HashMap<String, String>();
	private boolean firstLaunch;
	private boolean sent;
	private boolean enabled;
	private String referrer;

	private AppsFlyerDataStore()
	{
	}

	public static AppsFlyerDataStore getInstance()
	{
		return instance;
	}

	public void putString(String key, String value)
	{
		values.put(key, value);
	}

	public String getString(String key)
	{
		return values.get(key);
	}

	public void putBoolean(String key, boolean value)
	{
		// Stores "true" or "false" so getBoolean can read it back from the same string map.
		values.put(key, Boolean.toString(value));
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		String value = this.getString(key);
		if (value == null)
			return defaultValue;
		// A stored string other than "true" in any case, such as "yes", yields false rather than
		// defaultValue.
		return Boolean.valueOf(value);
	}

	public void setFirstLaunch()
	{
		this.firstLaunch = true;
	}

	public boolean getSent()
	{
		return this.sent;
	}

	public void setSent()
	{
		this.sent = true;
	}

	public void setReferrer(String referrer)
	{
		this.referrer = referrer;
	}

	/**
	 * Returns null when no referrer was set and the "appsflyer-data" preferences hold no
	 * "referrer" entry.
	 */
	public String getReferrer(Context ctx)
	{
		if (referrer != null)
			return referrer;

		// Fall back to the referrer persisted in shared preferences
		SharedPreferences prefs = ctx.getSharedPreferences("appsflyer-data", 0);
		return prefs.getString("referrer", null);
	}

	public boolean getEnabled()
	{
		return enabled;
	}
}
