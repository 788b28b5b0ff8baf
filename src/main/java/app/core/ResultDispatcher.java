/*
 * Stores one GraphRequest callback, fixed at construction, that Graph responses are given to.
 */
package app.core;

/**
 * Hands Graph responses to one callback.
 */
final class ResultDispatcher {

    final GraphRequest.Callback callback;

    ResultDispatcher(GraphRequest.Callback callback) {
        this.callback = callback;
    }
}
