/*
 * Handles a dialog button that starts a dictionary import. When the list view has selected items,
 * it closes the dialog and shows a wait dialog whose message includes the selection count. It then
 * gives that wait dialog to the list view and runs the list view on a new thread.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTATRListview;

public final class DictionaryImportListener implements DialogInterface.OnClickListener {
    final KPTATRListview listView;

    public DictionaryImportListener(KPTATRListview listview) {
        this.listView = listview;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With nothing selected the click does nothing, and the dialog stays open.
        if (KPTATRListview.getSelectedItems(this.listView).size() > 0) {
            dialog.dismiss();
            String MessageStr = String.format(this.listView.getResources().getString(R.string.dictionary_msg),  KPTATRListview.getSelectedItems(this.listView).size());
            ProgressDialog progressDialog = ProgressDialog.show(this.listView, this.listView.getResources().getText(R.string.title_wait), MessageStr);
            // Stored on the list view before the worker thread starts.
            KPTATRListview.setProgressDialog(this.listView,progressDialog);
            // The list view is itself the Runnable, so its work runs off the UI thread.
            Thread thread = new Thread(this.listView);
            thread.start();
        }
    }
}
