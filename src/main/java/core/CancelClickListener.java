/*
 * A dialog button listener that only dismisses the dialog it is clicked in, whichever button it is
 * attached to.
 */
package core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTLocationPrefs;

/**
 * Cancel of the location screen's "turn on location providers" prompt: closes the prompt and
 * leaves the providers as they are. (app.core.CancelClickListener is the setup wizard's, another
 * class, so this one keeps the package its caller imports.)
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    final KPTLocationPrefs prefs;

    public CancelClickListener(KPTLocationPrefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored here: every click just dismisses.
        dialog.dismiss();
    }
}
