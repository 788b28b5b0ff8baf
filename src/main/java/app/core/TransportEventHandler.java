package app.core;

import java.util.EventListener;

import javax.mail.event.TransportEvent;

/**
 * Listener contract for JavaMail transport outcomes: sent, partially sent, or not delivered.
 */
public interface TransportEventHandler extends EventListener {
    void messageNotDelivered(TransportEvent transportEvent);

    void messagePartiallySent(TransportEvent transportEvent);

    void messageSent(TransportEvent transportEvent);
}
