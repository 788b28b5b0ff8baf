/*
 * Runs as a writer task feeding a pipe: it writes the owner's object with its MIME type through
 * the given content handler into the piped stream, then closes the stream so the reading side sees
 * end of data.
 */
package app.core;

import java.io.IOException;
import java.io.PipedOutputStream;

class PipeWriterTask implements Runnable {
    private final PipedOutputStream outputStream;
    private final ObjectContentHandler writer;

    final MimeDataHandler owner;
    
    PipeWriterTask(MimeDataHandler owner,
        PipedOutputStream stream, ObjectContentHandler writer) {
        this.owner = owner;

        this.outputStream = stream;
        this.writer = writer;
    }

    @Override
    public void run() {
        try {
            writer.writeTo(owner.object, owner.mimeType, outputStream);
        } catch (IOException ice) {
            // After an IOException the task ends quietly once the pipe is closed, while any other
            // throwable closes the pipe and is rethrown.
            try {
              outputStream.close();
              return;
            } catch (IOException ec) {
              // Ignore
              return;
            }
        } catch (Throwable ex) {
            try {
                outputStream.close();
            } catch (IOException ec) {
              // Ignore
            }
            throw ex;
        }

        // close pipe
        try {
            outputStream.close();
        } catch (IOException ec) {
          // Ignore
        }
    }
}
