/*
 * Listener contract through which JavaMail message-changed events are delivered.
 */
package app.core;

import java.util.EventListener;

import javax.mail.event.MessageChangedEvent;

public interface MessageChangedHandler extends EventListener {
    void messageChanged(MessageChangedEvent event);
}
