package app.core;

import android.os.Handler;
import android.os.Message;

final class SuggestionHandler extends Handler {

    final SuggestionView owner;
    
    SuggestionHandler(SuggestionView o) {

        owner = o;
    }
    
    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        // Only what 3 is handled; other messages are ignored.
        switch(msg.what) {
            case 3:
                // Treated as a long press. The list is collapsed and the touch listener detached
                // before the action runs, so the ongoing drag cannot pick another suggestion.
                if (!owner.frameworkSuggestionState) {
                    owner.longPressFired = true;
                    // Reset the selection.
                    owner.resetSelection();
                    // Collapse the suggestion list
                    owner.hideCandidates();
                    // Reset the last touch event x value.
                    owner.lastTouchX = -1;
                    // Detach the OnTouchListener so further drag
                    // events are not captured.
                    owner.setOnTouchListener(null);
                    // Perform the action
        
                    owner.ime.performSuggestionAction(owner.selectedSuggestion, owner.selectedIndex, true);
        
                    // Re-attach the touch listener unless a word is still being added.
                    if (!owner.ime.isWordBeingAdded()) {
                        owner.setupTouchListener();
                    }
                    owner.invalidate();
                } else {
                    owner.handleSelection();
                }
                break;
        }
    }
}
