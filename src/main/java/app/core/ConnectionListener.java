/*
 * Callback contract for connection events: notified when a connection is opened, disconnected or
 * closed.
 */
package app.core;

import java.util.EventListener;

import javax.mail.event.ConnectionEvent;

public interface ConnectionListener extends EventListener {
	public void opened(ConnectionEvent e);

	public void disconnected(ConnectionEvent e);

	public void closed(ConnectionEvent e);
}
