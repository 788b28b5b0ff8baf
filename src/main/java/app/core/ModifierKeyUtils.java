package app.core;

import android.view.KeyEvent;

class ModifierKeyUtils
{
	/**
	 * @return true if given meta state has the given modifiers without any other ones; false otherwise
	 * @see {@link KeyEvent#metaStateHasModifiers(int, int)}
	 */
	public static boolean hasModifiers(int metaState, int modifiers) {
		// Only the given modifiers may be present. Lock states such as Caps Lock are ignored by
		// KeyEvent.
		return KeyEvent.metaStateHasModifiers(metaState, modifiers);
	}

	/**
	 * @return true if given meta state has no modifiers; false otherwise
	 * @see {@link KeyEvent#metaStateHasNoModifiers(int)}
	 */
	public static boolean hasNoModifiers(int metaState) {
		// Lock states such as Caps Lock are not counted as modifiers.
		return KeyEvent.metaStateHasNoModifiers(metaState);
	}
}
