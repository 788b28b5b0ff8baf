/*
 * Input filter that blocks whitespace in an edit and publishes the outcome of each check through
 * the static KPTAddATRShortcut.dirty flag.
 */
package app.core;

import android.text.InputFilter;
import android.text.Spanned;

import com.priroto.adaptxt.premium.settings.KPTAddATRShortcut;
import com.priroto.adaptxt.premium.settings.KPTMyDictionary;

public final class DictionaryNameFilter implements InputFilter {
	final KPTMyDictionary dictionary;

	public DictionaryNameFilter(KPTMyDictionary dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Input containing whitespace is rejected and the rejection is recorded
		for (int i = start; i < end; i++) {
			// Character.isSpace matches only space, tab, newline, form feed and carriage return.
			// Every call resets the flag, so a deletion (start equal to end) clears it.
			if (Character.isSpace(source.charAt(i))) {
				KPTAddATRShortcut.dirty = true;
				return "";
			}
		}
		KPTAddATRShortcut.dirty = false;
		return null;
	}
}
