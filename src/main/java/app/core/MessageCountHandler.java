/*
 * Listener contract for JavaMail events reporting messages added to or removed from a folder.
 */
package app.core;

import java.util.EventListener;

import javax.mail.event.MessageCountEvent;

public interface MessageCountHandler extends EventListener {
    void messagesAdded(MessageCountEvent event);

    void messagesRemoved(MessageCountEvent event);
}
