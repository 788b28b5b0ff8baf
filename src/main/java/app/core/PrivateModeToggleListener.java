/*
 * Dialog button handler that toggles the IME's "private_mode" preference. It passes the new value
 * to the IME and saves it through the supplied editor.
 */
package app.core;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;

public final class PrivateModeToggleListener implements DialogInterface.OnClickListener {
    final KPTAdaptxtIME ime;
    final SharedPreferences.Editor editor;

    public PrivateModeToggleListener(KPTAdaptxtIME ime2, SharedPreferences.Editor e) {
        this.ime = ime2;
        this.editor = e;
    }

    @Override
    public void onClick(DialogInterface dialog, int w) {
        // Reads through the IME's preferences, so a missing key counts as false and the first
        // click stores true. The same inverted value goes to setPredictionEnabled, so
        // prediction-enabled always equals the newly stored private_mode.
        boolean isPrivateMode = !KPTAdaptxtIME.getPreferences(ime).getBoolean("private_mode", false);
        ime.setPredictionEnabled(isPrivateMode);
        editor.putBoolean("private_mode", isPrivateMode);
        editor.commit();
    }
}
