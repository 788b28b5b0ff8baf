package app.core;

import android.view.View;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

/**
 * On each click posts a fresh DownloadRefreshTask, built from this listener, to the download
 * activity's handler, so the refresh runs later on that handler's thread instead of inside
 * onClick.
 */
public final class DownloadButtonClickListener implements View.OnClickListener {
    public DownloadButtonClickListener(AddonDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AddonDownloadActivity.getHandler(activity).post(new DownloadRefreshTask(this));
    }

    final AddonDownloadActivity activity;
}
