/*
 * Queues ThemeScrollToPosition or ThemeScrollToTop on the theme manager's scroll view instead of
 * scrolling at once. Each runnable gets this Host so it can reach the activity.
 */
package app.core;

import com.priroto.adaptxt.premium.settings.ThemeDownloadActivity;

/**
 * Scrolls the theme manager's strip of add-on themes, once it is laid out: back to where it was
 * (after a theme is applied) or to its start (after a deletion).
 */
public class Host {
	final ThemeDownloadActivity activity;

	public Host(ThemeDownloadActivity activity) {
		this.activity = activity;
	}

	public void scrollToPosition() {
		ThemeDownloadActivity.getScrollView(activity).post(new ThemeScrollToPosition(this));
	}

	public void scrollToTop() {
		ThemeDownloadActivity.getScrollView(activity).post(new ThemeScrollToTop(this));
	}
}
