/*
 * Constants and static flags read across the app. The string keys name SharedPreferences entries,
 * and NOTIFICATION_ID and the permission lists are fixed values. The three public static booleans
 * are mutable state shared by the whole process.
 */
package app.core;

import java.util.Arrays;
import java.util.List;

/**
 * Preference keys and process-wide flags shared by the keyboard, its strip and the settings
 * screens.
 */
public class PrefKeys {

	/** A strip refresh is pending (set while the engine works, cleared when the strip redraws). */
	public static boolean sPendingUpdate;
	/** The strip is showing engine suggestions rather than a message. */
	public static boolean sShowingSuggestions;
	/** The strip shows three suggestions instead of two. */
	public static boolean threeSuggestions;

	public static final String KEY_LICENSE_ACCEPTED = "license_accepted";
	public static final String SETUP_COMPLETED = "setup_completed";
	public static final String HELP_DIALOG_SHOWN = "help_dialog_shown";
	/** Vibration duration in ms (int pref, default 300). */
	public static final String DURATION_KEY = "vibrate_duration";
	/** Key preview popup duration in ms (int pref). */
	public static final String POPUP_DURATION = "popup_duration";
	/**
	 * This is an alias of POPUP_DURATION, so both names refer to the same preference.
	 */
	public static final String popupDuration = POPUP_DURATION;
	/** Key sound volume (float pref). */
	public static final String TAG_SOUND_VOLUME = "sound_volume";

	public static final int NOTIFICATION_ID = 1;

	/**
	 * Arrays.asList gives fixed-size lists, so adding or removing entries throws, although set can
	 * still replace one.
	 */
	public static final List<String> FACEBOOK_BASIC_PERMISSIONS = Arrays.asList("public_profile");
	public static final List<String> FACEBOOK_READ_PERMISSIONS = Arrays.asList("public_profile", "user_posts");
	/**
	 * This is the same list object as FACEBOOK_READ_PERMISSIONS, not a copy.
	 */
	public static final List<String> READ_PERMISSIONS = FACEBOOK_READ_PERMISSIONS;
	public static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
}
