/*
 * Handles taps on the My Dictionary list: row 0 starts an export to external storage and row 1
 * starts an import from its Adaptxt/User folder, each run as an AsyncTask held on the activity.
 * Before starting either task, it checks the card state or the folder. When a check fails, it
 * shows a warning dialog or a toast instead, and taps on other rows do nothing.
 */
package app.core;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTMyDictionary;

import java.io.File;

/**
 * Listener interface for clicks on ListView item(s) in KPTMyDictionary activity.
 * This listener is used to check state(s) of adaptxt folder on sdcard, User folder on sdcard and issues the copy task.
 * 
 */
public final class DictionaryItemClickListener implements AdapterView.OnItemClickListener {
    final KPTMyDictionary dictionary;
    
    /** Constructor. */
    public DictionaryItemClickListener(KPTMyDictionary myD) {

        dictionary = myD;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        long eMgb = 0;
        // Checking if SD card is mounted or not.
        if (position == 0) {
            // Export needs the card mounted read-write; any other state, such as read-only or
            // removed, leads to the missing-card dialog below.
            String es = Environment.getExternalStorageState();
            if (es.equals(Environment.MEDIA_MOUNTED)) {
                eMgb = KPTMyDictionary.getFreeExternalStorageMb();
                // The value must be strictly more than 5, so a reading of exactly 5 shows the
                // low-space warning.
                if (eMgb > 5) {
                    // A new task starts only when none exists or the last one has FINISHED, so a
                    // tap during a running export is ignored rather than starting a second copy.
                    if( dictionary.exportTask == null ||
                            dictionary.exportTask.getStatus() == AsyncTask.Status.FINISHED ) {
                        // ExportTask is an inner class of the activity, hence the qualified new on
                        // the dictionary instance.
                        dictionary.exportTask = dictionary.new ExportTask();
                        dictionary.exportTask.execute("COPY", "COPY");
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(dictionary);
                    builder.setTitle(dictionary.getResources().getText(R.string.dialog_title_warning))
                            .setMessage(dictionary.getResources()
                                    .getText(R.string.UI_STRING_TOAST_MESSAGE_8_300))
                            .setPositiveButton(R.string.alert_dialog_ok, new DismissDialogListener3(this))
                            .create().show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(dictionary);
                builder.setTitle(dictionary.getResources().getText(R.string.dialog_title_warning))
                        .setMessage(dictionary.getResources()
                                .getText(R.string.dialog_message_sdcard_absent))
                        .setPositiveButton(R.string.alert_dialog_ok, new DismissDialogListener3(this))
                        .create().show();
            }
        }
        if (position == 1) {
            String l3 = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Adaptxt/User";
            File l3Dir = new File(l3);
            // Import runs only if the User folder already exists; otherwise a long toast is shown
            // and nothing is copied.
            if (l3Dir.exists()) {
                if( dictionary.importTask == null ||
                        dictionary.importTask.getStatus() == AsyncTask.Status.FINISHED ) {
                    dictionary.importTask = dictionary.new ImportTask();
                    dictionary.importTask.execute("COPY", "COPY");
                }
            } else {
                Toast.makeText(dictionary, R.string.UI_STRING_MYDICT_ITEM3,
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
