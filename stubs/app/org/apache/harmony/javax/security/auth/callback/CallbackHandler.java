package org.apache.harmony.javax.security.auth.callback;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Stand-in for the callback handler of Apache Harmony's SASL classes as relocated by asmack (not
 * served by a registry). Fills the given callbacks, such as name and password.
 */
public interface CallbackHandler {
    void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException;
}
