/*
 * Handler for the suggestion grid's delayed long press; it acts on the view's pressed suggestion
 * and its index.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

/**
 * Long press in the expanded suggestion grid: message 1, posted 300 ms after the press, hands the
 * pressed suggestion to the keyboard's suggestion action instead of committing it on release.
 */
final class CandidateTouchHandler extends Handler {
	final CandidateView owner;

	CandidateTouchHandler(CandidateView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored, and nothing happens if no suggestion is pressed when
		// the message arrives.
		if (msg.what == 1 && owner.pressedSuggestion != null) {
			owner.touchCancelled = true;
			owner.ime.performSuggestionAction(owner.pressedSuggestion, owner.pressedIndex, true);
		}
	}
}
