/*
 * Runnable that locks the object returned by Session.ˊ(session) and walks it as a list of
 * Session.u2cb callbacks. For each callback it wraps this dispatcher in a new SessionCallbackTask
 * and passes the task, together with Session.ˋ(session), to Session.___4.
 */
package app.core;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.List;

public final class SessionStateDispatcher implements Runnable {
	
	final Session session;
	final SessionState state;
	final Exception exception;
	
	public SessionStateDispatcher(Session session, SessionState state, Exception exception) {
		this.session = session;
		this.state = state;
		this.exception = exception;
	}

	@Override
	public void run() {
        // Holding the lock for the whole loop keeps the list from changing during iteration in any
        // code that locks the same object.
        synchronized (Session.ˊ(this.session)) {
            for (Session.u2cb callback : (List<Session.u2cb>) Session.ˊ(this.session)) {
                Runnable runCallbacks = new SessionCallbackTask(this, callback);
                Session.___4(Session.ˋ(this.session), runCallbacks);
            }
        }
	}
	
}
