/*
 * Cancels an add-on download when its cancel view is clicked. It looks up the
 * AddonDownloadListener task under key in the activity's download map. Only if that task is
 * RUNNING does it clear the downloading flag, store 4 under "download_started", reset the progress
 * bar, drop the pending entry by tag and the download entry by key, refresh the adapters, and
 * cancel the task.
 */
package app.core;

import android.os.AsyncTask;
import android.view.View;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

/**
 * Simple implementation for the "cancel download" click listener
 * 
 *
 */
public final class DownloadCancelListener implements View.OnClickListener {
	final AddonDownloadActivity.DownloadHolder holder;
	final String key;
	final String tag;
	
	/**
	 * Construct a cancel download listener
	 * 
	 */
	public DownloadCancelListener(AddonDownloadActivity.DownloadHolder holder, String key, String tag) {
		this.holder = holder;
		this.key = key;
		this.tag = tag;
	}
	
	@Override
	public void onClick(View view){
		AddonDownloadActivity.AddonDownloadListener listener = (AddonDownloadActivity.AddonDownloadListener) AddonDownloadActivity.getDownloadMap(holder.activity).get(key);
		// If the task is missing or not running, the click changes nothing.
		if (listener != null && listener.getStatus() == AsyncTask.Status.RUNNING) {
			holder.activity.downloading = false;
			AddonDownloadActivity.getPreferences(holder.activity).edit().putInt("download_started", 4).commit();
			holder.item.progressBar.setIndeterminate(true);
			holder.item.progressBar.setMax(0);
			holder.item.progressBar.setProgress(0);
			AddonDownloadActivity.getPendingMap(holder.activity).remove(tag);
			AddonDownloadActivity.getDownloadMap(holder.activity).remove(key);

			// The lists are refreshed only when both the download and installed adapters exist;
			// the third adapter is refreshed only while it is shown.
			if (AddonDownloadActivity.getDownloadAdapter(holder.activity) != null && AddonDownloadActivity.getInstalledAdapter(holder.activity) != null) {
				AddonDownloadActivity.getDownloadAdapter(holder.activity).notifyDataSetChanged();
				AddonDownloadActivity.getInstalledAdapter(holder.activity).notifyDataSetChanged();
				if (AddonDownloadActivity.isAdapterShown(holder.activity)) {
					AddonDownloadActivity.getAdapter(holder.activity).notifyDataSetChanged();
				}
			}
			// cancel(true) lets the task's running thread be interrupted.
			listener.cancel(true);
			AddonDownloadActivity.getDownloadMap(holder.activity).remove(listener);
		}
		
	}
}
