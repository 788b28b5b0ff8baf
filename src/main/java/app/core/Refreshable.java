/*
 * Single-method interface whose refresh takes no arguments and returns nothing.
 */
package app.core;

/**
 * Something that can refresh itself, run by TaskRunner and DelayedRunnable.
 */
interface Refreshable {
    void refresh();
}
