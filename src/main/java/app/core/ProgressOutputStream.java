/*
 * Counts bytes written through to the wrapped stream and adds each write to the counter of the
 * currently selected GraphRequest. Listeners of the TaskList are told about progress once enough
 * new bytes have built up or the total is reached. Each listener is called directly, or through
 * the task's Handler when one is set. Closing reports every counter and sends a final
 * notification.
 */
package app.core;

import android.os.Handler;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

class ProgressOutputStream extends FilterOutputStream implements ProgressTracker {
    final TaskList task;
    private final Map<GraphRequest, ProgressCounter> counters;
    /**
     * Read once at construction, from FacebookDomains.getProgressThreshold.
     */
    private final long reportThreshold; 
    long totalBytes; 
    long bytesWritten; 

    private ProgressCounter currentCounter;
    /**
     * Byte count at the last notification; it starts at 0.
     */
    private long lastReported;

    ProgressOutputStream(
            final OutputStream out,
            final TaskList requests,
            final Map<GraphRequest, ProgressCounter> counterMap,
            final long totalBytes) {
        super(out);
        this.task = requests;
        this.counters = counterMap;
        this.totalBytes = totalBytes;
        this.reportThreshold = FacebookDomains.getProgressThreshold();    }

    private void advance(final long size) {
        if (currentCounter != null) {
            currentCounter.addProgress(size);
        }

        bytesWritten += size;

        // Example: threshold 100 and total 250; writes of 60 and 60 reach 120 and notify; another
        // 100 reaches 220, which equals 120+100 and notifies; a final 30 reaches the total and
        // notifies.
        if (bytesWritten >= lastReported + reportThreshold || bytesWritten >= totalBytes) {
            notifyTasks();
        }
    }

    private void notifyTasks() {
        // Prevents a second report when nothing new was written, such as on close right after a
        // final write was already reported.
        if (bytesWritten > lastReported) {
            for (TaskList.Listener callback : task.getListeners()) {
                if (callback instanceof TaskList.ProgressListener) {
                    final Handler callbackHandler = task.getHandler();
                    final TaskList.ProgressListener listener =
                            (TaskList.ProgressListener) callback;
                    if (callbackHandler == null) {
                        listener.onProgress(task, bytesWritten, totalBytes);
                    } else {
                        callbackHandler.post(new ProgressNotifier(this, listener));
                    }
                }
            }

            lastReported = bytesWritten;
        }
    }

    @Override
    public void selectCounter(GraphRequest request) {
        // A null request, or one absent from the map, leaves no counter, so later bytes count only
        // toward the stream total.
        currentCounter = request != null ? counters.get(request) : null;
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        // The bytes are counted only after the underlying write returns, so a failed write leaves
        // the counts unchanged.
        out.write(buffer);
        advance(buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
        advance(length);
    }

    @Override
    public void write(int oneByte) throws IOException {
        out.write(oneByte);
        advance(1);
    }

    @Override
    public void close() throws IOException {
        // If closing the wrapped stream throws, neither the counters nor the listeners are told.
        super.close();
        for (ProgressCounter counter : counters.values()) {
            counter.reportProgress();
        }

        notifyTasks();
    }
}
