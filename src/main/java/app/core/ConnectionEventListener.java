/*
 * Callback contract for receiving BOSH client connection events.
 */
package app.core;

import com.kenai.jbosh.BOSHClientConnEvent;

public interface ConnectionEventListener {
    void connectionEvent(BOSHClientConnEvent connection);
}
