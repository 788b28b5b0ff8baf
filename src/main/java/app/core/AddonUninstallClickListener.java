/*
 * Confirms an add-on uninstall from a dialog by showing a wait dialog on the activity. It then
 * reports the add-on through the server task queue and hands the actual removal to
 * KPTPkgHandlerService with an uninstall intent carrying the add-on's file name. The add-on is
 * looked up by package name in the activity's installed-add-on map.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.packageinstaller.KPTPkgHandlerService;
import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;
import com.priroto.gcm.ServerUtilities;

public final class AddonUninstallClickListener implements DialogInterface.OnClickListener {
	final AddonDownloadActivity activity;
	final String packageName;

	public AddonUninstallClickListener(AddonDownloadActivity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is indeterminate and not cancelable, and it is kept in the activity's
		// progressDialog field rather than in this listener.
		this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getResources().getText(R.string.title_wait), this.activity.getString(R.string.pd_add_on_uninstall_progress), true, false);
		AddonDownloadActivity.AddonDownloadInfo packageInfo = (AddonDownloadActivity.AddonDownloadInfo) AddonDownloadActivity.getInstalledAddons(this.activity).get(this.packageName);
		// getFileName is only called when the package is found in the
		// installed map.
		String fileName = packageInfo != null ? packageInfo.getFileName() : null;
		AddonDownloadActivity.AddonDownloadInfo addonDownloadInfo = null;
		if (packageInfo != null) {
			// Copy of the add-on details reported to the server
			addonDownloadInfo = new AddonDownloadActivity.AddonDownloadInfo();
			addonDownloadInfo.setPackageName(packageInfo.getPackageName());
			addonDownloadInfo.setFileName(packageInfo.getFileName());
			addonDownloadInfo.setVersion(packageInfo.getVersion());
			addonDownloadInfo.setTitle(packageInfo.getTitle());
		}
		// The task is queued even when the package is missing from the map; the details passed are
		// then null.
		ServerUtilities.queueAddonTask(this.activity, 3, addonDownloadInfo);
		Intent service = new Intent(this.activity, KPTPkgHandlerService.class);
		service.setAction("com.priroto.adaptxt.beta.PACKAGE_UNINSTALL");
		// The file name is null when the package was not found in the installed map.
		service.putExtra("filename", fileName);
		service.setFlags(4);
		this.activity.startService(service);
	}
}
