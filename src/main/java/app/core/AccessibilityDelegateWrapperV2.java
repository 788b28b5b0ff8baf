/*
 * Declares the later set of delegate callbacks: the same methods as
 * AccessibilityDelegateWrapper.Callback, plus the node provider and action callbacks. Node info
 * and provider travel as Object, so implementers cast them.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Callbacks of a platform accessibility delegate from API 16 on, adding the node provider and
 * actions.
 */
class AccessibilityDelegateWrapperV2 {

    interface Delegate {
        boolean onRequestSendAccessibilityEvent(View host, AccessibilityEvent event);

        void onInitializeAccessibilityEvent(View host, AccessibilityEvent event);

        void onInitializeNodeInfo(View host, Object info);

        void onPopulateAccessibilityEvent(View host, AccessibilityEvent event);

        boolean onInterceptEvent(ViewGroup host, View child, AccessibilityEvent event);

        void onSendAccessibilityEventCompat(View host, int eventType);

        void onAccessibilityEventSent(View host, AccessibilityEvent event);

        Object getAccessibilityNodeProvider(View host);

        /**
         * The action code and its Bundle of arguments come as the platform passes them, and the
         * answer says whether the action was handled.
         */
        boolean performAccessibilityAction(View host, int action, Bundle args);
    }
}
