/*
 * Broadcast receiver that, on any broadcast it gets, flushes the monitor's pending items, but only
 * while the monitor is active and has some pending.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkReceiver extends BroadcastReceiver {
	
	final NetworkMonitor owner;

	NetworkReceiver(NetworkMonitor monitor) {
		owner = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(owner.isActive() && owner.getPendingCount() > 0) {
			owner.flushPending();
		}
	}
}
