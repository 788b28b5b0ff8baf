/*
 * Click handler that smooth-scrolls the store's view one page width to the right, then queues an
 * AddonScrollSettler on the activity's handler.
 */
package app.core;

import android.view.View;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

/**
 * The store's button for its second page (the languages offered): scrolls there and settles on it.
 */
public final class AddonActivityHost implements View.OnClickListener {
    public final AddonDownloadActivity activity;

    public AddonActivityHost(AddonDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AddonDownloadActivity.getScrollView(activity).smoothScrollTo(AddonDownloadActivity.getPageWidth(activity), 0);
        // Posted rather than run now, so it runs after the messages already queued.
        activity.handler.post(new AddonScrollSettler(this));
    }
}
