/*
 * Runnable that calls AddonDownloadActivity.reloadCatalogue with the activity held by the
 * DownloadButtonClickListener it was built from.
 */
package app.core;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

/**
 * The store's refresh button: the catalogue is read from the add-on server again.
 */
final class DownloadRefreshTask implements Runnable {
    final DownloadButtonClickListener listener;

    DownloadRefreshTask(DownloadButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AddonDownloadActivity.reloadCatalogue(listener.activity);
    }
}
