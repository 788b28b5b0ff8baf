/*
 * Picks one implementation per process by API level when the class loads, and each no-argument
 * construction asks it for a platform provider object. At API 16 and above that object comes from
 * NodeProviderFactory wrapped around an adapter holding this instance; below 16 it is null. The
 * three query methods here return null or false.
 */
package app.core;

import android.os.Build;
import android.os.Bundle;

import java.util.List;

public class AccessibilityProvider {
    interface Impl {
        Object createProvider(AccessibilityProvider provider);
    }

    static class BaseImpl implements Impl{
        @Override
        public Object createProvider(AccessibilityProvider provider) {
            return null;
        }
    }

    static class Api16Impl extends BaseImpl {
        @Override
        public Object createProvider(AccessibilityProvider provider) {
            return NodeProviderFactory.createProvider(new NodeProviderCallbackAdapter(this, provider));
        }
    }


    public AccessibilityProvider() {
        // This runs inside the constructor, so the adapter receives this instance before any
        // subclass constructor body has run.
        this.provider = sImpl.createProvider(this);
    }
    public Object getProvider() {
        return provider;
    }
    public AccessibilityProvider(Object provider) {
        this.provider = provider;
    }

    public NodeInfoWrapper createAccessibilityNodeInfo(int virtualViewId) {
        return null;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    public List<NodeInfoWrapper> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        return null;
    }

    private final Object provider;
    private static AccessibilityProvider.Impl sImpl = null;

    static {
        if (Build.VERSION.SDK_INT >= 16) {
            sImpl = new AccessibilityProvider.Api16Impl();
        } else {
            sImpl = new AccessibilityProvider.BaseImpl();
        }
    }
}
