/*
 * Static helpers with no instances. asCollection returns an unmodifiable view over Arrays.asList,
 * so later writes to a passed array show through it. flushEvents does nothing.
 */
package app.core;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Helpers of the sign-in SDK.
 */
final class EventSender {

    private EventSender() {
    }

    static <T> Collection<T> asCollection(T... items) {
        return Collections.unmodifiableCollection(Arrays.asList(items));
    }

    /**
     * Would ask the Graph server for the app's settings before events are sent; that server is a
     * sign-in service not reached from here, so there is nothing to ask.
     */
    static void flushEvents(String applicationId, boolean force) {
    }
}
