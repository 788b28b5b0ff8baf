/*
 * Click handler that notifies the dialog's cancel listener and then dismisses that same dialog.
 */
package app.core;

import android.view.View;

final class CancelClickListener3 implements View.OnClickListener {
    final CancelableDialog dialog;

    CancelClickListener3(CancelableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.sendCancelToListener();
        dialog.dismiss();
    }
}
