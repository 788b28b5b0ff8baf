/*
 * Wraps a BOSH value parsed by BoshMessage in mode 0; parse gives null for null input, and
 * toMillis reads the value as seconds.
 */
package app.core;

import com.kenai.jbosh.BOSHException;

import java.util.concurrent.TimeUnit;

final class BoshTimeoutZero extends BoshMessage {
    private BoshTimeoutZero(String dataString) throws BOSHException {
        super(dataString);
        setMode(0);
    }

    static BoshTimeoutZero parse(String xml) throws BOSHException {
        if (xml == null) {
            return null;
        }
        return new BoshTimeoutZero(xml);
    }

    /**
     * For example 5 becomes 5000, and the long result is then narrowed to int.
     */
    public int toMillis() {
        return (int) TimeUnit.MILLISECONDS.convert(getValue(), TimeUnit.SECONDS);
    }
}
