/*
 * Dismisses the holder's dictionary's open dialog and nulls the field, so later code sees no
 * dialog; the dialog must be non-null when this runs.
 */
package app.core;

import com.priroto.adaptxt.premium.settings.KPTMyDictionary;

public final class DismissDialogRunnable implements Runnable
{
    final KPTMyDictionary.DialogHolder holder;
    
    public DismissDialogRunnable(final KPTMyDictionary.DialogHolder holder) {
        super();
        this.holder = holder;
    }
    
    @Override
    public void run() {
        holder.dictionary.dialog.dismiss();
        holder.dictionary.dialog = null;
    }
}
