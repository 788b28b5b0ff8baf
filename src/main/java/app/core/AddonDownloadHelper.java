/*
 * Touch listener for the store's scroll view. It records in the activity whether a finger is down,
 * then either keeps the scroll checks going or queues the settling step.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

/**
 * Pages the store's two lists by swipes: while the finger is down the scroll checks run, and when
 * it lifts the view settles on the page it was last found on.
 */
public final class AddonDownloadHelper implements View.OnTouchListener {
    public final AddonDownloadActivity activity;

    public AddonDownloadHelper(AddonDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A cancelled gesture counts as a lift, so the view still settles when the system takes
        // the touch away.
        boolean up = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
        AddonDownloadActivity.setDragging(activity, !up);
        if (up) {
            activity.handler.post(new AddonScrollRunnable(this));
        } else {
            activity.handler.sendEmptyMessage(AddonDownloadActivity.getScrollMessage(activity));
        }
        // Returning false leaves the event to the view, so its own scrolling still follows the
        // finger.
        return false;
    }
}
