/*
 * Inserts the holder's dictionary's pending word batch into its word list at insertIndex,
 * refreshes the adapter, advances insertIndex past the batch, then clears the batch and the busy
 * flag.
 */
package app.core;

import com.priroto.adaptxt.premium.settings.KPTMyDictionary;

import java.util.ArrayList;
import java.util.Arrays;

public final class AddWordsRunnable implements Runnable
{
    final KPTMyDictionary.WordsHolder holder;
    
    public AddWordsRunnable(final KPTMyDictionary.WordsHolder holder) {
        super();
        this.holder = holder;
    }
    
    @Override
    public void run() {
        // With no pending batch nothing changes, including the busy flag.
        if (KPTMyDictionary.pendingWords(holder.dictionary) != null) {
            holder.dictionary.wordList.addAll(holder.dictionary.insertIndex, new ArrayList<String>(Arrays.asList(KPTMyDictionary.pendingWords(holder.dictionary))));
            holder.dictionary.adapter.notifyDataSetChanged();
            // The batch length is read before the batch is cleared; 3 words inserted at 5 move
            // insertIndex to 8.
            holder.dictionary.insertIndex += KPTMyDictionary.pendingWords(holder.dictionary).length;
            KPTMyDictionary.setPendingWords(holder.dictionary, null);
            KPTMyDictionary.setBusy(holder.dictionary, false);
        }
    }
}
