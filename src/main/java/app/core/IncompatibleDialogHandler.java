/*
 * Handles messages for the settings screen. On message 1 it clears the stored preference that asks
 * for the base-incompatibility dialog, then builds and shows that alert with an OK button that
 * dismisses it. Any other message code is ignored.
 */
package app.core;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTAdaptxtIMESettings;

public final class IncompatibleDialogHandler extends Handler {
	final KPTAdaptxtIMESettings settings;
	
	public IncompatibleDialogHandler( KPTAdaptxtIMESettings st ) {
		this.settings = st;
	}

	@Override
	public void handleMessage( Message msg ) {
		switch ( msg.what ) {
			case 1:
				SharedPreferences prefsdd = settings.getPreferenceManager().getSharedPreferences();
				SharedPreferences.Editor editdd = prefsdd.edit();
				editdd.putBoolean( "base_update_incomaptible_dialog", false );
				// commit() writes synchronously, so the flag is already stored before the alert
				// appears.
				editdd.commit();
				
				AlertDialog alexpired = new AlertDialog.Builder( settings )
						.setTitle( R.string.incompatible_dialog_title )
						.setMessage(settings.getResources().getString( R.string.base_incompatible_dialog_message ))
						.setPositiveButton( R.string.alert_dialog_ok, new DismissClickListener3( this ))
						.create();
				alexpired.show();
				break;
		}
	}

}
