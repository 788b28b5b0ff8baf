/*
 * Click handler that fills the shortcut field from the substitution text. The text is stored
 * through setSubstitutionText, stripped of matches of the screen's regular expression and passed
 * to abbreviate. The result is stored through setShortcutValue and shown in the field.
 */
package app.core;

import android.view.View;

import com.priroto.adaptxt.premium.settings.KPTAddATRShortcut;

/**
 * Makes a shortcut from the text: its non-letters taken out (R.string.atr_regular_expression),
 * then abbreviated.
 */
public final class GenerateClickListener implements View.OnClickListener {
	final KPTAddATRShortcut shortcut;

	public GenerateClickListener(KPTAddATRShortcut shortcut) {
		this.shortcut = shortcut;
	}

	@Override
	public void onClick(View v) {
		String text = KPTAddATRShortcut.setSubstitutionText(shortcut,
				KPTAddATRShortcut.getSubstitutionField(shortcut).getText().toString());
		String value = KPTAddATRShortcut.setShortcutValue(shortcut, KPTAddATRShortcut.abbreviate(
				KPTAddATRShortcut.removeMatches(text, KPTAddATRShortcut.getRegularExpression(shortcut))));
		KPTAddATRShortcut.getShortcutField(shortcut).setText(value);
	}
}
