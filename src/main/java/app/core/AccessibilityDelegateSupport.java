/*
 * Wraps the platform View.AccessibilityDelegate behind Object-typed handles. newDelegate and
 * newDelegateBridge create the delegates. Each static forwarder casts its handle back to
 * View.AccessibilityDelegate and calls the matching method, passing its other arguments unchanged.
 * Because callers hold only Object, the forwarders are where the platform type is named, and a
 * handle of any other type makes the cast throw ClassCastException.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Creates and calls {@link View.AccessibilityDelegate} objects.
 */
class AccessibilityDelegateSupport {

    /**
     * Methods an implementer supplies to newDelegateBridge, one for each delegate method that the
     * forwarders below call.
     */
    public interface Callback {

        boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event);

        void onInitializeAccessibilityEvent(View host, AccessibilityEvent event);

        /**
         * The node info is passed as Object, in line with the Object handles; onInitializeNodeInfo
         * casts it to AccessibilityNodeInfo.
         */
        void onInitializeAccessibilityNodeInfo(View host, Object info);

        void onPopulateAccessibilityEvent(View host, AccessibilityEvent event);

        boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event);

        void sendAccessibilityEvent(View host, int eventType);

        void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event);
    }

    public static Object newDelegate() {
        return new View.AccessibilityDelegate();
    }

    /**
     * The bridge is handed to AccessibilityDelegateBridgeAdapter, and that instance is returned as
     * the handle.
     */
    public static Object newDelegateBridge(Callback bridge) {
        return new AccessibilityDelegateBridgeAdapter(bridge);
    }

    public static boolean dispatchPopulateEvent(Object delegate, View host,
            AccessibilityEvent event) {
        View.AccessibilityDelegate handler = ((View.AccessibilityDelegate) delegate);
        return handler.dispatchPopulateAccessibilityEvent(host, event);
    }

    public static void onInitializeEvent(Object delegate, View host,
            AccessibilityEvent event) {
        View.AccessibilityDelegate handler = ((View.AccessibilityDelegate) delegate);
        handler.onInitializeAccessibilityEvent(host, event);
    }

    public static void onInitializeNodeInfo(Object delegate, View host,
            Object info) {
        View.AccessibilityDelegate handler = ((View.AccessibilityDelegate) delegate);
        // Besides the handle, only info is cast here; anything other than an AccessibilityNodeInfo
        // throws ClassCastException.
        handler.onInitializeAccessibilityNodeInfo(host, (AccessibilityNodeInfo) info);
    }

    public static void onPopulateEvent(Object delegate, View host,
            AccessibilityEvent event) {
        View.AccessibilityDelegate handler = ((View.AccessibilityDelegate) delegate);
        handler.onPopulateAccessibilityEvent(host, event);
    }

    /**
     * The delegate's boolean answer is passed back to the caller as it is.
     */
    public static boolean onRequestSendEvent(Object delegate, ViewGroup parent,
            View child, AccessibilityEvent event) {
        View.AccessibilityDelegate handler = ((View.AccessibilityDelegate) delegate);
        return handler.onRequestSendAccessibilityEvent(parent, child, event);
    }

    public static void sendEvent(Object delegate, View host, int eventType) {
        View.AccessibilityDelegate handler = ((View.AccessibilityDelegate) delegate);
        handler.sendAccessibilityEvent(host, eventType);
    }

    public static void sendEventUnchecked(Object delegate, View host, AccessibilityEvent event) {
        View.AccessibilityDelegate handler = ((View.AccessibilityDelegate) delegate);
        handler.sendAccessibilityEventUnchecked(host, event);
    }
}
