/*
 * Watches text in the shortcut editor. After any edit, the alert view is reset to a standard
 * message with set styling. During an edit, the done button is enabled only while the substitution
 * field holds text.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTAddATRShortcut;

public final class ShortcutTextWatcher2 implements TextWatcher {
    final KPTAddATRShortcut shortcut;

    public ShortcutTextWatcher2(KPTAddATRShortcut shortcut) {
        this.shortcut = shortcut;
    }

    public void afterTextChanged(Editable s) {
        KPTAddATRShortcut.getAlertView(this.shortcut).setText(this.shortcut.getResources().getString(R.string.UI_STRING_MENUITEM_DESC_3_7003));
        KPTAddATRShortcut.getAlertView(this.shortcut).setTypeface(null, 1);
        KPTAddATRShortcut.getAlertView(this.shortcut).setTextColor(-1);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int m_before, int count) {
        // The substitution field is checked, not the edited text s: one character in it enables
        // done, and emptying it disables done again.
        if (KPTAddATRShortcut.getSubstitutionField(this.shortcut).getText().length() > 0) {
            KPTAddATRShortcut.getDoneButton(this.shortcut).setEnabled(true);
        } else {
            KPTAddATRShortcut.getDoneButton(this.shortcut).setEnabled(false);
        }
    }
}
