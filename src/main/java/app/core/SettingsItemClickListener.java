/*
 * Acts on a three-item settings menu: index 0 opens the settings screen, 1 shows the candidate
 * manager if the IME has one, and 2 shows the system input method picker.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;

public final class SettingsItemClickListener implements DialogInterface.OnClickListener {
    final KPTAdaptxtIME ime;

    public SettingsItemClickListener(KPTAdaptxtIME ime) {
        this.ime = ime;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Dismissing before the switch means every choice, unknown indexes included, closes the
        // menu.
        dialog.dismiss();
        switch (which) {
            case 0:
                // Open Settings screen
                ime.openSettings();
                break;

            case 1:
                if(KPTAdaptxtIME.getCandidateManager(ime) != null) {
                    KPTAdaptxtIME.getCandidateManager(ime).show();
                }
                break;

            case 2:
                // Show input method picker dialog
                ((InputMethodManager) ime.getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
                break;
            default:
                break;
            }
    }

}
