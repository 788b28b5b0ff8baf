/*
 * Click listener bound to one row of the saved-location adapter. It builds a
 * NameInputClickListener for the same adapter and row holder and forwards the click to it, so both
 * listeners share one behaviour.
 */
package app.core;

import android.view.View;

import com.priroto.adaptxt.premium.settings.KPTLocationPrefs;

/**
 * A tap on a saved location's name: as on its delete icon, the screen asks whether to remove it.
 */
public final class LocationItemClickListener implements View.OnClickListener {
    final KPTLocationPrefs.SavedLocationAdapter adapter;
    final KPTLocationPrefs.SavedLocationAdapter.ViewHolder holder;

    public LocationItemClickListener(KPTLocationPrefs.SavedLocationAdapter adapter,
            KPTLocationPrefs.SavedLocationAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // A new listener is made on each click, and none is kept between clicks.
        new NameInputClickListener(adapter, holder).onClick(view);
    }
}
