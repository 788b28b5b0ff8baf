/*
 * Scrolls the activity's main add-on list to the row whose name matches this listener's add-on, by
 * finding that name's index in the main name collection.
 */
package app.core;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

public final class AddonSelectionRunnable implements Runnable {
    final AddonDownloadActivity.AddonDownloadListener holder;

    public AddonSelectionRunnable(AddonDownloadActivity.AddonDownloadListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // A name missing from the collection gives index -1, which is passed to setSelection
        // unchanged.
        AddonDownloadActivity.getListView(holder.activity).setSelection(
                AddonDownloadActivity.getItemNames(holder.activity).indexOf(AddonDownloadActivity.AddonDownloadListener.getAddonInfo(holder).getName()));
    }
}
