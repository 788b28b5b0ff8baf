/*
 * Holds a mutable int rank field, which defaults to 0.
 */
package app.core;

/**
 * An item ordered by rank (ItemComparator sorts ascending).
 */
class RankedItem {
    int rank;
}
