/*
 * Adapts a NodeProviderCallback to the platform AccessibilityNodeProvider; the three overrides
 * pass their arguments straight through and return the callback's result.
 */
package app.core;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * Platform AccessibilityNodeProvider that forwards all calls to a NodeProviderCallback.
 */
final class AccessibilityNodeProviderAdapter extends AccessibilityNodeProvider {
    /**
     * The NodeProviderCallback reference to performs node operations
     */
    final NodeProviderFactory.NodeProviderCallback callback;

    AccessibilityNodeProviderAdapter(NodeProviderFactory.NodeProviderCallback callback) {
        this.callback = callback;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        // The callback returns Object, so any result other than an AccessibilityNodeInfo or null
        // fails here with ClassCastException.
        return (AccessibilityNodeInfo) callback.getNodeInfo(virtualViewId);
    }

    @Override
    public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text,
                                                                        int virtualViewId) {
        // Casting through List<?> reinterprets the List<Object> without copying it; elements are
        // type-checked only when a caller reads them.
        return (List<AccessibilityNodeInfo>) (List<?>) callback.findNodeInfosByText(text,
                virtualViewId);
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return callback.performAction(virtualViewId, action, arguments);
    }
}
