/*
 * Holds one reply built by GraphRequest: the request it answers, an optional Graph object and an
 * error string.
 */
package app.core;

import com.facebook.model.GraphObject;

/**
 * The answer to a GraphRequest: a Graph object, or an error.
 */
public class GraphResponse {

    final GraphRequest request;
    private final GraphObject graphObject;
    final String error;

    GraphResponse(GraphRequest request, GraphObject graphObject, String error) {
        this.request = request;
        this.graphObject = graphObject;
        this.error = error;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    /** The Graph object as the given type, or null if there is none of that type. */
    public <T extends GraphObject> T getGraphObjectAs(Class<T> type) {
        // isInstance is false for null, so a response with no object also yields null rather than
        // throwing.
        return type.isInstance(graphObject) ? type.cast(graphObject) : null;
    }
}
