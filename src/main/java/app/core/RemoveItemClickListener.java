/*
 * Click handler bound to one list row. It asks the engine to remove that row's shortcut and, only
 * on success, drops the matching entries and refreshes the adapter.
 */
package app.core;

import android.view.View;

import com.priroto.adaptxt.premium.settings.KPTATRListview;

public final class RemoveItemClickListener implements View.OnClickListener {
    final KPTATRListview.RowAdapter adapter;
    final int position;

    public RemoveItemClickListener(KPTATRListview.RowAdapter adpt, int pos) {
        this.adapter = adpt;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        // A negative position does nothing. The shortcut and expansion lists are indexed in
        // parallel, so both lose the same index, and only after removeShortcut returns true.
        if (position >= 0 && KPTATRListview.getEngine(adapter.outer).removeShortcut((String) KPTATRListview.getShortcuts(adapter.outer).get(position))) {
            KPTATRListview.getShortcuts(adapter.outer).remove(position);
            KPTATRListview.getExpansions(adapter.outer).remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
