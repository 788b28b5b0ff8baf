/*
 * Passes each message this handler receives to its owner's dispatchMessage, on the thread of this
 * handler's looper.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards every message to its owner.
 */
final class ForwardingHandler extends Handler {

    final MessageReceiver owner;

    ForwardingHandler(MessageReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        this.owner.dispatchMessage(msg);
    }
}
