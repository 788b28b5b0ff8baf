/*
 * Removes a row from a search list: it deletes the row's displayed word from the database and,
 * only if that succeeds, drops the entry at the captured position and refreshes the adapter.
 */
package app.core;

import android.view.View;

import com.priroto.adaptxt.premium.settings.KPTMyDictionarySearch;

public final class ItemRemoveClickListener implements View.OnClickListener
{
    final KPTMyDictionarySearch.ItemAdapter adapter;
    final int position;
    final KPTMyDictionarySearch.ItemAdapter.RowHolder holder;
    
    public ItemRemoveClickListener(final KPTMyDictionarySearch.ItemAdapter adapter, final int position, final KPTMyDictionarySearch.ItemAdapter.RowHolder holder) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
    
    @Override
    public void onClick(final View view) {
        // The position is fixed when the listener is built, so it must still match the row when
        // clicked; a negative position skips the delete.
        if (this.position >= 0 && KPTMyDictionarySearch.getDatabase(adapter.search).removeWords(new String[] { holder.wordView.getText().toString() })) {
            adapter.search.words.remove(this.position);
            adapter.notifyDataSetChanged();
        }
    }
}
