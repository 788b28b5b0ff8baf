/*
 * Parses a SASL digest server response and keeps the value of its rspauth directive; the
 * constructor tokenises the bytes, then scans the parsed directives.
 */
package app.core;

import java.util.Iterator;

import org.apache.harmony.javax.security.sasl.SaslException;

class DigestResponseParser
{
    private String rspAuth;
    
    DigestResponseParser(final byte[] array) {
        super();
        this.rspAuth = null;
        final DigestDirectives digestDirectives = new DigestDirectives(array);
        try {
            digestDirectives.parse();
            this.parseDirectives(digestDirectives);
        }
        catch (SaslException ex) {}
    }
    
    void parseDirectives(final DigestDirectives digestDirectives) throws SaslException {
        final Iterator iterator = digestDirectives.getIterator();
        while (iterator.hasNext()) {
            final DigestAuthParam next = (DigestAuthParam) iterator.next();
            // If rspauth appears more than once, the last value wins.
            if (next.getName().equals("rspauth")) {
                this.rspAuth = next.getValue();
            }
        }
        if (this.rspAuth == null) {
            throw new SaslException("Missing response-auth directive.");
        }
    }
    
    public String getRspAuth() {
        return this.rspAuth;
    }
}
