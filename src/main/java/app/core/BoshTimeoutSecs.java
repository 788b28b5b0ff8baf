/*
 * Wraps a BOSH value parsed by BoshMessage in mode 1 and reports it converted from seconds to
 * milliseconds; parse gives null for null input.
 */
package app.core;

import com.kenai.jbosh.BOSHException;

import java.util.concurrent.TimeUnit;

final class BoshTimeoutSecs extends BoshMessage {
    private BoshTimeoutSecs(String dataString) throws BOSHException {
        super(dataString);
        setMode(1);
    }

    static BoshTimeoutSecs parse(String xml) throws BOSHException {
        if (xml == null) {
            return null;
        }
        return new BoshTimeoutSecs(xml);
    }

    /**
     * For example 60 becomes 60000, and the long result is then narrowed to int.
     */
    public int toMillis() {
        return (int) TimeUnit.MILLISECONDS.convert(getValue(), TimeUnit.SECONDS);
    }
}
