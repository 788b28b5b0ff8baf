package app.core;

import android.content.DialogInterface;
import android.content.Intent;

import com.priroto.adaptxt.premium.settings.KPTLocationPrefs;

/**
 * On any button click opens the system location source settings screen through the preferences
 * screen with request code 0, so the result comes back to that screen's onActivityResult.
 */
public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public LocationSettingsClickListener(KPTLocationPrefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dg, int i) {
        prefs.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 0);
    }

    final KPTLocationPrefs prefs;
}
