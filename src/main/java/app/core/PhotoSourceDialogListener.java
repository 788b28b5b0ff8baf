package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.customisation.KPTPhotoActivity;

import java.util.ArrayList;

/**
 * Starts the intent of the CropAppInfo at the clicked position in items with request code 2; items
 * must hold CropAppInfo objects in the same order as the dialog's choices, or the cast or index
 * fails.
 */
public final class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
    public PhotoSourceDialogListener(KPTPhotoActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dg, int i) {
        activity.startActivityForResult(((KPTPhotoActivity.CropAppInfo)items.get(i)).intent, 2);
    }

    final ArrayList items;
    final KPTPhotoActivity activity;
}
