/*
 * Lets a stored flag divert an incoming message. When the incompatibility flag is set, the handler
 * clears it, shows an informational dialog over the addon manager and does not pass the message
 * on; otherwise handling falls through to the base Handler. Because the flag is cleared first, the
 * dialog shows once each time the flag is set.
 */
package app.core;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTAddonManager;

public final class AddonMessageHandler extends Handler {

    final KPTAddonManager addonManager;

    public AddonMessageHandler (KPTAddonManager manager) {
        this.addonManager = manager;
    }

    @Override
    public void handleMessage(Message msg) {

        String addonName = (String) msg.obj;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(addonManager);

        // if compatibility dialog flag is set show the dialog, else pass the message on
        if (prefs.getBoolean("base_update_incomaptible_dialog", false)) {
            // reset flag to false
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("base_update_incomaptible_dialog", false);
            // commit writes synchronously, so the cleared flag is stored before the dialog is
            // built and shown.
            editor.commit();

            // info dialog about incompatible addons
            AlertDialog alertDialog = new AlertDialog.Builder(addonManager)
                    .setTitle(R.string.incompatible_dialog_title)
                    .setMessage(addonManager.getResources().getString(R.string.base_incompatible_dialog_message))
                    .setPositiveButton(R.string.alert_dialog_ok, new DismissClickListener4(this))
                    .create();
            alertDialog.show();
            return;
        }
        super.handleMessage(msg);
    }
}
