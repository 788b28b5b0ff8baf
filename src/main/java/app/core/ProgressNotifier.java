/*
 * Runnable posted to a Handler to pass one listener the stream's task, bytes written and total
 * bytes.
 */
package app.core;

final class ProgressNotifier implements Runnable {
    final ProgressOutputStream stream;
    final TaskList.ProgressListener callback;

    ProgressNotifier(final ProgressOutputStream mProgressOutputStream,final TaskList.ProgressListener mProgressListener){

        stream = mProgressOutputStream;
        callback = mProgressListener;

    }

    @Override
    public void run(){
        // Fields are read when the runnable runs, not when it was posted, so the counts may be
        // newer than at posting.
        callback
                .onProgress(stream.task, stream.bytesWritten, stream.totalBytes);
    }

}
