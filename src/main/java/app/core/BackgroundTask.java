/*
 * A single job; execute carries all the work and returns nothing.
 */
package app.core;

/**
 * Work run off the main thread by TaskRunnable.
 */
interface BackgroundTask {
    void execute();
}
