/*
 * Runnable that marks page 2 as current on the host's activity, then posts that activity's scroll
 * message to its handler after 100 ms.
 */
package app.core;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

final class AddonScrollSettler
	implements Runnable
{

	AddonScrollSettler(AddonActivityHost addonactivityhost)
	{
		host = addonactivityhost;
	}

	public void run()
	{
            AddonDownloadActivity.setCurrentPage(host.activity,2);
            host.activity.handler.sendEmptyMessageDelayed(AddonDownloadActivity.getScrollMessage(host.activity), 100L);
	}

	final AddonActivityHost host;
}
