/*
 * Dialog button listener that keeps a reference to its CustomizationDialog and does nothing when
 * clicked.
 */
package app.core;

import android.content.DialogInterface;

/**
 * Listener kept for the dialog it was created with; clicks are ignored.
 */
final class DiscardCancelListener implements DialogInterface.OnClickListener {
    final CustomizationDialog owner;

    DiscardCancelListener(CustomizationDialog dialog) {
        this.owner = dialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
    }
}
