/*
 * Turns the keyboard's Done action in a text field into a click on the shortcut screen's done
 * button, reached through KPTAddATRShortcut's static getDoneButton. Other actions return false,
 * leaving them unhandled.
 */
package app.core;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.priroto.adaptxt.premium.settings.KPTAddATRShortcut;

public final class ShortcutEditorActionListener implements TextView.OnEditorActionListener {
    final KPTAddATRShortcut shortcut;

    public ShortcutEditorActionListener(KPTAddATRShortcut shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KPTAddATRShortcut.getDoneButton(shortcut).performClick();
            return true;
        }
        return false;
    }
}
