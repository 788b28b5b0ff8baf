/*
 * Handles a SASL PLAIN exchange in one step: evaluateChallenge ignores the challenge, asks the
 * handler for name and password, returns the joined text as UTF-8 bytes, clears the password and
 * sets completed, so any second call throws.
 */
package org.apache.qpid.management.common.sasl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.sasl.SaslException;

/**
 * Stand-in for Qpid's SASL PLAIN client (not served by a registry under this package): the
 * initial response is authzid NUL user NUL password (RFC 4616), the name and password asked of
 * the callback handler.
 */
public class PlainSaslClient implements SaslClient {

    private final String authorizationId;
    private final CallbackHandler callbackHandler;
    private boolean completed;

    public PlainSaslClient(String authorizationId, CallbackHandler callbackHandler) {
        this.authorizationId = authorizationId;
        this.callbackHandler = callbackHandler;
    }

    public String getMechanismName() {
        return "PLAIN";
    }

    public boolean hasInitialResponse() {
        return true;
    }

    public byte[] evaluateChallenge(byte[] challenge) throws SaslException {
        if (completed) {
            throw new SaslException("PLAIN authentication already completed");
        }
        NameCallback name = new NameCallback("PLAIN authentication id: ");
        PasswordCallback password = new PasswordCallback("PLAIN password: ", false);
        try {
            callbackHandler.handle(new Callback[] {name, password});
        } catch (IOException | UnsupportedCallbackException e) {
            throw new SaslException("Cannot get user name or password", e);
        }
        char[] secret = password.getPassword();
        String text = (authorizationId == null ? "" : authorizationId) + '\0' + name.getName() + '\0'
                + (secret == null ? "" : new String(secret));
        password.clearPassword();
        completed = true;
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public boolean isComplete() {
        return completed;
    }
}
