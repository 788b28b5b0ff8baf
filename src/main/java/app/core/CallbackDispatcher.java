/*
 * Runnable that first completes each queued callback with its paired response, then notifies every
 * listener of the task list. pending must hold only Pair of Callback and GraphResponse, or the
 * unchecked cast fails during iteration.
 */
package app.core;

import android.util.Pair;

import java.util.ArrayList;

final class CallbackDispatcher implements Runnable {
    final ArrayList pending;
    final TaskList listeners;

    CallbackDispatcher(ArrayList pending, TaskList listeners) {
        this.pending = pending;
        this.listeners = listeners;
    }

    @Override
    public void run() {
        for (Pair<GraphRequest.Callback, GraphResponse> batchAndResponse : (ArrayList<Pair<GraphRequest.Callback, GraphResponse>>) pending) {
            batchAndResponse.first.onCompleted(batchAndResponse.second);
        }

        for (TaskList.Listener callback : listeners.getListeners()) {
            callback.onChanged(listeners);
        }
    }
}
