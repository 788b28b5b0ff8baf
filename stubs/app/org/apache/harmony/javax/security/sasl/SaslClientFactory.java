package org.apache.harmony.javax.security.sasl;

import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;

/**
 * Stand-in for Apache Harmony's (asmack-relocated) SASL client factory (not served by a registry).
 */
public interface SaslClientFactory {

    SaslClient createSaslClient(String[] mechanisms, String authorizationId, String protocol,
            String serverName, Map<String, ?> props, CallbackHandler callbackHandler) throws SaslException;

    String[] getMechanismNames(Map<String, ?> props);
}
