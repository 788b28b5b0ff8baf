/*
 * Splits text for key=value parsing into double-quoted strings, a lone '=' and runs of other
 * characters, skipping the whitespace between them. Callers loop on hasMoreTokens and nextToken.
 * For example, name = "a b" x=1 yields name, =, a b, x, =, 1. Tokens in pushedBack are handed out
 * before any new text is read.
 */
package app.core;

import java.util.NoSuchElementException;
import java.util.Vector;

class KeyValueTokenizer {
    /**
     * Works as a stack, because nextToken takes the last element first.
     */
    private Vector pushedBack;
    private int position;
    private String text;
    private int length;

    public KeyValueTokenizer(String s) {
        this.pushedBack = new Vector();
        this.position = 0;
        this.text = s;
        this.length = s.length();
    }

    private void skipWhitespace() {
        while (this.position < this.length && Character.isWhitespace(this.text.charAt(this.position))) {
            ++this.position;
        }
    }

    /**
     * Also moves position past leading whitespace, so even asking changes the state.
     */
    public boolean hasMoreTokens() {
        if (this.pushedBack.size() > 0) {
            return true;
        }
        this.skipWhitespace();
        return this.position < this.length;
    }

    // Returns a quoted string (backslashes removed), a single '=' or a run of other non-space characters.
    public String nextToken() {
        int count = this.pushedBack.size();
        if (count > 0) {
            String token = (String) this.pushedBack.elementAt(count - 1);
            this.pushedBack.removeElementAt(count - 1);
            return token;
        }
        this.skipWhitespace();
        // Throws when no pushed-back tokens remain and only whitespace is left, so callers check
        // hasMoreTokens first.
        if (this.position >= this.length) {
            throw new NoSuchElementException();
        }
        int start = this.position;
        char first = this.text.charAt(start);
        if (first == '\"') {
            ++this.position;
            boolean escaped = false;
            while (this.position < this.length) {
                char current = this.text.charAt(this.position++);
                // A backslash also skips the character after it, so an escaped quote does not end
                // the string.
                if (current == '\\') {
                    if (this.position < this.length) {
                        ++this.position;
                    }
                    escaped = true;
                    continue;
                }
                if (current != '\"') continue;
                // Copies the text between the quotes without any backslashes. For the input "a\"b"
                // it returns a"b.
                if (escaped) {
                    StringBuffer stringBuffer = new StringBuffer();
                    int index = start + 1;
                    while (index < this.position - 1) {
                        char ch = this.text.charAt(index);
                        if (ch != '\\') {
                            stringBuffer.append(ch);
                        }
                        ++index;
                    }
                    return stringBuffer.toString();
                }
                return this.text.substring(start + 1, this.position - 1);
            }
        } else if ("=".indexOf(first) >= 0) {
            ++this.position;
        } else {
            while (this.position < this.length && "=".indexOf(this.text.charAt(this.position)) < 0 && !Character.isWhitespace(this.text.charAt(this.position))) {
                ++this.position;
            }
        }
        // An unterminated quoted string also ends here and keeps its opening quote, so "abc
        // returns "abc.
        String token = this.text.substring(start, this.position);
        return token;
    }
}
