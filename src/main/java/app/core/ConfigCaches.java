/*
 * Two SizedCache instances, built with 8 and 2, and a map are created when the class loads; init()
 * initializes settings and then calls CacheManager.clearCache.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ConfigCaches {
	
	private static SizedCache cache8;
	private static SizedCache cache2;
	private static final Map cacheMap;
	
	static {
		cache8 = new SizedCache(8);
		cache2 = new SizedCache(2);
		cacheMap = new HashMap();
	}
	
	public static void init(Context context) {
		  SettingsInitializer.initialize(context);
		
		CacheManager.clearCache(context);
		
	  }
	  

}
