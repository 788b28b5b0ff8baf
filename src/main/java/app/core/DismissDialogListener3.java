package app.core;

import android.content.DialogInterface;

/**
 * Listener that dismisses the low storage and the missing SD card warning dialogs.
 * 
 */
final class DismissDialogListener3 implements DialogInterface.OnClickListener {
    final DictionaryItemClickListener owner;
    
    /** Constructor. */
    DismissDialogListener3(DictionaryItemClickListener o) {

        owner = o;
    }
    
    /** Called to dismiss the dialog. */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Only closes the dialog. The export is not retried, so the item must be tapped again
        // after space is freed.
        dialog.dismiss();
    }
}
