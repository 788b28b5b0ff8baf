/*
 * Single-method interface through which android.os.Message objects are handed on.
 */
package app.core;

import android.os.Message;

/**
 * Takes the messages a ForwardingHandler passes on.
 */
interface MessageReceiver {
    void dispatchMessage(Message msg);
}
