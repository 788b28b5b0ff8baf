/*
 * Empties the shortcut and substitution fields of the add-shortcut screen on click, then opens the
 * shortcut list screen from that activity.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.priroto.adaptxt.premium.settings.KPTATRListview;
import com.priroto.adaptxt.premium.settings.KPTAddATRShortcut;

public final class ClearAndOpenAtrListClickListener implements View.OnClickListener {
	final KPTAddATRShortcut shortcut;

	public ClearAndOpenAtrListClickListener(
			KPTAddATRShortcut mKPTAddATRShortcut) {
		shortcut = mKPTAddATRShortcut;
	}

	@Override
	public void onClick(View aView) {
		KPTAddATRShortcut.getShortcutField(shortcut).setText("");
		KPTAddATRShortcut.getSubstitutionField(shortcut).setText("");
		// The add-shortcut activity is the Context for this explicit intent and also starts it.
		Intent shortcutList = new Intent(shortcut, KPTATRListview.class);

		shortcut.startActivity(shortcutList);

		return;
	}
}
