/*
 * Holds only static fields, so every key tracker reads and writes the same values, and they stay
 * set until changed.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Shared state of the key trackers: the space-bar chevron keys, the screen density used for
 * slide distances, the one-shot "drop the next key" flag, and the languages whose shifted symbol
 * page does not switch back.
 */
public class CandidateCursor {

	/** Output texts of the chevron keys that Keyboard.parseRows puts at the ends of a split row. */
	public static final String CURSOR_LEFT = "\u2039";
	public static final String CURSOR_RIGHT = "\u203a";

	/** Set when the next emitted key must be dropped (a slide already acted on it). */
	public static boolean suppressNext;

	/**
	 * Defaults to 1, so slide distances count in raw pixels until the screen density is stored
	 * here.
	 */
	public static float density = 1f;

	/** Language tags ("ll-CC") for which the shifted symbols page stays up. */
	public static Collection<String> excludedWords = new ArrayList<String>();
}
