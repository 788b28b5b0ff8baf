/*
 * Checks the typed theme name against the theme database. If the name is accepted, it stores the
 * edited theme, selects it and closes the editor.
 */
package app.core;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

/**
 * Save As's OK: an empty name or the name of a stored theme is refused with the reason shown;
 * any other name stores the customized theme as a new custom theme, which becomes the
 * keyboard's theme (theme_mode), and the customization screen closes.
 */
final class SaveAsOkListener implements View.OnClickListener {
	final CustomizationDialog owner;
	final EditText nameInput;
	final TextView errorView;
	final AlertDialog dialog;

	SaveAsOkListener(CustomizationDialog owner, EditText nameInput, TextView errorView, AlertDialog dialog) {
		this.owner = owner;
		this.nameInput = nameInput;
		this.errorView = errorView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// Surrounding spaces are trimmed, so a name made only of spaces counts as empty.
		String name = nameInput.getText().toString().trim();
		ThemeDatabase store = new ThemeDatabase(owner.context);
		if (name.length() == 0 || store.findByName(name) >= 0) {
			// The dialog stays open so that the user can correct the name.
			errorView.setText(name.length() == 0 ? R.string.themes_name_empty : R.string.themes_name_used);
			errorView.setVisibility(View.VISIBLE);
			// The database is closed on both the refusal path and the success path.
			store.close();
			return;
		}
		// The cropped picture and the transparency are written into mTheme before the insert, so
		// the stored row includes them.
		owner.mActivity.applyCroppedPicture();
		owner.mTheme.setTransparency(owner.currentTransparency);
		long id = store.insertCustomTheme(name, owner.mTheme);
		store.close();
		// The new row id, as a string, becomes theme_mode; commit writes it synchronously, before
		// applyChanges runs.
		PreferenceManager.getDefaultSharedPreferences(owner.context).edit().putString("theme_mode", String.valueOf(id)).commit();
		owner.applyChanges();
		if (owner.mActivity.hasPendingCrop()) {
			owner.mActivity.updateKeyCodes();
		}
		dialog.dismiss();
		owner.mActivity.closeCustomization();
	}
}
