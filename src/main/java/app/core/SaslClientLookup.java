/*
 * Chooses a SASL client for a list of mechanism names. getFactoryEnumeration returns a one-entry
 * enumeration over a new PlainDigestSaslClientFactory. createSaslClientFor takes that single
 * factory and checks whether any requested name matches one it supports. On a match it delegates
 * creation to the factory; otherwise it returns null.
 */
package app.core;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;

public class SaslClientLookup {
public static Enumeration<PlainDigestSaslClientFactory> getFactoryEnumeration() {
  Hashtable<PlainDigestSaslClientFactory, Object> table = new Hashtable<>();
  table.put(new PlainDigestSaslClientFactory(), new Object());

  return table.keys();
}

  public static SaslClient createSaslClientFor(String[] mechanisms, String authorizationId, String protocol, String serverName, Map<String, ?> prop, CallbackHandler callbackHandler) {
    if(mechanisms == null) {
      throw new NullPointerException("auth.33");
    } else {
      Enumeration factories = getFactoryEnumeration();
      // Only the first element is taken, and the enumeration holds exactly one.
      PlainDigestSaslClientFactory fact = (PlainDigestSaslClientFactory)factories.nextElement();
      String[] facMechs = fact.getMechanismNames((Map)null);
      boolean isMechFound = false;
      if(facMechs != null) {
        // The label exits both loops on the first match: for {"CRAM-MD5","PLAIN"} the factory's
        // PLAIN matches the second entry and sets isMechFound.
        label39:
        for(int i = 0; i < facMechs.length; ++i) {
          for(int j = 0; j < mechanisms.length; ++j) {
            if(facMechs[i].equals(mechanisms[j])) {
              isMechFound = true;
              break label39;
            }
          }
        }
      }

      return isMechFound?fact.createSaslClient(mechanisms, authorizationId, protocol, serverName, prop, callbackHandler):null;
    }
  }
}
