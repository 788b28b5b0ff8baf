/*
 * Deletes the word at a captured list position from the dictionary database and, only when that
 * succeeds, removes it from the in-memory list, updates the page bookkeeping and refreshes the
 * adapter.
 */
package app.core;

import android.view.View;

import com.priroto.adaptxt.premium.settings.KPTMyDictionary;

public final class RemoveWordOnClickListener implements View.OnClickListener
{
    final KPTMyDictionary.WordAdapter adapter;
    final int position;
    
    public RemoveWordOnClickListener(final KPTMyDictionary.WordAdapter adapter, final int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(final View view) {
        // Positions 0 to 2 are never removed; the word is looked up by position at click time,
        // before anything is removed.
        if (this.position > 2 && KPTMyDictionary.getDatabase(adapter.dictionary).removeWords(new String[] { adapter.dictionary.wordList.get(this.position) })) {
            adapter.dictionary.wordList.remove(this.position);
            // The pages still to load start one word earlier and go in one place earlier.
            KPTMyDictionary.wordRemoved(adapter.dictionary);
            adapter.notifyDataSetChanged();
        }
    }
}
