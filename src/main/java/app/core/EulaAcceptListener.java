/*
 * Records EULA acceptance when the dialog's button is pressed. It saves acceptance, marks setup
 * complete and clears the base upgrading flag, then closes the dialog activity and opens the IME
 * settings screen.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.premium.KPTEulaDilaog;
import com.priroto.adaptxt.premium.settings.KPTAdaptxtIMESettings;

public final class EulaAcceptListener implements DialogInterface.OnClickListener {
    final KPTEulaDilaog dialog;

    public EulaAcceptListener(KPTEulaDilaog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.dialog).edit();
        editor.putBoolean("eula.accepted", true);
        editor.putBoolean(PrefKeys.SETUP_COMPLETED, true);
        editor.putBoolean("base_upgrading", false);
        // commit writes synchronously, so the flags are saved before the dialog finishes and the
        // settings screen starts.
        editor.commit();

        this.dialog.finish();

        Intent intent = new Intent();
        intent.setClass(this.dialog, KPTAdaptxtIMESettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.dialog.startActivity(intent);
    }
}
