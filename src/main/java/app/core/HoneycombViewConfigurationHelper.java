package app.core;

import android.view.ViewConfiguration;

/**
 * Helper used by ViewConfigurationCompat on Honeycomb and later devices.
 */
class HoneycombViewConfigurationHelper {

    /**
     * Returns the scaled paging touch slop of the specified ViewConfiguration in pixels.
     *
     * @param config The ViewConfiguration from which the PagingTouchSlop value is read.
     * @return The PagingTouchSlop value.
     */
    public static int getPagingTouchSlop(ViewConfiguration config) {
        // This is the paging touch slop in pixels, already scaled for the display density.
        return config.getScaledPagingTouchSlop();
    }
}
