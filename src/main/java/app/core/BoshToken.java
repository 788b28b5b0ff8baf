/*
 * Wraps a BOSH value parsed by BoshMessage in mode 1; parse returns null for null input instead of
 * throwing.
 */
package app.core;

import com.kenai.jbosh.BOSHException;

final class BoshToken extends BoshMessage {
    private BoshToken(String dataString) throws BOSHException {
        super(dataString);
        setMode(1);
    }

    static BoshToken parse(String xml) throws BOSHException {
        if (xml == null) {
            return null;
        }
        return new BoshToken(xml);
    }
}
