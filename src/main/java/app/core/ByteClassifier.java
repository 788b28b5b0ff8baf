/*
 * Static byte test for choosing a MIME transfer encoding; the class cannot be instantiated.
 */
package app.core;

/**
 * Tells text bytes from binary ones for MIME transfer encoding.
 */
final class ByteClassifier {

    private ByteClassifier() {
    }

    /** True for bytes outside 7-bit text: DEL and above, and controls other than CR, LF and TAB. */
    static boolean isBinary(int b) {
        // The literals 0177 and 040 are octal for 127 and 32. So 9 (TAB) counts as text, while 27
        // and 200 count as binary.
        return b >= 0177 || (b < 040 && b != '\r' && b != '\n' && b != '\t');
    }
}
