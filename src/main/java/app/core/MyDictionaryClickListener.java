/*
 * Holds a KPTMyDictionary for a dialog click listener whose click handler performs no action.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTMyDictionary;

public final class MyDictionaryClickListener implements DialogInterface.OnClickListener {
    final KPTMyDictionary dictionary;

    public MyDictionaryClickListener(KPTMyDictionary listview) {
        this.dictionary = listview;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
