/*
 * Collects user ids from completed Graph requests into a list shared with the caller, adding at
 * most one id per response.
 */
package app.core;

import com.facebook.AuthorizationClient;
import com.facebook.model.GraphUser;

import java.util.ArrayList;

public final class FacebookIdCollector implements GraphRequest.Callback {
    final AuthorizationClient client;
    final ArrayList ids;

    public FacebookIdCollector(AuthorizationClient authorizationClient, ArrayList arrayList) {
        this.client = authorizationClient;
        this.ids = arrayList;
    }

    /**
     * A response that yields no GraphUser adds nothing. Any exception from the conversion or the
     * add is caught and ignored, so the list simply lacks that id.
     */
    public void onCompleted(GraphResponse response) {
        try {
            GraphUser user = response.getGraphObjectAs(GraphUser.class);
            if (user != null) {
                this.ids.add(user.getId());
            }
        } catch (Exception e) {
        }
    }
}
