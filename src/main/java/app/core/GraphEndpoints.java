/*
 * Builds Facebook endpoint URLs by inserting the domain from FacebookDomains into fixed host
 * templates, and holds two fixed sets of error names.
 */
package app.core;

import java.util.Collection;

public final class GraphEndpoints {
   public static final Collection<String> KILL_SWITCH_ERRORS = EventSender.asCollection(new String[]{"service_disabled", "AndroidAuthKillSwitchException"});
   public static final Collection<String> ACCESS_DENIED_ERRORS = EventSender.asCollection(new String[]{"access_denied", "OAuthAccessDeniedException"});

   /**
    * Unlike the other builders, this one adds no scheme; a domain d.com gives m.d.com.
    */
   public static final String getMobileBaseUrl() {
      Object[] objects = new Object[]{FacebookDomains.getDomain()};
      return String.format("m.%s", objects);
   }

   public static final String getGraphUrl() {
      Object[] objects = new Object[]{FacebookDomains.getDomain()};
      return String.format("https://graph.%s", objects);
   }

   public static final String getGraphVideoUrl() {
      Object[] objects = new Object[]{FacebookDomains.getDomain()};
      return String.format("https://graph-video.%s", objects);
   }

   public static final String getApiUrl() {
      Object[] objects = new Object[]{FacebookDomains.getDomain()};
      return String.format("https://api.%s/method", objects);
   }
}
