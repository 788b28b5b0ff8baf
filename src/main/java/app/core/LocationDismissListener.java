package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTLocationPrefs;

/**
 * Dialog button listener that only dismisses the dialog it was clicked in, whatever button index
 * is passed.
 */
public final class LocationDismissListener implements DialogInterface.OnClickListener {
    public LocationDismissListener(KPTLocationPrefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dg, int i) {
        dg.dismiss();
    }

    final KPTLocationPrefs prefs;
}
