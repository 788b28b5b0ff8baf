/*
 * Reacts to package broadcasts by action string and by the package name in the intent data, and
 * keeps no state between broadcasts. A fresh install of a non-theme addon posts a notification
 * that opens KPTAddonManager. Installs and removals of theme addons are forwarded to
 * KPTPkgHandlerService with the package name. An upgrade of this app's own package first clears
 * cached addon files and version preferences, then tells the same service. showAddonNotification
 * creates the channel on every call, before it posts.
 */
package com.priroto.adaptxt.premium.packageinstaller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTAddonManager;

import java.io.File;

import app.core.PrefKeys;

public class KPTPackageListener extends BroadcastReceiver {

	/**
	 * Channel id used both to create the channel and to build the notification, so the two must
	 * match for the notification to be posted to that channel.
	 */
	static final String ADDON_CHANNEL = "addons";
	
	/*
	 * Handles installs and removals of addons and upgrades of the base app
	 */
	public void onReceive(Context context, Intent intent) {
		// A null action matches none of the equalsIgnoreCase checks below, so the broadcast is
		// ignored.
		String action=intent.getAction();
		// Every branch that reads packageName assigns it first, so this empty value is never
		// tested.
		String packageName = "";
		
		if(Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)){
			// The name of the installed package 
			packageName = intent.getData().getEncodedSchemeSpecificPart();
			
			/**
			 * A freshly installed addon that is not a theme shows a notification
			 */
			if(intent.getDataString().contains("com.priroto.adaptxt.addon.") && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
					&& !intent.getDataString().contains("com.priroto.adaptxt.addon.theme")){
			// Only first installs notify: EXTRA_REPLACING is true when an existing addon is
			// updated, which skips this call. The substring tests run on the full data string,
			// which still carries its scheme prefix.
			showAddonNotification(context);
			packageName = intent.getData().getEncodedSchemeSpecificPart();
			
			// Addon themes are passed on to the package handler service
			} if(packageName.contains("com.priroto.adaptxt.addon.theme")){
				// Installs and removals both go to KPTPkgHandlerService.
				Intent packageInterceptor=new Intent(context,KPTPkgHandlerService.class);
				// Reached for every added theme package, including replacements, because this
				// check is separate from the notification condition above. The service tells
				// install from removal by this action string.
				packageInterceptor.setAction("addon_theme_installed");
				packageInterceptor.putExtra("com.priroto.adaptxt.beta.PACKAGE_NAME", packageName);
				// Marks the intent as sent from background work rather than a user action.
				packageInterceptor.setFlags(Intent.FLAG_FROM_BACKGROUND);
				context.startService(packageInterceptor);
			}
		
		}else if(Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)){
			// Package broadcast data has the form "package:<name>", so the scheme-specific part is
			// the bare name, e.g. "package:org.example.x" gives "org.example.x".
			packageName = intent.getData().getEncodedSchemeSpecificPart();
			if(packageName.contains("com.priroto.adaptxt.addon.theme")){
				Intent packageRemoveInterceptor=new Intent(context,KPTPkgHandlerService.class);
				// Same extra key as the install case, so the service reads the name the same way
				// for both actions.
				packageRemoveInterceptor.setAction("addon_theme_removed");
				packageRemoveInterceptor.putExtra("com.priroto.adaptxt.beta.PACKAGE_NAME", packageName);
				packageRemoveInterceptor.setFlags(Intent.FLAG_FROM_BACKGROUND);
				context.startService(packageRemoveInterceptor);
			}
		}
		
		else if(Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(action))
		  {
			
			 // Only upgrades of this app's own package take this path. Upgrades of addons are
			 // ignored here.
			 if(intent.getDataString().contains(context.getPackageName())){
				 // Each preference write uses commit(), which writes synchronously, so all resets
				 // are stored before the service is started below.
				 PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("add_version", true).commit();
				 // Both cached files live in the app's internal files directory and are removed
				 // only if present.
				 File oldFile	=	new File(context.getFilesDir().getAbsolutePath()+"/addoncompatibiltiymatrix2.xml");
				 File newFile	=	new File(context.getFilesDir().getAbsolutePath()+"/popularaddons.xml");
				 // delete the cached addon files if they are available
				 if(oldFile.exists())
					 oldFile.delete();
				 if(newFile.exists())
					 newFile.delete();
				 PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("current_base_version", 0.0F).commit();
				 PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("compatibility_last_download_time", -1).commit();
				 // reset the compatibility download time
				 Intent packageReplacedInterceptor=new Intent(context,KPTPkgHandlerService.class);
				 // Unlike the theme actions, this request carries no package name extra.
				 packageReplacedInterceptor.setAction("base_upgraded");
				 packageReplacedInterceptor.setFlags(Intent.FLAG_FROM_BACKGROUND);
				 context.startService(packageReplacedInterceptor);
			 }
			 
		 }
	}
	
	/*
	 * This API shows notification after install completion of Addon
	 */
	private void showAddonNotification(Context context)
	{
		CharSequence tickerText = context.getResources().getText(R.string.UI_STRING_ATRIM_ITEM1); // this is set as contentTitle
		CharSequence contentText = context.getResources().getText(R.string.UI_STRING_INAPP_NOTIFICATION_MESSAGE_1);
		
		NotificationManager mNotificationManager = (NotificationManager) context .getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel whose id already exists does not reset the user's settings for it, so
		// repeating this on every notification is harmless.
		mNotificationManager.createNotificationChannel(new NotificationChannel(ADDON_CHANNEL,
				context.getString(R.string.addon_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
		
		Intent intent = new Intent(context, KPTAddonManager.class);
		// Tapping the notification opens KPTAddonManager, and setAutoCancel below dismisses the
		// notification on that tap.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_IMMUTABLE);
		Notification notif = new Notification.Builder(context, ADDON_CHANNEL).setSmallIcon(R.drawable.notification_icon)
				.setTicker(contentText).setContentTitle(tickerText).setContentText(contentText)
				.setContentIntent(pendingIntent).setAutoCancel(true).build();
		// Posting under a fixed id replaces any notification this app already shows under that id,
		// so several addon installs leave a single notification.
		mNotificationManager.notify(PrefKeys.NOTIFICATION_ID, notif);
	}
}
