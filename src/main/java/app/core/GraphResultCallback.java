/*
 * Extracts field names from a Graph API response. It reads the response as a multi-result and
 * changes the caller's list only when the data list holds exactly one object. Nothing is returned,
 * so the caller sees results only through that list.
 */
package app.core;

import com.facebook.AuthorizationClient;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;

import java.util.ArrayList;
import java.util.Map;

/**
 * Callback for the Facebook Graph API response, which collects the keys of the single returned object
 */
public final class GraphResultCallback implements GraphRequest.Callback {
    final AuthorizationClient client;
    /**
     * This raw list belongs to the caller. Keys are appended and never cleared, so repeated
     * callbacks add to the same list.
     */
    final ArrayList keys;

    public GraphResultCallback(AuthorizationClient localAuthorizationClient, ArrayList keys) {
        this.client = localAuthorizationClient;
        this.keys = keys;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        // Any exception thrown while reading the response is swallowed, so a failure only shows up
        // as no keys being added.
        try {
            
            GraphMultiResult multiResult = response
                    .getGraphObjectAs(GraphMultiResult.class);
            if (multiResult != null) {
                GraphObjectList<GraphObject> data = multiResult.getData();
                // If the data list is empty or holds more than one object, nothing is added.
                if (data != null && data.size() == 1) {
                    GraphObject graphObject = data.get(0);
                    Map<String, Object> asMap = graphObject.asMap();
                    keys.addAll(asMap.keySet());
                }
            }
            
        } catch (Exception e) {
            
        }
    }
}
