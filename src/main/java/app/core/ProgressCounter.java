/*
 * addProgress adds byte counts to a running total, and reportProgress copies that total into
 * lastReported.
 */
package app.core;

/**
 * Bytes written for one Graph request, and how many of them were last reported.
 */
class ProgressCounter {

    long progress;
    long lastReported;

    void addProgress(long size) {
        progress += size;
    }

    void reportProgress() {
        lastReported = progress;
    }
}
