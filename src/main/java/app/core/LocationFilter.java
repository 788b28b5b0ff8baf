package app.core;

import android.widget.Filter;

import com.priroto.adaptxt.premium.settings.KPTLocationPrefs;

import java.util.ArrayList;

/**
 * Filters the location list by the typed text and notifies the adapter.
 */
public final class LocationFilter extends Filter {
    final KPTLocationPrefs.LocationListAdapter adapter;

    public LocationFilter(KPTLocationPrefs.LocationListAdapter adapter) {
        this.adapter = adapter;
    }

    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // This runs on the filter thread: the places are handed on in the results, and the
        // adapter's items are replaced on the UI thread in publishResults.
        // A null constraint leaves results empty (count 0), which publishResults treats as no
        // data.
        if (constraint != null) {
            ArrayList places = KPTLocationPrefs.queryPlacesFor(this.adapter.outer, constraint.toString());
            results.values = places;
            results.count = places.size();
        }
        return results;
    }

    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results != null && results.values != null) {
            KPTLocationPrefs.LocationListAdapter.setItems(this.adapter, (ArrayList) results.values);
        }
        // Zero or negative counts invalidate the list instead of refreshing it, so an empty match
        // shows as no data.
        if (results == null || results.count <= 0) {
            this.adapter.notifyDataSetInvalidated();
        } else {
            this.adapter.notifyDataSetChanged();
        }
    }
}
