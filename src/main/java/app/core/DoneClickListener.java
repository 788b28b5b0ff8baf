/*
 * Click handler for the shortcut screen's done button. It reads the shortcut as typed and the
 * substitution text trimmed, and checks both against the CoreEngine from getSession. It then adds
 * the pair, starts the profile backup, clears both fields and opens KPTATRListview.
 */
package app.core;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTATRListview;
import com.priroto.adaptxt.premium.settings.KPTAddATRShortcut;

/**
 * Adds the shortcut and its text to the engine, saves the profile's backup and opens the list.
 * An empty side, no engine or a shortcut the engine already holds is refused in the alert text.
 */
public final class DoneClickListener implements View.OnClickListener {
	final KPTAddATRShortcut shortcut;

	public DoneClickListener(KPTAddATRShortcut shortcut) {
		this.shortcut = shortcut;
	}

	@Override
	public void onClick(View v) {
		String key = KPTAddATRShortcut.getShortcutField(shortcut).getText().toString();
		// Only the text is trimmed: a text of spaces is refused as empty, while a shortcut made of
		// spaces passes the length check.
		String text = KPTAddATRShortcut.getSubstitutionField(shortcut).getText().toString().trim();
		CoreEngine engine = KPTAddATRShortcut.getSession(shortcut);
		TextView alert = KPTAddATRShortcut.getAlertView(shortcut);
		if (key.length() == 0 || text.length() == 0 || engine == null) {
			alert.setText(R.string.atr_error_empty);
			alert.setTextColor(Color.RED);
			return;
		}
		// Both checks run before anything is written, so a refused shortcut leaves the engine and
		// the fields unchanged.
		if (engine.getAtrKeys().contains(key)) {
			alert.setText(R.string.atr_error_exists);
			alert.setTextColor(Color.RED);
			return;
		}
		engine.addAtrWord(key, text);
		shortcut.startBackupProfile();
		KPTAddATRShortcut.getShortcutField(shortcut).setText("");
		KPTAddATRShortcut.getSubstitutionField(shortcut).setText("");
		shortcut.startActivity(new Intent(shortcut, KPTATRListview.class));
	}
}
