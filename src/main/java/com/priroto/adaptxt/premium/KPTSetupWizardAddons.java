/*
 * Shows the languages of the add-on catalogue as a list and downloads and installs the one the
 * user picks. The catalogue is read on a background task and stored in addonInfoMap, keyed by
 * title. Then a message goes to the add-ons handler, and loadAddons copies those titles into
 * addonList, which backs the adapter. A download is tracked in runningTasks by file name and in
 * pendingItems by title, and every change to either refreshes the adapter. The static accessors
 * give the app.core listeners and handlers this shared state, and a change to the
 * "package_install" preference ends the step.
 */
package com.priroto.adaptxt.premium;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.AddonItemClickListener;
import app.core.CancelClickListener;
import app.core.CancelDownloadClickListener;
import app.core.RestoreHandler;
import app.core.SelectItemRunnable;
import app.core.WizardAddonsHandler;

/**
 * Step 1 of the setup wizard: the languages the add-on server offers; the one picked is downloaded
 * and installed by the package service, after which the backup is restored and the step returns
 * RESULT_OK. Cancel returns RESULT_CANCELED.
 */
public class KPTSetupWizardAddons extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Read by startDownload for the picked row's name, so it must be set before that call.
	 */
	public AddonViewHolder selectedHolder;

	/**
	 * Kept in catalogue order; a title that appears twice keeps only its last entry.
	 */
	private final Map<String, SetupAddonInfo> addonInfoMap = new LinkedHashMap<String, SetupAddonInfo>();
	private final List<String> addonList = new ArrayList<String>();
	/**
	 * Keyed by file name, while pendingItems is keyed by title; getView joins the two through
	 * addonInfoMap.
	 */
	private final Map<String, SetupAddonItem> runningTasks = new HashMap<String, SetupAddonItem>();
	private final Set<String> pendingItems = new HashSet<String>();
	private SharedPreferences prefs;
	private ListView listView;
	private BaseAdapter adapter;
	private ProgressDialog progressDialog;
	private Handler restoreHandler;
	private Handler addonsHandler;
	private boolean refreshing;
	/**
	 * Makes the install's end be handled once, even if the preference changes again.
	 */
	private boolean installed;
	/**
	 * Stays -1 until a row is picked; startDownload sets it to -1 again if the name is not in
	 * addonList.
	 */
	private int selectedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_addons);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		restoreHandler = new RestoreHandler(this);
		addonsHandler = new WizardAddonsHandler(this);
		listView = (ListView) findViewById(R.id.setup_addons_list);
		listView.setOnItemClickListener(new AddonItemClickListener(this));
		findViewById(R.id.setup_addons_cancel).setOnClickListener(new CancelClickListener(this));
		adapter = new ArrayAdapter<String>(this, R.layout.addon_row, R.id.addon_name, addonList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Every call builds a new holder and tags the row with it, so the tag always
				// matches the current position.
				View row = super.getView(position, convertView, parent);
				AddonViewHolder holder = new AddonViewHolder();
				holder.nameView = (TextView) row.findViewById(R.id.addon_name);
				holder.progressView = row.findViewById(R.id.addon_progress_row);
				holder.progressBar = (ProgressBar) row.findViewById(R.id.addon_progress);
				row.setTag(holder);
				String name = addonList.get(position);
				// Every title in addonList comes from addonInfoMap's keys, so this lookup finds an
				// entry.
				SetupAddonItem task = runningTasks.get(addonInfoMap.get(name).getFileName());
				holder.progressView.setVisibility(pendingItems.contains(name) ? View.VISIBLE : View.GONE);
				// A pending row with no running task has finished downloading and waits for the
				// install, so its bar is indeterminate instead of stuck at a percent.
				holder.progressBar.setIndeterminate(task == null);
				holder.progressBar.setMax(100);
				holder.progressBar.setProgress(task == null ? 0 : task.percent);
				Holder cancel = new Holder();
				cancel.addons = KPTSetupWizardAddons.this;
				cancel.row = holder;
				// The listener gets its own copy of the file name and title, because a row view
				// may later show another position.
				row.findViewById(R.id.addon_cancel).setOnClickListener(
						new CancelDownloadClickListener(cancel, addonInfoMap.get(name).getFileName(), name));
				return row;
			}
		};
		prefs.registerOnSharedPreferenceChangeListener(this);
		// The last two arguments make the dialog indeterminate and cancelable; the dialog is
		// exposed through getProgressDialog.
		progressDialog = ProgressDialog.show(this, getText(R.string.title_wait), getString(R.string.addon_loading), true, true);
		refreshing = true;
		new AsyncTask<Void, Void, List<SetupAddonInfo>>() {
			@Override
			protected List<SetupAddonInfo> doInBackground(Void... params) {
				return AddonDownloadActivity.readCatalogue(KPTSetupWizardAddons.this);
			}

			@Override
			protected void onPostExecute(List<SetupAddonInfo> result) {
				// Runs on the UI thread after the background read, so the map is only written
				// there.
				for (SetupAddonInfo info : result) {
					addonInfoMap.put(info.getTitle(), info);
				}
				addonsHandler.sendEmptyMessage(0);
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * When the package service has done the install, the restore handler ends the step, once (the
	 * changes are told after the fact, so the install's start may read as its end too).
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// A value of false after a change means the install has ended; the flag blocks any repeat.
		if ("package_install".equals(key) && !sharedPreferences.getBoolean(key, false) && !installed) {
			installed = true;
			// The preference key travels as the message's obj.
			restoreHandler.sendMessage(restoreHandler.obtainMessage(0, key));
		}
	}

	public boolean isNetworkAvailable() {
		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** Downloads the language of the row picked (selectedHolder). */
	public void startDownload() {
		String name = selectedHolder.nameView.getText().toString();
		SetupAddonInfo info = addonInfoMap.get(name);
		SetupAddonItem task = new SetupAddonItem(this, info);
		// Registered before execute so the first progress update already finds the task when
		// getView runs.
		runningTasks.put(info.getFileName(), task);
		pendingItems.add(name);
		selectedPosition = addonList.indexOf(name);
		// Redraws at once so the picked row shows its progress area before any bytes arrive.
		adapter.notifyDataSetChanged();
		// Posted so the selection happens after the list has laid out the new data.
		listView.post(new SelectItemRunnable(this, selectedPosition));
		task.execute();
	}

	public static Map<String, SetupAddonInfo> getAddonInfoMap(KPTSetupWizardAddons w) {
		return w.addonInfoMap;
	}

	/** Whether the package service is installing a language now. */
	public static boolean isInstalling(KPTSetupWizardAddons w) {
		// Reads false when the key was never written.
		return w.prefs.getBoolean("package_install", false);
	}

	/** The languages downloading or waiting for their install. */
	public static Set<String> getPendingAddons(KPTSetupWizardAddons w) {
		// Comes from the application, not this activity, so it outlives the screen.
		return ((AdaptxtApplication) w.getApplicationContext()).getPendingAddonIds();
	}

	public static Map<String, SetupAddonItem> getRunningTasks(KPTSetupWizardAddons w) {
		return w.runningTasks;
	}

	public static Set<String> getPendingItems(KPTSetupWizardAddons w) {
		return w.pendingItems;
	}

	public static BaseAdapter getAdapter(KPTSetupWizardAddons w) {
		return w.adapter;
	}

	public static ListView getListView(KPTSetupWizardAddons w) {
		return w.listView;
	}

	/** No account is signed in from the wizard. */
	public static Object getAccountConfig(KPTSetupWizardAddons w) {
		return null;
	}

	public static void updateSignInState(KPTSetupWizardAddons w) {
	}

	public static void setRefreshing(KPTSetupWizardAddons w, boolean refreshing) {
		w.refreshing = refreshing;
	}

	public static List<String> getAddonList(KPTSetupWizardAddons w) {
		return w.addonList;
	}

	public static void loadAddons(KPTSetupWizardAddons w) {
		// Appends and does not clear, so a second call would list every title twice.
		w.addonList.addAll(w.addonInfoMap.keySet());
	}

	public static void setSelectedPosition(KPTSetupWizardAddons w, int position) {
		w.selectedPosition = position;
	}

	public static Dialog getProgressDialog(KPTSetupWizardAddons w) {
		return w.progressDialog;
	}

	/** The views of a row. */
	public static class AddonViewHolder {
		public View progressView;
		public TextView nameView;
		public ProgressBar progressBar;
	}

	/** A row and its screen, for the row's cancel button. */
	public static class Holder {
		public KPTSetupWizardAddons addons;
		public AddonViewHolder row;
	}

	/** A language of the catalogue, with the oldest version of this app it works with. */
	public static class SetupAddonInfo extends AddonDownloadActivity.AddonDownloadInfo {
		private final String requiredVersion;

		public SetupAddonInfo(String requiredVersion) {
			this.requiredVersion = requiredVersion;
		}

		public String getRequiredVersion() {
			return requiredVersion;
		}

		/** Whether the app's version (dotted numbers) is the required one or later. */
		public boolean isCompatible(String appVersion, String requiredVersion) {
			String[] app = appVersion.split("\\.");
			String[] required = requiredVersion.split("\\.");
			// The first unequal part decides the result; later parts are not read.
			for (int i = 0; i < Math.max(app.length, required.length); i++) {
				int a = i < app.length ? Integer.parseInt(app[i].trim()) : 0;
				int r = i < required.length ? Integer.parseInt(required[i].trim()) : 0;
				if (a != r) {
					return a > r;
				}
			}
			return true;
		}
	}

	/** The download of the language picked; its row shows the progress. */
	public static class SetupAddonItem extends AddonDownloadActivity.AddonDownloadListener {
		private final KPTSetupWizardAddons wizard;
		int percent;

		SetupAddonItem(KPTSetupWizardAddons wizard, SetupAddonInfo info) {
			super(wizard, info);
			this.wizard = wizard;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Taken as a percent from 0 to 100 to match the bar's max set in getView.
			percent = values[0];
			wizard.adapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Boolean done) {
			// The parent's handling runs before the task is dropped, while runningTasks still
			// holds it.
			super.onPostExecute(done);
			wizard.runningTasks.remove(info.getFileName());
			// On failure the title leaves pendingItems, so its progress area hides. On success it
			// stays, and the row shows an indeterminate bar until the install ends.
			if (!done) {
				wizard.pendingItems.remove(info.getTitle());
				Toast.makeText(wizard, wizard.getString(R.string.addon_download_failed), Toast.LENGTH_SHORT).show();
			}
			wizard.adapter.notifyDataSetChanged();
		}
	}
}
