package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.customisation.KPTPhotoActivity;

/**
 * When the photo dialog is cancelled, and only while the activity still holds an image URI, clears
 * that URI, cancels the dialog and finishes the activity; with no URI, cancelling leaves the
 * activity open.
 */
public final class PhotoCancelListener implements DialogInterface.OnCancelListener {
    public PhotoCancelListener(KPTPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Object obj = KPTPhotoActivity.getImageUri(activity);
        if(obj != null)
        {
            KPTPhotoActivity.setImageUri(activity, null);
            dialog.cancel();
            activity.finish();
        }
    }

    final KPTPhotoActivity activity;
}
