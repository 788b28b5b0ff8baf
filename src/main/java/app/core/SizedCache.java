/*
 * Stores a maximum entry count that is set once in the constructor.
 */
package app.core;

/**
 * Holds the most entries allowed at once, fixed at creation.
 */
final class SizedCache {

    final int maxSize;

    SizedCache(int maxSize) {
        this.maxSize = maxSize;
    }
}
