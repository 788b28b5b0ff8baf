/*
 * Forwards every touch on the view to the tutorial's gesture detector.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

import com.priroto.adaptxt.premium.settings.KPTHelpTutorial;

/**
 * Hands touches to the tutorial's gesture detector, which turns pages on a swipe.
 */
public final class TutorialTouchListener implements View.OnTouchListener {

	final KPTHelpTutorial tutorial;

	public TutorialTouchListener(KPTHelpTutorial kptHelpTutorial) {
		this.tutorial = kptHelpTutorial;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's return value tells Android whether the touch was consumed; false lets the
		// event pass on.
		return KPTHelpTutorial.getGestureDetector(tutorial).onTouchEvent(event);
	}
}
