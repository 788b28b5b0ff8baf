/*
 * Wraps an accessibility node held as a plain Object and routes flag, description and focus calls
 * to an implementation picked once by SDK level. Below 14 every call does nothing. From 14 on, the
 * node is cast to AccessibilityNodeInfo for description and focus, and flags are passed to
 * NodeInfoAccess.addAction. Equality and hashing follow the wrapped node.
 */
package app.core;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public class NodeInfoWrapper {

    

    interface AccessibilityImpl {
        void setFlags(Object node, int flags);
        void setContentDescription(Object node, CharSequence contentDescription);
        void setFocusable(Object node, boolean focusable);
    }
    /**
     * May be null; equals and hashCode handle that case.
     */
    private final Object node;

    /**
     * Shared by all wrappers and set only by the static block.
     */
    private static AccessibilityImpl impl;

    static {
        if(Build.VERSION.SDK_INT >= 16) {
            impl = new Api16Impl();
        } else if(Build.VERSION.SDK_INT >= 14) {
            impl = new Api14Impl();
        } else {
            impl = new BaseAccessibilityImpl();
        }
    }

    public NodeInfoWrapper(Object node) {
        this.node = node;
    }

    public Object getObject() {
        return this.node;
    }
    /**
     * Under API 14 and above, the flags reach NodeInfoAccess.addAction, not a flag setter.
     */
    public void setFlags(int flags) {
        impl.setFlags(node, flags);
    }
    public void setFocusable(boolean focusable) {
        impl.setFocusable(node, focusable);
    }

    public void setContentDescription(CharSequence contentDescription) {
        impl.setContentDescription(node, contentDescription);
    }

    
    @Override
    public int hashCode() {
        // A null node hashes to 0, in line with equals treating two null nodes as equal.
        return (node == null) ? 0 : node.hashCode();
    }

    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means an instance of a subclass never equals a plain wrapper.
        if (getClass() != obj.getClass())
            return false;
        NodeInfoWrapper other = (NodeInfoWrapper) obj;
        if (node == null) {
            if (other.node != null)
                return false;
        } else if (!node.equals(other.node))
            return false;
        return true;
    }

    /**
     * Used below API 14, where each call is silently ignored.
     */
    static class BaseAccessibilityImpl implements AccessibilityImpl {

        @Override
        public void setFlags(Object ev, int flags) {
        }

        @Override
        public void setContentDescription(Object ev, CharSequence contentDescription) {
        }

        @Override
        public void setFocusable(Object ev, boolean focusable) {
        }
    }


    /**
     * Forwards setFlags to NodeInfoAccess and sets the description and focusability on the node.
     */
    static class Api14Impl extends BaseAccessibilityImpl {
        @Override
        public void setFlags(Object ev, int flags) {
            NodeInfoAccess.addAction(ev, flags);
        }

        /**
         * From here on, a node that is not an AccessibilityNodeInfo makes these casts throw
         * ClassCastException.
         */
        @Override
        public void setContentDescription(Object ev, CharSequence contentDescription) {
            ((AccessibilityNodeInfo) ev).setContentDescription(contentDescription);
        }

        @Override
        public void setFocusable(Object ev, boolean focusable) {
            ((AccessibilityNodeInfo) ev).setFocusable(focusable);
        }
    }

    /**
     * Selected from API 16 on, but it behaves exactly as Api14Impl.
     */
    static class Api16Impl extends Api14Impl {
    }

}
