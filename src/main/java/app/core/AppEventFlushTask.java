package app.core;

import com.facebook.AppEventsLogger;

import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;

/**
 * Timer task that flushes queued app events for every application id known to the logger.
 */
public final class AppEventFlushTask extends TimerTask {
	@Override
	public void run() {
		// Collect the application ids under the logger's lock, then process them outside it
		Set<String> applicationIds = new HashSet<String>();
		synchronized (AppEventsLogger.ˋ()) {
			for (AppEventsLogger.AccessTokenAppIdPair pair : (Set<AppEventsLogger.AccessTokenAppIdPair>) AppEventsLogger.ˎ().keySet()) {
				applicationIds.add(pair.ˊ());
			}
		}
		for (String applicationId : applicationIds) {
			// Flushing happens outside the lock so sending events does not hold it.
			EventSender.flushEvents(applicationId, true);
		}
	}
}
