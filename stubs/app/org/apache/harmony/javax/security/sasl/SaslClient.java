/*
 * The library's wrap, unwrap, getNegotiatedProperty and dispose are missing here.
 */
package org.apache.harmony.javax.security.sasl;

/**
 * Stand-in for Apache Harmony's (asmack-relocated) SASL client (not served by a registry): one
 * mechanism's side of an authentication exchange.
 */
public interface SaslClient {

    String getMechanismName();

    boolean hasInitialResponse();

    /** The response to a server challenge (an empty challenge for the initial response). */
    byte[] evaluateChallenge(byte[] challenge) throws SaslException;

    boolean isComplete();
}
