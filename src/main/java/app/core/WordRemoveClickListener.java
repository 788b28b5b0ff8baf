/*
 * Deletes a search result's displayed word from the dictionary database and, on success, removes
 * that word from the search's word collection, recomputes the results and refreshes the adapter.
 */
package app.core;

import android.view.View;

import com.priroto.adaptxt.premium.settings.KPTMyDictionarySearch;

public final class WordRemoveClickListener implements View.OnClickListener
{
    final KPTMyDictionarySearch.SearchAdapter adapter;
    final int position;
    final KPTMyDictionarySearch.SearchAdapter.RowHolder holder;
    
    public WordRemoveClickListener(final KPTMyDictionarySearch.SearchAdapter adapter, final int position, final KPTMyDictionarySearch.SearchAdapter.RowHolder holder) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
    
    @Override
    public void onClick(final View view) {
        // The word is removed by its text rather than by index, so only the sign of position
        // matters; a negative position skips everything.
        if (this.position >= 0 && KPTMyDictionarySearch.getDatabase(adapter.search).removeWords(new String[] { holder.wordView.getText().toString() })) {
            adapter.search.words.remove(holder.wordView.getText().toString());
            adapter.search.updateResults();
            adapter.notifyDataSetChanged();
        }
    }
}
