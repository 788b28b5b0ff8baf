/*
 * When run, smoothly scrolls the download screen's scroll view to the activity's stored x target,
 * with y held at 0.
 */
package app.core;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

final class AddonScrollRunnable implements Runnable {
    final AddonDownloadHelper helper;

    AddonScrollRunnable(AddonDownloadHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        AddonDownloadActivity.getScrollView(this.helper.activity).smoothScrollTo(AddonDownloadActivity.getScrollTarget(this.helper.activity), 0);
    }
}
