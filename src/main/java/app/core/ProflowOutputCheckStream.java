package app.core;

import java.io.EOFException;
import java.io.OutputStream;

/**
 * A utility class for performing various checks on text content.
 * This class implements the OutputStream so that it can be used
 * transparently as well as to check each byte iteratively.
 */
class ProflowOutputCheckStream extends OutputStream {

    private int textCount = 0;
    private int binaryCount = 0;
    private int lineLength = 0;
    private boolean lineTooLong = false;
    private boolean mixedLineEndings = false;
    private boolean checkLineEndings = false;
    private int previousByte = 0;
    private int errorResult = 0;
    private boolean failOnBinary; // stop at the first binary byte

    /**
     * Constructor
     * @param failOnBinary True to stop with an EOFException at the first binary byte
     * @param checkLineEndings True if we check for mixed line endings (only used with failOnBinary)
     */
    public ProflowOutputCheckStream(boolean failOnBinary, boolean checkLineEndings) {
    	this.failOnBinary = failOnBinary;
    	// Line-ending checks run only when failOnBinary is also set; otherwise the flag is
    	// ignored.
    	this.checkLineEndings = checkLineEndings && failOnBinary;
    }

    @Override
    public void write(int b) throws EOFException {
    	processByte(b);
    }

    @Override
    public void write(byte[] b) throws EOFException {
    	write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int offset, int len) throws EOFException {
        int end = offset + len;
        while (offset < end) {
            processByte(b[offset++]);
        }
    }

    private final void processByte(int b) throws EOFException {
    	// Bytes from write(byte[]) arrive sign-extended, so mask to 0..255 before comparing with
    	// '\r' and '\n'.
    	b &= 0xff; // unsign byte value

    	// mixed line ending check
    	if (checkLineEndings && ((previousByte == '\r' && b != '\n') || (previousByte != '\r' && b == '\n'))) {
    		// Only CRLF passes: a CR not followed by LF, or an LF without a CR before it, counts
    		// as mixed. A lone LF file is therefore flagged, but a CR as the very last byte is
    		// not.
    		mixedLineEndings = true;
    	}
    	
    	// line length check
    	if (b == '\r' || b == '\n') {
    		lineLength = 0;
    	} else if (++lineLength > 998) {
    		// Terminators are not counted, so the 999th byte of a line sets the flag.
    		lineTooLong = true;
    	}

    	// count binary vs text
        if (ByteClassifier.isBinary(b)) {
        	++binaryCount;
            if (failOnBinary) {
            	errorResult = 3;
                // The exception aborts the caller's copy loop; errorResult keeps 3 so getResult
                // reports it.
                throw new EOFException(); // break out of stream processing
            }
        } else {
            ++textCount;
        }

        // Not reached when the byte was binary and we stopped.
        previousByte = b;
    }

    /** 
     * @return 1 if all bytes were text and no line was too long,
     * 2 if the content is mostly text or has too long lines,
     * 3 if the content is mostly binary or has mixed line endings.
     */
    public int getResult() {
    	
    	/* if we stopped at a binary byte, return that result immediately */
    	if (errorResult != 0)
    		return errorResult;
    	
    	// mixed line endings is an error
    	if (mixedLineEndings) return 3;

    	// return binary or text result
    	if (binaryCount == 0) {
    		return lineTooLong ? 
                       2 : 
                       1;
    	} else if (textCount > binaryCount) {
		// Binary bytes present but fewer than text bytes; a tie falls through to 3.
		return 2;
    	} else {
    		return 3;
    	}
    }
}
