/*
 * Splits a DIGEST-MD5 challenge into DigestAuthParam entries, kept in the order they appear. The
 * constructor only decodes the bytes, so parse must run before getIterator yields anything. Each
 * parse call appends to the same list. Every entry records whether its value was quoted or a bare
 * token.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.harmony.javax.security.sasl.SaslException;

/**
 * The comma-separated name=value directives of a DIGEST-MD5 challenge (RFC 2831); values are
 * tokens or quoted strings with backslash escapes.
 */
class DigestDirectives {

    static final int QUOTED_STRING_VALUE = 1;
    static final int TOKEN_VALUE = 2;

    private final String text;
    private final List<DigestAuthParam> directives = new ArrayList<DigestAuthParam>();

    /**
     * Decodes as UTF-8 and falls back to the platform charset only if UTF-8 is reported
     * unsupported.
     */
    DigestDirectives(byte[] directives) {
        String s;
        try {
            s = new String(directives, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            s = new String(directives);
        }
        this.text = s;
    }

    void parse() throws SaslException {
        int i = 0;
        int n = text.length();
        while (i < n) {
            // Commas and whitespace between directives are skipped, so empty entries such as ",,"
            // produce nothing.
            while (i < n && (text.charAt(i) == ',' || Character.isWhitespace(text.charAt(i)))) {
                i++;
            }
            if (i >= n) {
                break;
            }
            int eq = text.indexOf('=', i);
            if (eq < 0) {
                throw new SaslException("Directive without a value: " + text.substring(i));
            }
            String name = text.substring(i, eq).trim();
            i = eq + 1;
            while (i < n && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            StringBuilder value = new StringBuilder();
            int type;
            if (i < n && text.charAt(i) == '"') {
                type = QUOTED_STRING_VALUE;
                i++;
                while (i < n && text.charAt(i) != '"') {
                    // A backslash makes the next character literal, so realm="a\"b" stores a"b. A
                    // backslash as the very last character is kept, and the value then fails as
                    // unterminated.
                    if (text.charAt(i) == '\\' && i + 1 < n) {
                        i++;
                    }
                    value.append(text.charAt(i++));
                }
                if (i >= n) {
                    throw new SaslException("Unterminated quoted value for " + name);
                }
                i++;
            } else {
                type = TOKEN_VALUE;
                while (i < n && text.charAt(i) != ',') {
                    value.append(text.charAt(i++));
                }
            }
            // Checked only after the value has been read, so an input such as =x reaches this
            // point with an empty name and throws.
            if (name.length() == 0) {
                throw new SaslException("Directive without a name");
            }
            // Values are trimmed even when quoted, so realm=" a " stores a.
            directives.add(new DigestAuthParam(name, value.toString().trim(), type));
        }
    }

    Iterator<DigestAuthParam> getIterator() {
        return directives.iterator();
    }
}
