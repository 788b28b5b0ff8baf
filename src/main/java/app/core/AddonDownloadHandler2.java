/*
 * Does the same work for every message, whatever it holds: it resets the activity's selected index
 * to -1, sets fresh adapters on both lists, then closes the progress dialog.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

/**
 * Handler that refreshes the add-on lists and dismisses the progress dialog. 
 */
public final class AddonDownloadHandler2 extends Handler {
    final AddonDownloadActivity activity;

    public AddonDownloadHandler2(AddonDownloadActivity addonDownloadActivity) {

        this.activity = addonDownloadActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        AddonDownloadActivity.setSelectedIndex(activity, -1);
        AddonDownloadActivity.getPrimaryListView(activity).setAdapter(AddonDownloadActivity.getPrimaryAdapter(activity));
        AddonDownloadActivity.getSecondaryListView(activity).setAdapter(AddonDownloadActivity.getSecondaryAdapter(activity));
        // These checks keep dismiss from running when no dialog exists or it is already closed.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
