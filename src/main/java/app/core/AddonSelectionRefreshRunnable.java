/*
 * Scrolls the activity's other add-on list to the row whose name matches this listener's add-on,
 * by finding that name's index in the other list's name collection.
 */
package app.core;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

public final class AddonSelectionRefreshRunnable implements Runnable {
    final AddonDownloadActivity.AddonDownloadListener holder;

    public AddonSelectionRefreshRunnable(AddonDownloadActivity.AddonDownloadListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // A name missing from the collection gives index -1, which is passed to setSelection
        // unchanged.
        AddonDownloadActivity.getOtherListView(holder.activity).setSelection(
                AddonDownloadActivity.getOtherItemNames(holder.activity).indexOf(AddonDownloadActivity.AddonDownloadListener.getAddonInfo(holder).getName()));
    }
}
