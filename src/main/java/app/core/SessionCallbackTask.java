package app.core;

import com.facebook.Session;

/**
 * This class is a Runnable for the Callback so that Session class can call a user defined callback
 */
final class SessionCallbackTask implements Runnable {
    /**
     * The dispatcher holding the session, state and exception passed to the callback
     */
    final SessionStateDispatcher state;
    /**
     * The Session class callback
     */
    final Session.StatusCallback callback;

    SessionCallbackTask(SessionStateDispatcher state, Session.StatusCallback callback) {
        this.state = state;
        this.callback = callback;
    }

    @Override
    public void run() {
        // session, state and exception are read when run, not when this task is built.
        callback.call(state.session, state.state, state.exception);
    }
}
