/*
 * Models Graph API calls and batch runs without any network access. entriesFor builds one error
 * response per request, each carrying NOT_CONNECTED. It collects the requests that have callbacks
 * and hands them, with the batch, to a CallbackDispatcher. The dispatcher runs on the batch's
 * Handler, or at once on the calling thread when the batch has none. resultFor instead wraps the
 * batch in a TaskResult started on the thread pool executor. Payload carries a parameter Bundle
 * through a Parcel.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.facebook.HttpMethod;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * A request to the sign-in SDK's Graph API. The Graph server is a sign-in service that is not
 * reached from here: every request is answered with an error response, delivered to its callback
 * and then to the batch's listeners as the SDK does.
 */
public class GraphRequest {

    /**
     * The error text placed in every response that entriesFor builds.
     */
    static final String NOT_CONNECTED = "Facebook Graph API is not available";

    /** Told of a request's response. */
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** Told of the user a "me" request returned. */
    public interface UserCallback {
        void onCompleted(GraphUser user, GraphResponse response);
    }

    /** Takes one request parameter. */
    public interface ParamCallback {
        void addParam(String key, String value) throws UnsupportedEncodingException;
    }

    /** A request's parameters, carried in a Parcel. */
    public static class Payload implements Parcelable {
        /**
         * Parcelable code reads this field to rebuild a Payload from a Parcel.
         */
        public static final Parcelable.Creator CREATOR = new ParcelCreator();

        final Bundle parameters;

        Payload(Parcel in) {
            // Reads the Bundle with this class's loader so that Parcelable values inside it can be
            // rebuilt.
            this.parameters = in.readBundle(Payload.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeBundle(parameters);
        }
    }

    final Session session;
    final String graphPath;
    final Bundle parameters;
    final HttpMethod httpMethod;
    final Callback callback;

    public GraphRequest(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        // A null Bundle becomes an empty one and a null method becomes GET, so these final fields
        // are never null for the later code.
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    /** Runs the batch and waits: one response per request, in order. */
    static List<GraphResponse> entriesFor(TaskList batch) {
        List<GraphResponse> responses = new ArrayList<GraphResponse>();
        ArrayList<Pair<Callback, GraphResponse>> pending = new ArrayList<Pair<Callback, GraphResponse>>();
        for (GraphRequest request : batch.getItems()) {
            GraphResponse response = new GraphResponse(request, null, NOT_CONNECTED);
            responses.add(response);
            // Requests without a callback still get a response in the returned list, but nothing
            // is dispatched for them.
            if (request.callback != null) {
                pending.add(new Pair<Callback, GraphResponse>(request.callback, response));
            }
        }
        // The pending list keeps batch order. Without a Handler the callbacks run on this thread
        // before the list is returned; with one, they are posted to the Handler's thread.
        Runnable dispatch = new CallbackDispatcher(pending, batch);
        Handler handler = batch.getHandler();
        if (handler == null) {
            dispatch.run();
        } else {
            handler.post(dispatch);
        }
        return responses;
    }

    /** Runs the batch in the background. */
    static TaskResult resultFor(TaskList batch) {
        TaskResult task = new TaskResult(batch);
        // The caller gets the started task back, not its responses.
        task.executeOnExecutor(TaskResult.THREAD_POOL_EXECUTOR);
        return task;
    }
}
