/*
 * Listens to the name field and, after each edit, enables or disables the button from the field's
 * length; the other two callbacks do nothing.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Keeps the button enabled only while the input field holds at least one character.
 */
final class ThemeNameWatcher implements TextWatcher {
	final Button button;
	final EditText input;
	final CustomizationDialog owner;

	/**
	 * The button's state changes only on edits, so it keeps whatever state it had until the first
	 * change to the field.
	 */
	ThemeNameWatcher(CustomizationDialog owner, EditText input, Button button) {
		this.owner = owner;
		this.input = input;
		this.button = button;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field itself, not the Editable passed in; null text counts as empty.
		if (this.input.getText() == null || this.input.getText().length() <= 0) {
			this.button.setEnabled(false);
		} else {
			this.button.setEnabled(true);
		}
	}
}
