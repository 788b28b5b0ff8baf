/*
 * Runnable that calls notifyDataSetChanged on the download adapter of the item's activity; that
 * adapter must be non-null when the runnable runs.
 */
package app.core;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

public final class NotifyAdapterRunnable implements Runnable {
	final AddonDownloadActivity.AddonDownloadItem holder;
	
	public NotifyAdapterRunnable(AddonDownloadActivity.AddonDownloadItem holder) {
		this.holder = holder;
	}
	
	@Override
	public void run(){
		AddonDownloadActivity.getDownloadAdapter(this.holder.activity).notifyDataSetChanged();
	}

}
