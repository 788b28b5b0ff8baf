/*
 * Runnable that, when run, hands its stored flush reason to AppEventsLogger's static ___5 method.
 */
package app.core;

import com.facebook.AppEventsLogger;

public final class AppEventsFlushTask implements Runnable {

   final AppEventsLogger.FlushReason reason;


   public AppEventsFlushTask(AppEventsLogger.FlushReason reason) {
      this.reason = reason;
   }

   public void run() {
      AppEventsLogger.___5(this.reason);
   }
}
