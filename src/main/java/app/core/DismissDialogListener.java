/*
 * Closes the dialog on any button click; the list view passed in is only held in a field.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTATRListview;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    final KPTATRListview listView;

    public DismissDialogListener(KPTATRListview listview) {
        listView = listview;
    }

    @Override
    public void onClick(DialogInterface imePreference, int which) {
        imePreference.dismiss();
    }
}
