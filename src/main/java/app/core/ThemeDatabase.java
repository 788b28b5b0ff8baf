package app.core;

import android.content.Context;

/**
 * The store of installed keyboard themes. Only what the keyboard service needs is here: the
 * built-in themes need no stored rows. (The themes issue fills in the stored themes.)
 */
public class ThemeDatabase {

	private final Context context;

	public ThemeDatabase(Context context) {
		this.context = context;
	}
}
