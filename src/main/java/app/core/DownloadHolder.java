/*
 * Click listener that sets page 1 as the store's current page, then posts a ScrollToTopRunnable
 * built with this listener to the activity's handler, so the scroll runs as a separate message
 * instead of inside onClick.
 */
package app.core;

import android.view.View;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

/**
 * The store's button for its first page (the installed dictionaries): scrolls back to it.
 */
public final class DownloadHolder implements View.OnClickListener {
    public final AddonDownloadActivity target;

    public DownloadHolder(AddonDownloadActivity target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        AddonDownloadActivity.setCurrentPage(target, 1);
        target.handler.post(new ScrollToTopRunnable(this));
    }
}
