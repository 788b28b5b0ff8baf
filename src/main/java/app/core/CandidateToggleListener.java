/*
 * Click handler that flips the SuggestStrip's candidates between shown and hidden, then redraws
 * the strip's expand icon for the theme's current mode.
 */
package app.core;

import android.view.View;

final class CandidateToggleListener implements View.OnClickListener {
    final SuggestStrip container;

    CandidateToggleListener (SuggestStrip container) {
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        if (container.candidates.isCandidateShown()) {
            container.candidates.hideCandidates();
        } else {
            container.candidates.showCandidates();
        }
        container.updateExpandIcon(container.theme.getMode());
    }
}
