/*
 * Adapts the platform's View.AccessibilityDelegate to an AccessibilityDelegateSupport.Callback.
 * Each platform callback is forwarded unchanged, with the same host, child and event, and any
 * boolean answer is passed straight back. No override calls super, so the platform's default
 * handling runs only if the callback runs it itself.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Platform accessibility delegate that hands every call to an AccessibilityDelegateSupport.Callback.
 */
class AccessibilityDelegateBridgeAdapter extends View.AccessibilityDelegate {

    /**
     * Receives every forwarded call and is fixed at construction. It is never checked, so a null
     * bridge fails on the first callback.
     */
    private final AccessibilityDelegateSupport.Callback bridge;

    AccessibilityDelegateBridgeAdapter(AccessibilityDelegateSupport.Callback bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return bridge.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        bridge.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        bridge.onInitializeAccessibilityNodeInfo(host, info);
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        bridge.onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        // The callback's answer decides whether the parent lets the child's event go further up.
        return bridge.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        bridge.sendAccessibilityEvent(host, eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        bridge.sendAccessibilityEventUnchecked(host, event);
    }
}
