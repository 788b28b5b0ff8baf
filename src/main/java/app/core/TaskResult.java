/*
 * Runs GraphRequest.entriesFor on the batch on the AsyncTask's background thread, and the list of
 * responses becomes the task's result.
 */
package app.core;

import android.os.AsyncTask;

import java.util.List;

/**
 * A batch of Graph requests run in the background.
 */
public class TaskResult extends AsyncTask<Void, Void, List<GraphResponse>> {

    private final TaskList batch;

    TaskResult(TaskList batch) {
        this.batch = batch;
    }

    @Override
    protected List<GraphResponse> doInBackground(Void... params) {
        return GraphRequest.entriesFor(batch);
    }
}
