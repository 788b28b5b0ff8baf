/*
 * Handles a spinner selection in the gesture dialog. For gesture type 0, it reads the chosen app's
 * label and package name from the row's view holder and stores them on the activity, where the
 * confirm step later saves them. If enableButton is set, it also enables the dialog's positive
 * button.
 */
package app.core;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity;

public final class GestureSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final KPTGlideCustomGesturesActivity activity;
    final boolean enableButton;

    public GestureSpinnerSelectionListener(KPTGlideCustomGesturesActivity activity, boolean enableButton) {
        this.activity = activity;
        this.enableButton = enableButton;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (KPTGlideCustomGesturesActivity.getGestureType(activity) == 0) {
            // Each row's tag must be an AppViewHolder, or the cast throws.
            final KPTGlideCustomGesturesActivity.AppViewHolder appViewHolder = (KPTGlideCustomGesturesActivity.AppViewHolder) view.getTag();
            TextView nameView = appViewHolder.nameView;
            KPTGlideCustomGesturesActivity.setSelectedAppLabel(activity, nameView.getText().toString());
            // The package name is read from the name view's content description. A row without a
            // content description would throw on toString.
            KPTGlideCustomGesturesActivity.setSelectedPackageName(activity, 
                    nameView.getContentDescription().toString());
        }
        if (enableButton) {
            KPTGlideCustomGesturesActivity.getDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE)
            .setEnabled(true);
        }

    }

    /**
     * Clearing the selection leaves the stored label, the package and the button state unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
