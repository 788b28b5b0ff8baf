/*
 * Holds process-wide add-on install bookkeeping and, when the process starts, registers the
 * receivers for device shutdown and package changes. The two id sets live as long as the
 * application object, so every component that reaches it shares them.
 */
package com.priroto.adaptxt.premium;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.priroto.adaptxt.premium.packageinstaller.KPTPackageListener;
import com.priroto.adaptxt.premium.packageinstaller.KPTShutdownReceiver;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's process-wide state: the ids of the language add-ons waiting to be installed and of
 * those being installed now.
 */
public class AdaptxtApplication extends Application {

	/**
	 * The getters return these sets themselves, not copies, so callers add and remove ids on the
	 * shared sets directly.
	 */
	private final Set<String> pendingAddonIds = new HashSet<String>();
	private final Set<String> installedAddonIds = new HashSet<String>();

	/**
	 * The device's shutdown stops the engine, and package broadcasts go to the package listener;
	 * those broadcasts reach only receivers registered at run time.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(new KPTShutdownReceiver(), new IntentFilter(Intent.ACTION_SHUTDOWN));
		IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: URI, and a filter with a data scheme only matches
		// intents whose data has that scheme, so without this line the listener would receive
		// none.
		packages.addDataScheme("package");
		registerReceiver(new KPTPackageListener(), packages);
	}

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
