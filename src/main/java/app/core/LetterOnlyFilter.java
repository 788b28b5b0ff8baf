/*
 * Input filter that rejects any edit inserting a non-letter and marks the shortcut screen as dirty
 * when it does.
 */
package app.core;

import android.text.InputFilter;
import android.text.Spanned;

import com.priroto.adaptxt.premium.settings.KPTAddATRShortcut;

public final class LetterOnlyFilter implements InputFilter {
	final KPTAddATRShortcut shortcut;
	
	public LetterOnlyFilter(final KPTAddATRShortcut shortcut) {
		this.shortcut = shortcut;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {

            if (!Character.isLetter(source.charAt(i))) {
            	KPTAddATRShortcut.dirty = true;
                // An empty result discards the whole inserted range, so pasting 'ab1' inserts
                // nothing rather than 'ab'.
                return "";
            }
        }
        // Null tells the framework to accept the source as typed.
        return null;
    }
	
}
