/*
 * An InputFilter for shortcut text. Each edit's inserted range is scanned, and on the first
 * non-letter the edit is dropped and the static dirty flag on KPTAddATRShortcut is set.
 */
package app.core;

import android.text.InputFilter;
import android.text.Spanned;

import com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity;
import com.priroto.adaptxt.premium.settings.KPTAddATRShortcut;

/**
 * Rejects any input that contains a non-letter character.
 */
public final class ShortcutInputFilter implements InputFilter {

    final KPTGlideCustomGesturesActivity activity;

    public ShortcutInputFilter(KPTGlideCustomGesturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend){
        // Only source[start, end) is checked, not the text already in dest. A pure deletion has
        // start == end and always passes. Letters of any script pass, for example 'é'.
        for (int list = start; list < end; ++list) {
            // Digits, spaces and punctuation all fail Character.isLetter.
            if (!Character.isLetter(source.charAt(list))) {
                KPTAddATRShortcut.dirty = true;
                // Returning "" drops the whole inserted text, not only the offending char, and
                // marks the shortcut screen dirty.
                return "";
            }
        }

        // null keeps the input exactly as typed.
        return null;
    }
}
