/*
 * When run, smoothly scrolls the download activity's scroll view back to its top-left corner,
 * reaching the activity through the holder's target field.
 */
package app.core;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

final class ScrollToTopRunnable implements Runnable {
    final DownloadHolder target;

    ScrollToTopRunnable(DownloadHolder holder) {
        this.target = holder;
    }

    public void run() {
        AddonDownloadActivity.getScrollView(this.target.target).smoothScrollTo(0, 0);
    }
}
