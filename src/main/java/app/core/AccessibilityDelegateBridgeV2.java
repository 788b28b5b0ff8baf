/*
 * Does the same forwarding as AccessibilityDelegateBridge for the wider
 * AccessibilityDelegateWrapperV2 delegate, which adds node-provider lookup and action handling.
 * Each hook goes straight to the AccessibilityHelper. Node info is wrapped in a NodeInfoWrapper on
 * the way in, and the provider is unwrapped to a raw object on the way out.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityDelegateBridgeV2 implements AccessibilityDelegateWrapperV2.Delegate {
    final AccessibilityHelper helper;
    final AccessibilityHelper.Listener listener;

    AccessibilityDelegateBridgeV2(AccessibilityHelper.Listener listener, AccessibilityHelper helper) {
        this.listener = listener;
        this.helper = helper;
    }

    public boolean onRequestSendAccessibilityEvent(View host, AccessibilityEvent event) {
        return this.helper.onRequestSendAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.helper.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeNodeInfo(View host, Object info) {
        this.helper.onInitializeNodeInfo(host, new NodeInfoWrapper(info));
    }

    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        this.helper.onPopulateAccessibilityEvent(host, event);
    }

    public boolean onInterceptEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return this.helper.onInterceptEvent(host, child, event);
    }

    /**
     * The compat-named hook maps onto the helper's plain onSendAccessibilityEvent.
     */
    public void onSendAccessibilityEventCompat(View host, int eventType) {
        this.helper.onSendAccessibilityEvent(host, eventType);
    }

    public void onAccessibilityEventSent(View host, AccessibilityEvent event) {
        this.helper.onAccessibilityEventSent(host, event);
    }

    /**
     * The helper returns an AccessibilityProvider wrapper, and the object it holds is taken
     * through getProvider; when the helper gives null, null is returned without calling
     * getProvider.
     */
    public Object getAccessibilityNodeProvider(View host) {
        AccessibilityProvider provider = this.helper.getAccessibilityProvider(host);
        return provider != null ? provider.getProvider() : null;
    }

    /**
     * The helper's boolean result for the action is returned unchanged.
     */
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return this.helper.performAccessibilityAction(host, action, args);
    }
}
