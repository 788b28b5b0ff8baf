package org.apache.harmony.javax.security.sasl;

import java.io.IOException;

/**
 * Stand-in for Apache Harmony's (asmack-relocated) SASL exception (not served by a registry).
 */
public class SaslException extends IOException {

    public SaslException(String message) {
        super(message);
    }

    public SaslException(String message, Throwable cause) {
        super(message, cause);
    }
}
