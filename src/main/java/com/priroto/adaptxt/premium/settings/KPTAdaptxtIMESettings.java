/*
 * Shows the settings from R.xml.prefs_main and, on opening, picks at most one startup dialog. The
 * add-on licence dialog shows when showLicense started the screen; otherwise the upgrade EULA
 * shows during a base upgrade; otherwise, in maintenance mode, a dialog closes the screen. The
 * incompatible-base notice is sent on top of any of these. The version_check row starts a
 * VersionCheckTask through VersionCheckClickListener. The task fetches the latest version with
 * ServerRequest off the main thread, compares it with the installed versionName using isNewer, and
 * shows the answer in a dialog.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.priroto.adaptxt.premium.KPTEulaDilaog;
import com.priroto.adaptxt.premium.KPTEulaNew;
import com.priroto.adaptxt.premium.KPTSetupWizardNew;
import com.priroto.adaptxt.premium.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URLEncoder;

import app.core.CredentialsInterceptor;
import app.core.IncompatibleDialogHandler;
import app.core.LicenseAcceptListener;
import app.core.SettingsCancelListener;
import app.core.SettingsConfirmListener;
import app.core.VersionCheckClickListener;

/**
 * The main keyboard settings screen. Its rows open the other panes through the intents of
 * R.xml.prefs_main; its static methods are the IME's ways into the EULA, setup and licence.
 */
public class KPTAdaptxtIMESettings extends PreferenceActivity {

	/** Preference holding the version-check server's address (default R.string.version_server_url). */
	public static final String VERSION_SERVER_KEY = "version_server_url";

	/**
	 * Extra set by showLicense; with it, the licence dialog takes the place of the other startup
	 * dialogs.
	 */
	private static final String EXTRA_SHOW_LICENSE = "show_license";

	/**
	 * Read and written only through the static accessors below.
	 */
	private VersionCheckTask versionTask;

	public static VersionCheckTask getVersionTask(KPTAdaptxtIMESettings settings) {
		return settings.versionTask;
	}

	public static VersionCheckTask setVersionTask(KPTAdaptxtIMESettings settings, VersionCheckTask task) {
		settings.versionTask = task;
		return task;
	}

