/*
 * Wraps a BOSH value parsed by BoshMessage in mode 1; a null string gives null, and any other
 * string may throw BOSHException from the base constructor.
 */
package app.core;

import com.kenai.jbosh.BOSHException;

final class BoshTokenFlagged extends BoshMessage {
    private BoshTokenFlagged(String dataString) throws BOSHException {
        super(dataString);
        setMode(1);
    }

    static BoshTokenFlagged parse(String xml) throws BOSHException {
        if (xml == null) {
            return null;
        }
        return new BoshTokenFlagged(xml);
    }
}
