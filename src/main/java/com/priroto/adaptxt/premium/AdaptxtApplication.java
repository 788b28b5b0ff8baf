package com.priroto.adaptxt.premium;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.priroto.adaptxt.premium.packageinstaller.KPTShutdownReceiver;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's process-wide state: the ids of the language add-ons waiting to be installed and of
 * those being installed now.
 */
public class AdaptxtApplication extends Application {

	private final Set<String> pendingAddonIds = new HashSet<String>();
	private final Set<String> installedAddonIds = new HashSet<String>();

	/** The device's shutdown stops the engine; that broadcast reaches only receivers registered at run time. */
	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(new KPTShutdownReceiver(), new IntentFilter(Intent.ACTION_SHUTDOWN));
	}

	public Set<String> getPendingAddonIds() {
		return pendingAddonIds;
	}

	public Set<String> getInstalledAddonIds() {
		return installedAddonIds;
	}
}
