/*
 * Handles a tap on an item in the custom-gestures list. It marks a reload as pending, records the
 * tapped row's view holder on the activity, and opens the shortcut dialog. When the gesture type
 * is 0 and the app-loading task is still running, it instead shows a loading progress dialog and
 * returns without opening the shortcut dialog.
 */
package app.core;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity;

public final class GestureItemClickListener implements AdapterView.OnItemClickListener {
    final KPTGlideCustomGesturesActivity activity;

    public GestureItemClickListener(KPTGlideCustomGesturesActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        KPTGlideCustomGesturesActivity.setReloadPending(this.activity, true);
        // The row view's tag must be a ShortcutViewHolder, or the cast throws.
        KPTGlideCustomGesturesActivity.setSelectedHolder(this.activity, (KPTGlideCustomGesturesActivity.ShortcutViewHolder) v.getTag());
        if (KPTGlideCustomGesturesActivity.getGestureType(this.activity) == 0 && KPTGlideCustomGesturesActivity.getAppLoadTask(this.activity) != null && KPTGlideCustomGesturesActivity.getAppLoadTask(this.activity).getStatus() == AsyncTask.Status.RUNNING) {
            KPTGlideCustomGesturesActivity.setProgressDialog(this.activity, ProgressDialog.show(this.activity, null, this.activity.getString(R.string.loading_data)));
            return;
        }
        this.activity.showShortcutDialog(true);
    }
}
