/*
 * Holds text and a length as one command's parameters. setInputBufferText writes both together.
 * The length is stored as given and is not computed from the string.
 */
package app.core;

public class InputBuffer extends CommandParams {
    private String mBufferText;
    private int mBufferTextLength;

    public InputBuffer(int commandId) {
        super(commandId);
    }

    private void setBufferText(String bufferText) {
        this.mBufferText = bufferText;
    }

    private void setBufferTextLength(int bufferTextLength) {
        this.mBufferTextLength = bufferTextLength;
    }

    public String getBufferText() {
        return this.mBufferText;
    }

    public int getBufferTextLength() {
        return this.mBufferTextLength;
    }

    public void setInputBufferText(String bufferText, int bufferTextLength) {
        setBufferText(bufferText);
        setBufferTextLength(bufferTextLength);
    }
}
