/*
 * Drops disallowed characters from each edit, then trims the rest to the room left in the field.
 */
package app.core;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * A theme name takes letters, digits, spaces, '-' and '_', up to 20 characters (';' separates
 * stored picture paths, so it is kept out with the other signs).
 */
final class ThemeNameInputFilter implements InputFilter {
	static final int MAX_LENGTH = 20;
	final CustomizationDialog owner;

	ThemeNameInputFilter(CustomizationDialog owner) {
		this.owner = owner;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_') {
				kept.append(c);
			}
		}
		// Room is 20 minus the text that stays. For example, with 18 chars, nothing replaced and
		// "a;bc" typed, "abc" is kept, room is 2, and the result is "ab".
		int room = MAX_LENGTH - (dest.length() - (dend - dstart));
		if (kept.length() > room) {
			kept.setLength(Math.max(0, room));
		}
		// Returning null tells Android to accept the edit as typed.
		return kept.length() == end - start ? null : kept.toString();
	}
}
