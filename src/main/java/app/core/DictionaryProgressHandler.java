/*
 * Manages one static progress dialog held on KPTMyDictionary through messages. Message 1 shows a
 * non-cancelable wait dialog whose text depends on the "package_install" preference. Message 0
 * dismisses that dialog and completes the install if one is pending. Every message, including
 * other codes, is also passed on to the base Handler.
 */
package app.core;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTMyDictionary;

public final class DictionaryProgressHandler extends Handler {
    final KPTMyDictionary dictionary;
    public DictionaryProgressHandler(KPTMyDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 0) {
            //dismiss the progress dialog
            if (KPTMyDictionary.progressDialog != null) {
                KPTMyDictionary.progressDialog.dismiss();
            }
            // Setting the field to null lets a later message 1 create a new dialog, and stops a
            // repeated message 0 from dismissing the same dialog twice.
            KPTMyDictionary.progressDialog = null;

            // The install is finished only after the dialog is gone, and only when a pending
            // install exists.
            if (KPTMyDictionary.getPendingInstall(dictionary) != null) {
                KPTMyDictionary.finishInstall(dictionary);
            }
        } else if (msg.what == 1) {
            String message = null;
            // A preference value of false or a missing preference selects the uninstall text.
            if (PreferenceManager.getDefaultSharedPreferences(dictionary)
                    .getBoolean("package_install", false)) {
                message = dictionary.getResources().getString(R.string.pd_add_on_install_progress);
            } else {
                message = dictionary.getResources()
                        .getString(R.string.pd_add_on_uninstall_progress);
            }
            // The arguments mark the dialog as indeterminate and not cancelable, so only a message
            // 0 closes it.
            KPTMyDictionary.progressDialog = ProgressDialog.show(dictionary,
                    dictionary.getResources().getString(R.string.title_wait),
                    message,
                    true, false);
            // Removes any show requests still queued, so duplicates do not open a second dialog
            // over this one.
            removeMessages(1);
        }
        super.handleMessage(msg);
    }
}
