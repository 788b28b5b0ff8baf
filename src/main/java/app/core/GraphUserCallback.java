/*
 * Turns a completed response into a user callback call, passing the graph object as GraphUser plus
 * the response; a null callback does nothing.
 */
package app.core;

import com.facebook.model.GraphUser;

final class GraphUserCallback implements GraphRequest.Callback {
    
    final GraphRequest.UserCallback callback;
    
    GraphUserCallback(GraphRequest.UserCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        if (callback != null) {
            callback.onCompleted(response.getGraphObjectAs(GraphUser.class), response);
        }
    }
}
