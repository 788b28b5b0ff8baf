/*
 * Sends add-on task reports to the add-on server as form posts on one background thread, never on
 * the caller's. queueAddonTask reads the server address at call time and then queues the post. The
 * single-thread executor runs the posts one at a time, in the order they were queued.
 */
package com.priroto.gcm;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's reports to its server. Add-on tasks (3: uninstall) are queued and posted one at a time,
 * as a form, to the report address of the add-on server.
 */
public final class ServerUtilities {

	/**
	 * One worker thread, shared by all callers for the life of the process; nothing in this class
	 * shuts it down.
	 */
	private static final ExecutorService queue = Executors.newSingleThreadExecutor();

	private ServerUtilities() {
	}

	public static void queueAddonTask(Context context, final int taskType,
			final AddonDownloadActivity.AddonDownloadInfo info) {
		// The address comes from the ADDON_SERVER_KEY preference, or from the addon_server_url
		// string when none is saved. It is read now, so a later change does not affect tasks
		// already queued.
		final String server = PreferenceManager.getDefaultSharedPreferences(context).getString(
				AddonDownloadActivity.ADDON_SERVER_KEY, context.getString(R.string.addon_server_url));
		queue.execute(new Runnable() {
			public void run() {
				try {
					// Example: task 3 with an info gives
					// task=3&package=…&file=…&version=…&title=…, each value URL-encoded as UTF-8,
					// and String.valueOf turns a null value into the text null. Without an info,
					// only task=3 is sent.
					StringBuilder form = new StringBuilder("task=" + taskType);
					if (info != null) {
						form.append("&package=").append(URLEncoder.encode(String.valueOf(info.getPackageName()), "UTF-8"))
								.append("&file=").append(URLEncoder.encode(String.valueOf(info.getFileName()), "UTF-8"))
								.append("&version=").append(URLEncoder.encode(String.valueOf(info.getVersion()), "UTF-8"))
								.append("&title=").append(URLEncoder.encode(String.valueOf(info.getTitle()), "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(server + "/report").openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					// getResponseCode waits for the server's answer, and the code is only logged.
					// Any failure, including a timeout after 5 seconds, is logged and the report
					// is dropped with no retry.
					Log.i("ServerUtilities", "add-on task " + taskType + " reported: " + connection.getResponseCode());
					connection.disconnect();
				} catch (Exception e) {
					Log.e("ServerUtilities", "add-on task " + taskType + " not reported", e);
				}
			}
		});
	}
}
