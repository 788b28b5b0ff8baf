/*
 * Runnable that resets the tutorial's description scroll view to x 0, y 0 through
 * KPTHelpTutorial's static accessor; its body matches NextPageScrollTask.
 */
package app.core;

import com.priroto.adaptxt.premium.settings.KPTHelpTutorial;

/**
 * Posted after a page change, so the new page's description starts at its top.
 */
public final class PreviousPageScrollTask implements Runnable {

	final KPTHelpTutorial tutorial;

	public PreviousPageScrollTask(KPTHelpTutorial kptHelpTutorial) {
		this.tutorial = kptHelpTutorial;
	}

	@Override
	public void run() {
		KPTHelpTutorial.getDescriptionScroll(tutorial).scrollTo(0, 0);
	}
}
