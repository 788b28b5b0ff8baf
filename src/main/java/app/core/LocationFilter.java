package app.core;

import android.widget.Filter;

import com.priroto.adaptxt.premium.settings.KPTLocationPrefs;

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
        // A null constraint leaves results empty (count 0), which publishResults treats as no
        // data.
        if (constraint != null) {
            KPTLocationPrefs.LocationListAdapter.setItems(this.adapter, KPTLocationPrefs.queryPlacesFor(this.adapter.outer, constraint.toString()));
            results.values = KPTLocationPrefs.LocationListAdapter.getItems(this.adapter);
            results.count = KPTLocationPrefs.LocationListAdapter.getItems(this.adapter).size();
        }
        return results;
    }

    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Zero or negative counts invalidate the list instead of refreshing it, so an empty match
        // shows as no data.
        if (results == null || results.count <= 0) {
            this.adapter.notifyDataSetInvalidated();
        } else {
            this.adapter.notifyDataSetChanged();
        }
    }
}
