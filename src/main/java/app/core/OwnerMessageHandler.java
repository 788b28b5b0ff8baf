package app.core;

import android.os.Handler;
import android.os.Message;

/**
 * Handles messages for the suggestion strip; only what 1 does anything.
 */
final class OwnerMessageHandler extends Handler {
    final SuggestStrip owner;

    OwnerMessageHandler(SuggestStrip owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Dismisses the candidate view hint; other message codes are ignored.
                owner.candidates.getCandidateView().dismissHint(32);
                break;
            default:
                break;
        }
    }
}
