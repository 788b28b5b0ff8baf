/*
 * Singleton that keeps the three kinds of glide shortcut in memory maps, mirrored in their
 * preference files. init must come before load, which fills the maps. Every save or remove changes
 * the map and commits the file at once, and apply reloads after the files changed on disk. Lookups
 * find a letter's code in either case, and both getter names of a kind return the same live map.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The glide shortcuts: a glide from the quick-action key to a letter opens an app, opens a web
 * site or runs a clipboard command. Each kind is kept in its own preferences file, keyed by the
 * letter's code ("97" for a): apps as "label---package", web sites as the host, commands as
 * "0".."6".
 */
public class CoreSettings {

	private static final String APPS = "applications_shortcuts_pref";
	private static final String WEBSITES = "websites_shortcuts_pref";
	private static final String CLIPBOARD = "clipboard_shortcuts_pref";

	/**
	 * Created lazily by the synchronized getInstance, so one instance serves the whole process.
	 */
	private static CoreSettings instance;

	private Context context;
	private final Map<String, String> apps = new HashMap<String, String>();
	private final Map<String, String> websites = new HashMap<String, String>();
	private final Map<String, String> commands = new HashMap<String, String>();

	public static synchronized CoreSettings getInstance() {
		if (instance == null) {
			instance = new CoreSettings();
		}
		return instance;
	}

	public void init(Context context) {
		// The application context is kept when there is one, so the singleton does not hold an
		// activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Reads the three preference files. */
	public void load() {
		read(APPS, apps);
		read(WEBSITES, websites);
		read(CLIPBOARD, commands);
	}

	/** Takes up files written behind its back (a restore). */
	public void apply() {
		if (context != null) {
			// opening them for several processes makes the preferences read a changed file again
			for (String file : new String[] { APPS, WEBSITES, CLIPBOARD }) {
				context.getSharedPreferences(file, Context.MODE_MULTI_PROCESS);
			}
		}
		load();
	}

	private void read(String file, Map<String, String> into) {
		// Clearing first drops codes that were removed from the file; with no context the map is
		// left empty.
		into.clear();
		if (context == null) {
			return;
		}
		for (Map.Entry<String, ?> e : prefs(file).getAll().entrySet()) {
			// String.valueOf turns any stored type into text, so a value saved as a number still
			// reads as its digits.
			into.put(e.getKey(), String.valueOf(e.getValue()));
		}
	}

	private SharedPreferences prefs(String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	private void put(String file, Map<String, String> map, String code, String value) {
		map.put(code, value);
		// commit writes before returning. The map is updated first, so the in-memory view changes
		// whatever the write's result. These writes go through context, so init must have run
		// first.
		prefs(file).edit().putString(code, value).commit();
	}

	private void remove(String file, Map<String, String> map, String code) {
		map.remove(code);
		prefs(file).edit().remove(code).commit();
	}

	public Map<String, String> getAppShortcuts() {
		return apps;
	}

	public Map<String, String> getUrlShortcuts() {
		return websites;
	}

	public Map<String, String> getCommandShortcuts() {
		return commands;
	}

	public Map<String, String> getAppGestures() {
		return apps;
	}

	public Map<String, String> getWebsiteGestures() {
		return websites;
	}

	public Map<String, String> getClipboardGestures() {
		return commands;
	}

	public boolean isAppShortcut(String code) {
		return hasCode(apps, code);
	}

	public boolean isUrlShortcut(String code) {
		return hasCode(websites, code);
	}

	public boolean isCommandShortcut(String code) {
		return hasCode(commands, code);
	}

	/** A letter's shortcut is found whatever its case. */
	private static boolean hasCode(Map<String, String> map, String code) {
		// The code must be decimal digits, or parseInt throws. For "65" (A) the lookup also tries
		// "97" (a), and for "97" it also tries "65".
		char c = (char) Integer.parseInt(code);
		return map.containsKey(code) || map.containsKey(String.valueOf((int) Character.toLowerCase(c)))
				|| map.containsKey(String.valueOf((int) Character.toUpperCase(c)));
	}

	public boolean hasGesture(String code) {
		return isAppShortcut(code) || isUrlShortcut(code) || isCommandShortcut(code);
	}

	public int getGestureCount() {
		// Counts codes in all three maps, so a letter with both an app and a web site shortcut
		// counts twice.
		return apps.size() + websites.size() + commands.size();
	}

	/** Removes every shortcut of a kind: 0 apps, 1 web sites, 2 clipboard commands. */
	public void clearGesture(int kind) {
		// Any kind other than 0 or 1 selects the clipboard commands, so kind 5 clears them too.
		String file = kind == 0 ? APPS : kind == 1 ? WEBSITES : CLIPBOARD;
		Map<String, String> map = kind == 0 ? apps : kind == 1 ? websites : commands;
		map.clear();
		// Without a context only the in-memory map is cleared.
		if (context != null) {
			prefs(file).edit().clear().commit();
		}
	}

	/** An app shortcut: the app's label and package. */
	public void saveShortcut(String code, String label, String packageName, boolean replace) {
		// With replace false an existing code keeps its shortcut; a new code is always saved.
		if (replace || !apps.containsKey(code)) {
			put(APPS, apps, code, label + "---" + packageName);
		}
	}

	public void removeShortcut(String code) {
		remove(APPS, apps, code);
	}

	/** A web site shortcut. */
	public void saveShortcutValue(String code, String host, boolean replace) {
		if (replace || !websites.containsKey(code)) {
			put(WEBSITES, websites, code, host);
		}
	}

	public void removeShortcutValue(String code) {
		remove(WEBSITES, websites, code);
	}

	/** A clipboard command shortcut (0 cut, 1 copy, 2 paste, 3 select all, 4 hide, 5 start, 6 end). */
	public void saveShortcutDisplay(String code, int command) {
		// Always overwrites, unlike the app and web site saves, and stores the command number as
		// its decimal text.
		put(CLIPBOARD, commands, code, String.valueOf(command));
	}

	public void removeShortcutDisplay(String code) {
		remove(CLIPBOARD, commands, code);
	}

	/** The gesture screen's row delete: the one shortcut of that key, of kind 0 apps, 1 web sites, 2 commands. */
	public void assignFirstGesture(String code) {
		removeShortcut(code);
	}

	public void assignSecondGesture(String code) {
		removeShortcutValue(code);
	}

	public void assignThirdGesture(String code) {
		removeShortcutDisplay(code);
	}
}
