/*
 * Click handler that resets the activity's key-editing state, then opens either the shortcut
 * dialog or a loading progress dialog.
 */
package app.core;

import com.priroto.adaptxt.premium.R;

/**
 * If the gesture type is 0 and the load task is still running, a progress dialog is shown;
 * otherwise the shortcut dialog is opened directly.
 */

public final class DataLoadClickListener implements android.view.View.OnClickListener {
    final com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity	activity;

    public DataLoadClickListener(com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity	activity){
        this.activity = activity;
        return;
    }

    @Override
    public void onClick(android.view.View view) {
        // Both resets run before either dialog path, so a dialog opens with no key being edited
        // and no reload pending.
        com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity.setEditingKey(activity, null);
        com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity.setReloadPending(activity, false);

        if(com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity.getGestureType(activity) == 0) {
            // A null task, or one that is pending or finished, falls through to the shortcut
            // dialog; the progress dialog is kept on the activity through setProgressDialog.
            if(com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity.getAppLoadTask(activity) != null && com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity.getAppLoadTask(activity).getStatus() == android.os.AsyncTask.Status.RUNNING) {
                com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity.setProgressDialog(activity, android.app.ProgressDialog.show(activity, null, activity.getString(R.string.loading_data)));
            } else {
                activity.showShortcutDialog(false);
            }
        } else {
            activity.showShortcutDialog(false);
        }


        return;
    }
}
