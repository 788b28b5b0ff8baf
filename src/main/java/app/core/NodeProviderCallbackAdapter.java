package app.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the NodeProviderCallback and forwards the calls to the
 * AccessibilityProvider host.
 */
class NodeProviderCallbackAdapter implements NodeProviderFactory.NodeProviderCallback {
    /**
     * The Api16Impl reference which provides the feature
     */
    final AccessibilityProvider.Api16Impl listener;
    /**
     * The AccessibilityProvider which is the Parent class.
     */
    final AccessibilityProvider host;

    /**
     * This Constructor initializes the listener which provides the feature and the Accessibility
     * Provider class as the host
     *
     * @param listener :  The Api16Impl provider
     * @param host     : The AccessibilityProvider Class
     */
    NodeProviderCallbackAdapter(AccessibilityProvider.Api16Impl listener,
                                AccessibilityProvider host) {
        this.listener = listener;
        this.host = host;
    }

    /**
     * This method calls the accessibility performAction implementation.
     *
     * @param virtualViewId is the id <i>int</i> for which the action has to be performed
     * @param action        is the integer <i>int</i> index of the action to be performed
     * @param arguments     is the arguments to be passed
     * @return the result of the host's performAction.
     */
    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        // The call is forwarded unchanged, and the host's result is returned as is.
        return host.performAction(virtualViewId, action, arguments);
    }
    @Override
    public List<Object> findNodeInfosByText(String text, int virtualViewId) {
        // Each wrapper is unwrapped to its raw object, keeping the host's order. An empty list
        // gives an empty list, but a null list from the host would throw at size().
        List<NodeInfoWrapper> selectOptions = host.findAccessibilityNodeInfosByText(text,virtualViewId);
        List<Object> nodeInfos = new ArrayList<Object>() ;
        int totalNodes = selectOptions.size();
        for (int i = 0; i < totalNodes; i++) {
            nodeInfos.add(selectOptions.get(i).getObject());
        }

        return nodeInfos;
    }

    @Override
    public Object getNodeInfo(int virtualViewId) {
        NodeInfoWrapper node = host.createAccessibilityNodeInfo(
                virtualViewId);
        // A null from the host is returned as null, which tells the platform there is no node for
        // that id.
        if (node == null) {
            return null;
        }
        return node.getObject();
    }

}
