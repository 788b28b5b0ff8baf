/*
 * Text watcher for the shortcut screen. After every edit it resets the alert view to a bold white
 * message, and on each change it enables the Done button only while the shortcut field is not
 * empty.
 */
package app.core;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTAddATRShortcut;

public final class ShortcutTextWatcher implements TextWatcher {
	final KPTAddATRShortcut shortcut;
	
	public ShortcutTextWatcher( final KPTAddATRShortcut shortcut ) {
		this.shortcut = shortcut;
	}

	@Override
	public void afterTextChanged(Editable s) {
		KPTAddATRShortcut.getAlertView(shortcut).setText(
                shortcut.getResources().getString(R.string.UI_STRING_MENUITEM_DESC_3_7003));
        KPTAddATRShortcut.getAlertView(shortcut).setTypeface(null, Typeface.BOLD);
        KPTAddATRShortcut.getAlertView(shortcut).setTextColor(Color.WHITE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty field has length 0 and disables Done; typing one character enables it again.
		if (KPTAddATRShortcut.getShortcutField(shortcut).getText().length() > 0) {
			KPTAddATRShortcut.getDoneButton(shortcut).setEnabled(true);
		} else {
			KPTAddATRShortcut.getDoneButton(shortcut).setEnabled(false);
		}
		
	}

}
