/*
 * Handler that, for message code 0, replaces the text of the prefs screen's progress dialog with a
 * string resource; other codes are ignored.
 */
package app.core;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTLocationPrefs;

public final class PrefsMessageHandler extends android.os.Handler {
    final KPTLocationPrefs	prefs;

    public PrefsMessageHandler(KPTLocationPrefs prefs){
        super();
        this.prefs = prefs;
        return;
    }

    @Override
    public void handleMessage(android.os.Message message){
        super.handleMessage(message);

        if(message.what == 0){
            String text = prefs.getString(R.string.UI_STRING_TOAST_MESSAGE_6_300);
            // If no dialog is set, the fetched text is discarded.
            if(prefs.progressDialog != null){
                prefs.progressDialog.setMessage(text);
            }
        }
        return;
    }
}
