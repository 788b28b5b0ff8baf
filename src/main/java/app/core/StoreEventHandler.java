package app.core;

import java.util.EventListener;

import javax.mail.event.StoreEvent;

/**
 * Listener for store-level notifications.
 */
public interface StoreEventHandler extends EventListener {
    void storeChanged(StoreEvent storeEvent);
}