	/**
	 * Opens the first-run EULA, or with upgrade true the EULA dialog shown after a base upgrade.
	 * The caller may be a service, so the screen starts in a new task.
	 */
	public static void showEula(Context context, boolean upgrade) {
		Intent intent = new Intent(context, upgrade ? KPTEulaDilaog.class : KPTEulaNew.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void launchSetup(Context context) {
		Intent intent = new Intent(context, KPTSetupWizardNew.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens this screen with the add-on licence dialog on top. */
	public static void showLicense(Context context) {
		Intent intent = new Intent(context, KPTAdaptxtIMESettings.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_SHOW_LICENSE, true);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs_main);
		findPreference("version_check").setOnPreferenceClickListener(new VersionCheckClickListener(this));

		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		// Only one of these three dialogs shows, in this order of priority.
		if (getIntent().getBooleanExtra(EXTRA_SHOW_LICENSE, false)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.license_title)
					.setMessage(R.string.license_message)
					.setPositiveButton(R.string.license_accept, new LicenseAcceptListener(this))
					.setNegativeButton(R.string.license_decline, null)
					.show();
		} else if (prefs.getBoolean("base_upgrading", false)) {
			showEula(this, true);
		} else if (prefs.getBoolean("maintanence_mode", false)) {
			// Settings can't be changed while the engine is busy: the dialog closes the screen.
			AlertDialog busy = new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setMessage(R.string.settings_busy_message)
					.setPositiveButton(R.string.alert_dialog_ok, new SettingsConfirmListener(this))
					.create();
			// Back or a touch outside cancels the dialog without pressing OK, so
			// SettingsCancelListener handles that path.
			busy.setOnCancelListener(new SettingsCancelListener(this));
			busy.show();
		}
		// Checked apart from the chain above, so this notice can come with any startup dialog;
		// message 1 goes to IncompatibleDialogHandler.
		if (prefs.getBoolean("base_update_incomaptible_dialog", false)) {
			new IncompatibleDialogHandler(this).sendEmptyMessage(1);
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as unavailable.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	private String installedVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package reports version "0", so any server version above 0 counts as
			// newer.
			return "0";
		}
	}

	/** True if dotted version a is above b ("1.10" is above "1.9"). */
	static boolean isNewer(String a, String b) {
		// Parts are compared as numbers, left to right, and a missing part counts as 0. "1.10"
		// against "1.9" gives 1 = 1, then 10 > 9, so true. "2.0" against "2" ends equal, so false.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? versionPart(x[i]) : 0;
			int q = i < y.length ? versionPart(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	/** The leading digits of one version part ("3-beta" gives 3), or 0 if it has none. */
	private static int versionPart(String s) {
		// Surrounding spaces are ignored; "" or "beta" has no leading digits and gives 0.
		s = s.trim();
		int n = 0;
		while (n < s.length() && s.charAt(n) >= '0' && s.charAt(n) <= '9') {
			n++;
		}
		return n == 0 ? 0 : Integer.parseInt(s.substring(0, n));
	}

	/**
	 * Asks the version server for the latest version (params: request type and item) and tells the
	 * user whether a newer one is out.
	 */
	public class VersionCheckTask extends AsyncTask<String, Void, String> {

		public VersionCheckTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			// A preference can override the server address; the resource gives the default.
			String url = getPreferenceManager().getSharedPreferences().getString(VERSION_SERVER_KEY,
					getResources().getString(R.string.version_server_url));
			try {
				// params[0] is the request type and params[1] the item, so the task must be
				// executed with two strings.
				return new ServerRequest(url).get(params[0], params[1]);
			} catch (IOException e) {
				// A network failure returns null, which onPostExecute reports as a failed check.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String latest) {
			// Runs on the UI thread, where the dialog must be built.
			String installed = installedVersion();
			String answer;
			// A refused request (null) and an empty answer both show the failure message.
			if (latest == null || latest.length() == 0) {
				answer = getResources().getString(R.string.version_check_failed);
			} else if (isNewer(latest, installed)) {
				answer = getResources().getString(R.string.version_available, latest, installed);
			} else {
				answer = getResources().getString(R.string.version_latest, installed);
			}
			new AlertDialog.Builder(KPTAdaptxtIMESettings.this)
					.setTitle(R.string.version_check_title)
					.setMessage(answer)
					.setPositiveButton(R.string.alert_dialog_ok, null)
					.show();
		}
	}

	/**
	 * One HTTP client for the version server; every request carries basic credentials.
	 */
	public static class ServerRequest {

		/**
		 * Each ServerRequest owns its client, and get shuts the client's connection manager down
		 * at its end, so one instance serves a single get.
		 */
		private final DefaultHttpClient httpClient = new DefaultHttpClient();

		private final String url;

		public ServerRequest(String url) {
			this.url = url;
			// CredentialsInterceptor is added at index 0, so it runs on every request this client
			// sends.
			httpClient.addRequestInterceptor(new CredentialsInterceptor(this), 0);
		}

		/** The server's text answer, or null if it refused. */
		public String get(String type, String item) throws IOException {
			// Both values are URL-encoded as UTF-8, so spaces or & in them can't break the query
			// string.
			HttpGet get = new HttpGet(url + "?type=" + URLEncoder.encode(type, "UTF-8")
					+ "&item=" + URLEncoder.encode(item, "UTF-8"));
			try {
				HttpResponse response = httpClient.execute(get);
				String body = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
				// The body is read before the status is checked, so the entity is consumed either
				// way; any status but 200 gives null.
				return response.getStatusLine().getStatusCode() == 200 ? body : null;
			} finally {
				// Runs after success and failure alike, closing the client's connections.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
