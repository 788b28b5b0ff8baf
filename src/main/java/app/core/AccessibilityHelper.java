/*
 * Gives every accessibility callback the platform's default behaviour. Each method passes its
 * arguments, together with one shared default delegate, to the static helpers of
 * AccessibilityDelegateSupport; the node provider and action calls go straight to that delegate. A
 * subclass overrides only the callbacks it changes and inherits the rest. Node info and provider
 * travel wrapped, as NodeInfoWrapper and AccessibilityProvider, and are unwrapped or wrapped here.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Accessibility delegate whose default answers are the platform's own; subclasses override what
 * they change.
 */
class AccessibilityHelper {

    /** The delegate bridge kind used below API 16. */
    interface Callback {
    }

    /** The delegate bridge kind used from API 16 on. */
    interface Listener {
    }

    /**
     * One plain platform delegate is shared by every instance and every host view. Each call names
     * its own host, so nothing ties the delegate to one view.
     */
    private static final View.AccessibilityDelegate DEFAULT = new View.AccessibilityDelegate();

    public boolean onRequestSendAccessibilityEvent(View host, AccessibilityEvent event) {
        return AccessibilityDelegateSupport.dispatchPopulateEvent(DEFAULT, host, event);
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        AccessibilityDelegateSupport.onInitializeEvent(DEFAULT, host, event);
    }

    public void onInitializeNodeInfo(View host, NodeInfoWrapper info) {
        // getObject hands the helper the platform node info held inside the wrapper.
        AccessibilityDelegateSupport.onInitializeNodeInfo(DEFAULT, host, info.getObject());
    }

    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        AccessibilityDelegateSupport.onPopulateEvent(DEFAULT, host, event);
    }

    public boolean onInterceptEvent(ViewGroup parent, View child, AccessibilityEvent event) {
        return AccessibilityDelegateSupport.onRequestSendEvent(DEFAULT, parent, child, event);
    }

    public void onSendAccessibilityEvent(View host, int eventType) {
        AccessibilityDelegateSupport.sendEvent(DEFAULT, host, eventType);
    }

    public void onAccessibilityEventSent(View host, AccessibilityEvent event) {
        AccessibilityDelegateSupport.sendEventUnchecked(DEFAULT, host, event);
    }

    /** Null unless the platform gives the host a node provider. */
    public AccessibilityProvider getAccessibilityProvider(View host) {
        Object provider = DEFAULT.getAccessibilityNodeProvider(host);
        // Wrapping only a non-null provider keeps the null answer, which tells the caller the host
        // has no provider.
        return provider != null ? new AccessibilityProvider(provider) : null;
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return DEFAULT.performAccessibilityAction(host, action, args);
    }
}
