/*
 * Declares one method, selectCounter, which takes a GraphRequest and returns nothing.
 */
package app.core;

/**
 * An upload stream that counts bytes against the request being written.
 */
interface ProgressTracker {
    void selectCounter(GraphRequest request);
}
