/*
 * Adapts the AccessibilityDelegateWrapper callback onto an AccessibilityHelper by passing each
 * accessibility hook to the helper with its arguments unchanged. Boolean answers come back from
 * the helper as they are, and the listener is stored alongside the helper.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityDelegateBridge implements AccessibilityDelegateWrapper.Callback {
    final AccessibilityHelper.Callback listener;
    final AccessibilityHelper helper;

    AccessibilityDelegateBridge(AccessibilityHelper.Callback listener, AccessibilityHelper helper) {
        this.listener = listener;
        this.helper = helper;
    }

    /**
     * Whether the event may go on is decided by the helper's return value alone.
     */
    public boolean onRequestSendAccessibilityEvent(View host, AccessibilityEvent event) {
        return this.helper.onRequestSendAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.helper.onInitializeAccessibilityEvent(host, event);
    }

    /**
     * The node info arrives as a plain Object, so a new NodeInfoWrapper is made on each call and
     * the helper never sees the raw object.
     */
    public void onInitializeNodeInfo(View host, Object info) {
        this.helper.onInitializeNodeInfo(host, new NodeInfoWrapper(info));
    }

    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        this.helper.onPopulateAccessibilityEvent(host, event);
    }

    public boolean onInterceptEvent(ViewGroup parent, View child, AccessibilityEvent event) {
        return this.helper.onInterceptEvent(parent, child, event);
    }

    public void onSendAccessibilityEvent(View host, int eventType) {
        this.helper.onSendAccessibilityEvent(host, eventType);
    }

    public void onAccessibilityEventSent(View host, AccessibilityEvent event) {
        this.helper.onAccessibilityEventSent(host, event);
    }
}
