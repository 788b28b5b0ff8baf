package com.priroto.adaptxt.premium;

import android.app.Application;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's process-wide state: the ids of the language add-ons waiting to be installed and of
 * those being installed now.
 */
public class AdaptxtApplication extends Application {

	private final Set<String> pendingAddonIds = new HashSet<String>();
	private final Set<String> installedAddonIds = new HashSet<String>();

	public Set<String> getPendingAddonIds() {
		return pendingAddonIds;
	}

	public Set<String> getInstalledAddonIds() {
		return installedAddonIds;
	}

	/** A backup of the user's data is still due (cleared when the customization screen starts one). */
	private boolean syncPending;

	public void setSyncPending(boolean pending) {
		syncPending = pending;
	}
}
