/*
 * Interface that reports whether the monitor is active, counts pending work and flushes that work.
 */
package app.core;

/**
 * Holds work queued while offline; NetworkReceiver flushes it when the network changes.
 */
interface NetworkMonitor {
    boolean isActive();

    int getPendingCount();

    void flushPending();
}
