package app.core;

import android.os.Build;
import android.view.ViewConfiguration;

/**
 * This class performs operations associated with the view configuration .
 *
 */
public class ViewConfigurationCompat {

    /**
     * Sets the implementation to be either base or honeycomb according to the OS version
     */
    static ViewConfigurationImpl impl;

    static {
        // The choice is made once, at class load. On API 11 and later the paging touch slop is
        // returned, and earlier the plain scaled touch slop, so the value differs by version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            impl = new HoneycombViewConfigurationImpl();
        } else {
            impl = new BaseViewConfigurationImpl();
        }
    }

    /**
     * Gets the TouchSlop value for the device based on the Compat Impl
     *
     * @param config The view configuration to read the value from.
     * @return The TouchSlop value
     */
    public static int getTouchSlop(ViewConfiguration config) {
        return impl.getTouchSlop(config);
    }

    /**
     * The ViewConfigurationImpl interface
     */
    interface ViewConfigurationImpl {
        int getTouchSlop(ViewConfiguration config);
    }

    /**
     * Implementation class for use in API Version < 11.
     */
    static class BaseViewConfigurationImpl implements ViewConfigurationImpl {
        @Override
        public int getTouchSlop(ViewConfiguration config) {
            return config.getScaledTouchSlop();
        }
    }

    /**
     * Implementation class for use in API Version >= 11.
     */
    static class HoneycombViewConfigurationImpl implements ViewConfigurationImpl {
        @Override
        public int getTouchSlop(ViewConfiguration config) {
            // This is the paging slop, not the plain touch slop that the base implementation
            // returns.
            return HoneycombViewConfigurationHelper.getPagingTouchSlop(config);
        }
    }

}
