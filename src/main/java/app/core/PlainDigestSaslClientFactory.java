/*
 * SASL client factory that supports only PLAIN and DIGEST-MD5 and builds a client for whichever of
 * them appears first in the caller's list.
 */
package app.core;

import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.sasl.SaslClientFactory;
import org.apache.qpid.management.common.sasl.PlainSaslClient;

public class PlainDigestSaslClientFactory implements SaslClientFactory {


  public SaslClient createSaslClient(String[] mechanisms, String authorizationId, String protocol, String serverName, Map<String, ?> prop, CallbackHandler callbackHandler) {
    String[] requested = mechanisms;
    // A null mechanisms array throws NullPointerException here.
    int count = mechanisms.length;

    // The caller's order decides the result: for {"DIGEST-MD5","PLAIN"} a DIGEST-MD5 client is
    // made, and any other names are skipped.
    for(int i = 0; i < count; ++i) {
      String element = requested[i];
      if("PLAIN".equals(element)) {
        return new PlainSaslClient(authorizationId, callbackHandler);
      }

      if("DIGEST-MD5".equals(element)) {
        return DigestSaslClients.createClient(authorizationId, protocol, serverName, prop, callbackHandler);
      }
    }

    // Reached when no listed mechanism is supported, including when the array is empty.
    return null;
  }

  /**
   * The properties are ignored, and the same two names come back on every call.
   */
  public String[] getMechanismNames(Map<String, ?> props) {
    return new String[]{"PLAIN", "DIGEST-MD5"};
  }
}
