/*
 * Declares the callbacks that a delegate bridge drives, one method for each platform accessibility
 * delegate callback, under names of its own. The node info arrives as a plain Object, so
 * implementers cast it to the type they expect.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Callbacks of a platform accessibility delegate, with the node info passed as Object.
 */
class AccessibilityDelegateWrapper {

    interface Callback {
        boolean onRequestSendAccessibilityEvent(View host, AccessibilityEvent event);

        void onInitializeAccessibilityEvent(View host, AccessibilityEvent event);

        void onInitializeNodeInfo(View host, Object info);

        void onPopulateAccessibilityEvent(View host, AccessibilityEvent event);

        /**
         * Its parent, child and event parameters are those of the platform's request to send a
         * child's event.
         */
        boolean onInterceptEvent(ViewGroup parent, View child, AccessibilityEvent event);

        void onSendAccessibilityEvent(View host, int eventType);

        void onAccessibilityEventSent(View host, AccessibilityEvent event);
    }
}
