package app.core;

import android.os.Bundle;

import java.util.List;

/**
 * Creates the platform accessibility node provider for a NodeProviderCallback.
 */
class NodeProviderFactory {

    /**
     * The return type is Object. The value is always an AccessibilityNodeProviderAdapter that
     * wraps callback.
     */
    public static Object createProvider(NodeProviderCallback callback) {
        return new AccessibilityNodeProviderAdapter(callback);
    }

    /**
     * Callback for requesting the node considering the virtual views
     */
    interface NodeProviderCallback {
        /**
         * Nodes travel as Object here, and AccessibilityNodeProviderAdapter casts them to
         * AccessibilityNodeInfo.
         */
        public boolean performAction(int virtualViewId, int action, Bundle arguments);
        public List<Object> findNodeInfosByText(String text, int virtualViewId);
        public Object getNodeInfo(int virtualViewId);
    }

}
