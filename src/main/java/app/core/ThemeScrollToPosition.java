package app.core;

import com.priroto.adaptxt.premium.settings.ThemeDownloadActivity;

/* ThemeScrollToPosition: This class performs auto scrolling of downloads 
 * screen to a particular position.
 * 
 */
final class ThemeScrollToPosition implements Runnable {
	final Host host;

	ThemeScrollToPosition(Host host) {
		this.host = host;
	}

	/*
	 * This method implements autoscrolling
	 */
	public void run() {
		// The stored position becomes the x offset with y fixed at 0, so only the horizontal
		// offset changes.
		ThemeDownloadActivity.getScrollView(host.activity).smoothScrollTo(ThemeDownloadActivity.getScrollPosition(host.activity), 0);
	}
}
