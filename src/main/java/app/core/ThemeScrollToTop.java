package app.core;

import com.priroto.adaptxt.premium.settings.ThemeDownloadActivity;

/* ThemeScrollToTop: This class scrolls the downloads 
 * screen back to its start.
 * 
 */
final class ThemeScrollToTop implements Runnable {
	final Host host;

	ThemeScrollToTop(Host host) {
		this.host = host;
	}

	/*
	 * This method implements autoscrolling
	 */
	public void run() {
		// Animates back to the origin, resetting both the horizontal and the vertical offset to 0.
		ThemeDownloadActivity.getScrollView(host.activity).smoothScrollTo(0, 0);
	}
}
