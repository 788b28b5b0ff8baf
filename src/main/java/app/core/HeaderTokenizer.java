package app.core;

import javax.mail.internet.ParseException;

/** RFC 822 / MIME header tokenizer. */
public class HeaderTokenizer {

    /**
     * type is ATOM, QUOTEDSTRING, COMMENT or EOF, all negative, or else the character code of a
     * single special character. value is null only for EOF.
     */
    public static class Token {

        private int type;
        private String value;

        public Token(int type, String value) {
            this.type = type;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    // Constant Token type.

    /** Special Token type (-4), indicating end of input. */
    static final int EOF = -4;

    /** ATOM Token type (-1). */
    static final int ATOM = -1;

    /** Quoted String Token type (-2). */
    static final int QUOTEDSTRING = -2;

    /** Comment Token type (-3). */
    static final int COMMENT = -3;

    /** The EOF Token. */
    private static final Token EOFToken = new Token(EOF, null);

    /** Input string. */
    private String source;
    /** Should comments be skipped. */
    private boolean skipComments;
    /** Delimiter chars. */
    private String delimiters;
    /** Start of the next Token. */
    private int nextPos;
    /** Position after the last returned Token. */
    private int tokenStart;
    /** Current parse position. */
    private int pos;
    /** Actual end of string. */
    private int end;

    /** Constructs a tokenizer for parsing the given header string. */
    public HeaderTokenizer(String header, String delimiters, boolean skipComments) {
        // A null header acts as empty, so the first next() returns EOF.
        source = header == null ? "" : header;
        this.skipComments = skipComments;
        // Searched with indexOf for each character outside quotes and comments, so it must not be
        // null.
        this.delimiters = delimiters;
        nextPos = tokenStart = 0;
        pos = 0;
        end = source.length();
    }

    /** Constructs a tokenizer for parsing the given header string. */
    public HeaderTokenizer(String header, String delimiters) {
        this(header, delimiters, true);
    }

    /** Parses the next Token. */
    public Token next() throws ParseException {
        // Each call resumes at nextPos; afterwards tokenStart and nextPos both sit just past the
        // returned token.
        pos = nextPos;
        Token token = readToken();
        nextPos = tokenStart = pos;
        return token;
    }

    /** Returns the remainder of the original string. */
    public String getRemainder() {
        // Includes any whitespace that follows the last returned token.
        return source.substring(nextPos);
    }

    /** Parses and returns the next Token in the header. */
    private Token readToken() throws ParseException {
        if (pos >= end)
            return EOFToken;
        int skipped = skipWhitespace();
        if (skipped == EOF)
            return EOFToken;
        char c;
        int start;
        boolean filter = false;
        // Get the first character.
        c = source.charAt(pos);
        // Check for comments.
        while (c == '(') {
            int nesting;
            // A backslash skips the next character, so an escaped parenthesis leaves nesting
            // unchanged. The loop ends with pos past the closing ')', which pos - 1 drops.
            // Example: (a(b)c) yields the COMMENT a(b)c.
            start = ++pos; // Skip '('.
            for (nesting = 1; nesting > 0 && pos < end; pos++) {
                c = source.charAt(pos);
                if (c == '\\') { // Found a '\'.
                    pos++; // Skip back slash.
                    filter = true;
                } else if (c == '\r') {
                    filter = true;
                } else if (c == '(') {
                    nesting++;
                } else if (c == ')') {
                    nesting--;
                }
            }
            if (nesting != 0)
                throw new ParseException("Unbalanced comments");
            if (!skipComments) {
                String tkn;
                if (filter) {
                    /* need to pass through filter */
                    tkn = unescape(source, start, pos - 1);
                } else { // just create a new string.
                    tkn = source.substring(start, pos - 1);
                }
                return new Token(COMMENT, tkn);
            }
            // With skipComments set, consecutive comments and the whitespace between them are all
            // consumed before the real token.
            skipped = skipWhitespace();
            if (skipped == EOF) {
                return EOFToken;
            }
            c = source.charAt(pos);
        }
        // A backslash or CR inside sends the text through unescape. Example: the input "a\"b"
        // yields the QUOTEDSTRING a"b. A missing closing quote throws.
        if (c == '"') {
            start = ++pos; // Skip '"'.
            while (pos < end) {
                c = source.charAt(pos);
                if (c == '\\') { // Found a '\'.
                    pos++; // Skip back slash.
                    filter = true;
                } else if (c == '\r') {
                    filter = true;
                } else if (c == '"') {
                    pos++;
                    String tkn;
                    if (filter) {
                        /* need to pass through filter to strip out '\' */
                        tkn = unescape(source, start, pos - 1);
                    } else {
                        /* just create a new string */
                        tkn = source.substring(start, pos - 1);
                    }
                    return new Token(QUOTEDSTRING, tkn);
                }
                pos++;
            }
            throw new ParseException("Unbalanced quoted string");
        } else if (c < 040 || c >= 0177 || delimiters.indexOf(c) >= 0) {
            // Return it as is.
            char ch[] = { c };
            // A control character below 32, DEL or above, or a delimiter becomes a one-character
            // token whose type is its own code; ';' has type 59. These codes are positive, so they
            // never clash with the negative types.
            pos++;
            return new Token((int) c, new String(ch));
        } else { // Normal token.
            start = pos;
            // An atom stops at a control or non-ASCII character, a space, '(', '"' or a delimiter.
            // Tab is below 32, so it also ends one.
            while (pos < end) {
                c = source.charAt(pos);
                // break if illegal char.
                if (c < 040 || c >= 0177 || c == '(' || c == ' ' || c == '"'
                        || delimiters.indexOf(c) >= 0) {
                    break;
                }
                pos++;
            }
            return new Token(ATOM, source.substring(start, pos));
        }
    }

    /** Skips all white-space and returns either the position of the first none white-space character or {@link #EOF} if none exist. */
    private int skipWhitespace() {
        char c;
        while (pos < end) {
            c = source.charAt(pos);
            if ((c == ' ' || c == '\t' || c == '\r' || c == '\n')) {
                pos++;
            } else
                return pos;
        }
        // EOF is negative, so it can never be mistaken for a position.
        return EOF;
    }

    /** Unescape */
    private static String unescape(String string, int beginIndex, int endIndex) {
        // A backslash keeps the next character literally, even a CR. A bare CR is dropped together
        // with an LF right after it, and a trailing lone backslash is dropped. Example: a, CR, LF,
        // space, b becomes "a b".
        boolean foundBackSlash = false;
        // The result is "\\" => "\", "\r" => skipped.
        StringBuffer resultBuffer = new StringBuffer();
        boolean skipNextNewLine = false;
        char currentChar;
        while (beginIndex < endIndex) {
            currentChar = string.charAt(beginIndex++);

            // [CR]LF case.
            if (skipNextNewLine && currentChar == '\n') {
                skipNextNewLine = false;
                continue;
            }

            skipNextNewLine = false;

            if (foundBackSlash == true) {
                // Found "\\" => "\"
                resultBuffer.append(currentChar);
                foundBackSlash = false;
            } else {
                // Found back slash
                if (currentChar == '\\') {
                    foundBackSlash = true;
                } else {
                    // Found CR
                    if (currentChar == '\r') {
                        skipNextNewLine = true;
                        continue;
                    } else {
                        // general chracter
                        resultBuffer.append(currentChar);
                    }
                }
            }
        }
        return resultBuffer.toString();
    }
}
