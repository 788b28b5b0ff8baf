/*
 * Runs as a started Android service that installs dictionary add-on packages, removes
 * dictionaries, registers or drops theme add-ons, and downloads trend text for the core engine to
 * learn or unlearn. onStartCommand dispatches each intent by action string to one of three
 * AsyncTask chains. Each chain runs one task at a time: while a task runs, new work waits in its
 * list, and the task's post-execute step starts the next item or, once the list is empty, clears
 * status flags and stops the service. All chains share a lazily fetched CoreEngine and report
 * progress through default shared-preference booleans.
 */
package com.priroto.adaptxt.premium.packageinstaller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.priroto.adaptxt.premium.AdaptxtApplication;
import com.priroto.adaptxt.premium.KPTBackupRestoreService;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.core.ComponentRecord;
import app.core.CompatibilityStore;
import app.core.CoreEngine;
import app.core.CoreServiceConnector;
import app.core.DictionaryInfo;
import app.core.PackageRecord;
import app.core.ServiceReadyListener;
import app.core.ThemeConfig;
import app.core.ThemeDatabase;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class KPTPkgHandlerService extends Service implements ServiceReadyListener {

	/**
	 * Null until a task fetches it from coreProvider. Every task reuses it once set, and onDestroy
	 * shuts it down and nulls it.
	 */
	private CoreEngine core = null;
	private CoreServiceConnector coreProvider;

	/**
	 * Each of the three task fields holds the most recent task of its chain, and its status
	 * decides whether new work is queued or started at once.
	 */
	private AddonInstallTask addonInstallTask;
	private UninstallTask uninstallTask;
	private ThemeInstallTask themeTask;
	private String filesDirPath;
	private CompatibilityStore dbHelper;
	private ThemeDatabase themeDb;

	/**
	 * Extra keys read by the learn, unlearn and silent-update actions. The name and language
	 * values are joined to form the download's file name.
	 */
	public static String EXTRA_PACKAGE_URL = "package_url";
	public static String EXTRA_PACKAGE_NAME = "package_name";
	public static String EXTRA_PACKAGE_LANGUAGE = "package_language";

	/**
	 * Action of the most recent start command. removeDictionary reads it later to allow removing
	 * the last dictionary during an upgrade.
	 */
	private String currentAction;
	private String ACTION_UPGRADE = "com.priroto.adaptxt.beta.PACKAGE_UPGRADE";
	private String KEY_BASE_UPGRADE_INSTALL = "base_upgrade_package_install";
	private String ACTION_ADDON_THEME_REMOVED = "addon_theme_removed";

	/**
	 * Editor on the "versionInfo" preferences, which map an add-on's package name to its version
	 * string.
	 */
	private Editor versionPrefsEditor;

	/**
	 * Created on the first trend download and reused for every queued download. startNextTask
	 * shuts it down and nulls it when installedQueue drains.
	 */
	private DefaultHttpClient httpClient;

	/**
	 * Only the latest start id is kept, so stopSelfResult stops the service only if no newer start
	 * command has arrived since.
	 */
	private int serviceStartId;

	/**
	 * Add-on installs waiting for the running AddonInstallTask, taken from the head (FIFO).
	 */
	private List<QueuedAddon> pendingQueue;
	/**
	 * Dictionary file names waiting for the running UninstallTask, taken from the head.
	 */
	private List<String> pendingUninstalls = new ArrayList<String>();
	private String DICT_EXTENSION = ".txt";
	private String ADDON_CONTENT_FILE = "androidaddoncontent.xml";

	private String logTag = "MS";
	/**
	 * Reset to 0 per package in installAddonPackage and incremented on every installWithRetry
	 * call. This caps one package at three attempts.
	 */
	private int retryCount = 0;

	/**
	 * Both databases are opened here, before any command, because the theme handlers in
	 * onStartCommand use themeDb synchronously.
	 */
	@Override
	public void onCreate() {

		pendingQueue = new ArrayList<QueuedAddon>();

		this.filesDirPath = getFilesDir().getAbsolutePath();
		dbHelper = new CompatibilityStore(this);
		themeDb = new ThemeDatabase(this);
		dbHelper.open();
		themeDb.open();

		SharedPreferences versionPrefs = getSharedPreferences("versionInfo", 0);
		versionPrefsEditor = versionPrefs.edit();

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service: binding is not supported.
		return null;
	}

	@Override
	public void onDestroy() {
		// Teardown runs only if some path obtained a connector. The engine is shut down before the
		// connector is released and the listener removed.
		if (this.coreProvider != null) {
			if (core != null) {
				core.shutdown();
			}

			coreProvider.release();
			coreProvider.removeListener(this);
			core = null;
			this.coreProvider = null;
		}

		// A close failure is ignored so that destruction always completes.
		try {
			dbHelper.close();
			themeDb.close();
		} catch (SQLiteException sqe) {

		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The system passes a null intent when it restarts the service. Returning
		// START_REDELIVER_INTENT asks for the pending intents again.
		if (intent == null) {
			return START_REDELIVER_INTENT;
		}

		File file = new File(filesDirPath);

		if (!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		currentAction = intent.getAction();

		// Action names are compared case-insensitively.
		if (currentAction.equalsIgnoreCase("download_install")) {
			downloadAndInstall(intent);
		} else if (currentAction
				.equalsIgnoreCase("com.priroto.adaptxt.beta.PACKAGE_UNINSTALL")) {
			startUninstall(intent);
		} else if (currentAction.equalsIgnoreCase("base_upgraded")) {

			// Marks a base upgrade in progress and deletes the cached compatibility file. The
			// pre-installed search flag is first committed as false and then committed as true
			// below, so true is what remains stored.
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			Editor editor = prefs.edit();
			editor.putBoolean("backup_dict", true);
			editor.putBoolean("base_upgrading", true);
			editor.putBoolean("search_for_pre_installed_addons", false);
			editor.commit();

			File file_compatib = new File(this.getFilesDir().getAbsolutePath()
					+ "/addoncompatibiltiymatrix2.xml");
			if (file_compatib.exists()) {
				file_compatib.delete();
			}

			SharedPreferences prefs1 = PreferenceManager
					.getDefaultSharedPreferences(this);
			Editor editor1 = prefs1.edit();
			editor1.putBoolean("search_for_pre_installed_addons", true);
			editor1.commit();
			dbHelper.close();
			stopSelfResult(startId);
		} else if (currentAction.equalsIgnoreCase("addon_theme_installed")) {
			// Theme actions finish synchronously on the main thread. START_NOT_STICKY keeps them
			// from being redelivered after the service stops.
			installThemeFromPackage(intent);
			stopSelfResult(startId);
			return START_NOT_STICKY;
		} else if (currentAction.equalsIgnoreCase(ACTION_ADDON_THEME_REMOVED)) {
			removeThemeAddon(intent);
			stopSelfResult(startId);
			return START_NOT_STICKY;
		}

		else if (currentAction
				.equalsIgnoreCase("com.priroto.adaptxt.PACKAGE_LEARN_TREND")) {
			Log.e(KPTPkgHandlerService.class.getSimpleName(),
					"SERVICE CALLED FOR LEARN TREND com.priroto.adaptxt.PACKAGE_LEARN_TREND");

			// Learn request, action type 0. The package key is name plus language, so name "news"
			// and language "en" give "newsen", which downloadFile appends directly to
			// filesDirPath.
			String packageUrl, packageName,packageLanguage;
			packageUrl = intent.getStringExtra(EXTRA_PACKAGE_URL);
			packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
			packageLanguage = intent.getStringExtra(EXTRA_PACKAGE_LANGUAGE);
			startInstallTask(0, packageName + packageLanguage, packageUrl,packageLanguage);
		} else if (currentAction
				.equalsIgnoreCase("com.priroto.adaptxt.PACKAGE_UPNLEARN_TREND")) {
			Log.e(KPTPkgHandlerService.class.getSimpleName(),
					"SERVICE CALLED FOR UNLEARN TREND  com.priroto.adaptxt.PACKAGE_UPNLEARN_TREND");

			String packageUrl, packageName,packageLanguage;
			packageUrl = intent.getStringExtra(EXTRA_PACKAGE_URL);
			packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
			
			packageLanguage = intent.getStringExtra(EXTRA_PACKAGE_LANGUAGE);
			// Unlearn request, action type 1. It uses the same key and download path as learn.
			startInstallTask(1, packageName + packageLanguage, packageUrl,packageLanguage);
		} else if (currentAction
				.equalsIgnoreCase("com.priroto.adaptxt.PACKAGE_UPDATE")) {
			Log.e(KPTPkgHandlerService.class.getSimpleName(),
					"SERVICE CALLED FOR SILENT ADDON UPDATEcom.kpt.adaptxt.PACKAGE_UPDATE");

			String packageUrl, packageName,packageLanguage;
			packageUrl = intent.getStringExtra(EXTRA_PACKAGE_URL);
			packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
			packageLanguage = intent.getStringExtra(EXTRA_PACKAGE_LANGUAGE);
			// Silent update, action type 2. downloadFile deletes any cached copy first, so fresh
			// text is always fetched.
			startInstallTask(2, packageName + packageLanguage, packageUrl,packageLanguage);
		}
		// Stored after dispatch. Tasks still see this value, because their onPostExecute also runs
		// on the main thread and cannot run before this method returns.
		serviceStartId = startId;
		// Every path that falls through here, including unknown actions, requests redelivery. The
		// service then stays running until some task chain calls stopSelfResult.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Handles one InstallRequest: downloads its text file and has the engine learn or unlearn it.
	 * Instances run one at a time, chained through installedQueue.
	 */
	public class ThemeInstallTask extends AsyncTask<Void, Void, Void> {

		/**
		 * These status strings are only logged and never returned or stored.
		 */
		private String STATUS_SUCCESS = "success";
		private String STATUS_FAILED = "failed";
		private String STATUS_FAILED_SD = "failed_sd";

		InstallRequest request;
		boolean stopped = false;
		SharedPreferences.Editor prefsEditor;

		public ThemeInstallTask(InstallRequest request) {
			this.request = request;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prefsEditor = PreferenceManager.getDefaultSharedPreferences(
					KPTPkgHandlerService.this).edit();
			// Action types 0 and 2 flag an install and type 1 flags an uninstall. The maintenance
			// and queue flags are set in every case.
			prefsEditor.putBoolean("maintanence_mode", true);
			if (request.actionType == 0 || request.actionType == 2) {
				prefsEditor.putBoolean("package_install", true);
			} else {
				prefsEditor.putBoolean("package_uninstall", true);
			}
			prefsEditor.putBoolean("package_in_queue", true);

			prefsEditor.commit();

		}

		@Override
		protected void onPostExecute(Void result) {
			startNextTask(result);
		}

		/**
		 * Pops the head of installedQueue and starts a new task for it, so requests run in arrival
		 * order. With nothing left, it clears the flags, releases the engine's busy state,
		 * discards the HTTP client and stops the service.
		 */
		protected void startNextTask(Void result) {

			super.onPostExecute(result);

			if (!installedQueue.isEmpty()) {

				InstallRequest installRequest = installedQueue.get(0);

				installedQueue.remove(0);

				Log.e(KPTPkgHandlerService.class.getSimpleName(),
						"addon info " + installRequest.packageKey);

				themeTask = new ThemeInstallTask(installRequest);

				themeTask.execute();
			} else {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(KPTPkgHandlerService.this);
				Editor editor = prefs.edit();
				if (core != null) {
					core.setBusy(false);
				}
				editor.putBoolean("maintanence_mode", false);
				editor.putBoolean("package_install", false);
				editor.putBoolean("package_uninstall", false);
				editor.putBoolean("package_in_queue", false);
				editor.commit();
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
					httpClient = null;
				}
				stopSelfResult(serviceStartId);
			}
		}

		/**
		 * Canonicalizes both the candidate file and the files directory. It accepts only when the
		 * candidate equals the directory's canonical path with the name appended, so a name
		 * containing ".." or a symlink that resolves elsewhere fails the comparison. An
		 * IOException counts as a rejection.
		 */
		private boolean resolvesUnderFilesDir(File file, String name) {
			try {
				String base = new File(filesDirPath).getCanonicalPath();
				return file.getCanonicalPath().equals(base + name);
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * Decodes the file as UTF-16 and rejoins its lines with "\n", so every line, the last
		 * included, ends with exactly one newline. Any error is printed and whatever was read so
		 * far is returned, which is an empty string if opening failed.
		 */
		private String readFileText(File file) {
			StringBuffer fileData = new StringBuffer("");
			try {
				FileInputStream fin = new FileInputStream(file);
				DataInputStream in = new DataInputStream(fin);

				BufferedReader br = new BufferedReader(new InputStreamReader(
						in, "UTF-16"));
				String line;
				while ((line = br.readLine()) != null) {
					fileData.append(line).append("\n");
				}
				in.close();

			} catch (Exception e) {
				System.err.println("Error: " + e.getMessage());
			}
			return fileData.toString();
		}

		/**
		 * Returns null when the path is rejected, the HTTP status is not 200, or the transfer
		 * fails. An existing file is returned without a download, except for action type 2, which
		 * deletes it first.
		 */
		protected File downloadFile(String file_to_be_downloaded,
				String packageUrl) {

			String file_to_be_downloaded1 = filesDirPath
					+ file_to_be_downloaded;
			File file = new File(file_to_be_downloaded1);
			if (!resolvesUnderFilesDir(file, file_to_be_downloaded)) {
				return null;
			}
			if (request.actionType == 2 && file.exists()) {
				file.delete();
			}
			if (!file.exists()) {

				BasicHttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 5 * 1000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 5 * 1000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				if (httpClient == null) {
					httpClient = new DefaultHttpClient(httpParameters);
				}

				HttpGet httpGet;

				httpGet = new HttpGet(packageUrl.toString());
				httpGet.setHeader("Content-Type", "text/plain");
				OutputStream output;
				HttpResponse response;
				InputStream input;
				try {
					response = httpClient.execute(httpGet);
					// A non-200 status is turned into an IOException. The outer catch then returns
					// null before any file is created.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("Unexpected HTTP status "
								+ response.getStatusLine().getStatusCode());
					}

					// A failure while writing deletes the partial file, so the next request
					// downloads again instead of reusing a truncated copy.
					try {
				output = new FileOutputStream(file_to_be_downloaded1);
				input = response.getEntity().getContent();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = input.read(buffer)) != -1)
						{
							output.write(buffer, 0, len);
						}
					} catch (Exception e) {
						e.printStackTrace();
						file.delete();
						file = null;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					file = null;
				}

			}
			return file;

		}

		/**
		 * Returns early with the engine untouched if no engine is available. Otherwise the busy
		 * flag set here is cleared only when the whole installedQueue drains in startNextTask.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			int actionType;

			File file = null;

			String status = STATUS_SUCCESS;

			if (core == null) {

				Log.e(KPTPkgHandlerService.class.getSimpleName(),
						"mCoreServiceHandle " + coreProvider);
				if (coreProvider == null) {
					coreProvider = CoreServiceConnector
							.getInstance(getApplicationContext());
				}

				core = coreProvider.getService();

				if (core == null) {
					return null;
				}

				core.registerListener(KPTPkgHandlerService.this);
			}

			core.setBusy(true);

			actionType = request.actionType;

			file = downloadFile(request.packageKey, request.url);

			// A missing file is reported as failed_sd. That status, like the others, is only
			// logged, and the queue moves on either way.
			if (file != null && file.exists()) {

				String packageText = readFileText(file);
				// 0 = learn, 2 = silent add-on update, 1 = unlearn
				switch (actionType) {
				case 0:
				case 2:

					if (core.learnTrend(packageText) == false) {
						status = STATUS_FAILED;
					}
					break;
				case 1:

					if (core.unlearnTrend(packageText) == false) {
						status = STATUS_FAILED;
					}
					break;
				}

			} else {
				status = STATUS_FAILED_SD;
			}

			Log.e(KPTPkgHandlerService.class.getSimpleName(),
					"Silent TREND/UNLEAN STATUS " + status);

			return null;
		}

	}

	/**
	 * Installs one downloaded .atp add-on package through the engine and returns the new
	 * dictionary's display name, or null on failure. Instances are chained through pendingQueue.
	 */
	class AddonInstallTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			// Minimum thread priority keeps the install from competing with the foreground UI.
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			String dict_name = installAddon(params);
			return dict_name;
		}

		/**
		 * The parameter order (path, name, version) must match what queueInstall and
		 * handleInstallResult pass.
		 */
		protected String installAddon(String... params) {
			String packagePath = params[0];
			String packageName = params[1];

			String packageVersion = params[2];

			return installAddonPackage(packagePath, packageName, packageVersion);
		}

		@Override
		protected void onPostExecute(String result) {
			handleInstallResult(result);
		}

		/**
		 * A non-null result means a dictionary was installed, so isaddoninstalled is set once and
		 * never cleared here. The next queued add-on then starts, or an empty queue resets the
		 * flags and stops the service.
		 */
		protected void handleInstallResult(String result) {

			if (result != null) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(KPTPkgHandlerService.this);

				if (!prefs.getBoolean("isaddoninstalled", false)) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("isaddoninstalled", true);
					editor.commit();
				}
			}

			if (!pendingQueue.isEmpty()) {

				addonInstallTask = new AddonInstallTask();
				QueuedAddon qa = pendingQueue.get(0);

				pendingQueue.remove(0);
				addonInstallTask
						.execute(new String[] { qa.getPath(), qa.getName(),
								qa.getVersion() });
			} else {
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(KPTPkgHandlerService.this)
						.edit();
				editor.putString("package_name", null);
				editor.putString("un_package_name", null);
				if (core != null) {
					core.setBusy(false);
				}
				editor.putBoolean("maintanence_mode", false);
				editor.putBoolean(KEY_BASE_UPGRADE_INSTALL, false);
				editor.commit();
				stopSelfResult(serviceStartId);
			}
		}

		/**
		 * If Core_learning is set, this returns null without touching the package file. The queue
		 * still advances in handleInstallResult.
		 */
		private String installAddonPackage(String packagePath,
				String packageName, String packageVersion) {
			String result = null;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(KPTPkgHandlerService.this);
			Editor editor = prefs.edit();

			if (prefs.getBoolean("Core_learning", false)) {
				editor.putBoolean("search_for_pre_installed_addons", false);
				editor.commit();
				return result;
			}

			// For package "de" this writes key "addon_downloadde" with value "de|success". The
			// value is written before the install runs, whatever the outcome.
			String keyvalue_dwl = "addon_download" + packageName;
			String value_dwl = packageName + "|";

			editor.putBoolean("maintanence_mode", true);
			editor.putBoolean("package_install", true);
			editor.putBoolean("package_in_queue", true);
			editor.putString("package_name", null);
			editor.putString(keyvalue_dwl, value_dwl + "success");

			editor.commit();
			// The version is recorded up front and removed again below if the install fails.
			versionPrefsEditor.putString(packageName, packageVersion).commit();

			retryCount = 0;
			result = installWithRetry(packagePath, packageName, packageVersion);

			// delete the unused packages

			deleteFile(packagePath);

			if (result == null) {
				AdaptxtApplication ev = ((AdaptxtApplication) getApplicationContext());

				ev.getPendingAddonIds().remove(packageName);

				getSharedPreferences("versionInfo", 0).edit()
						.remove(packageName).commit();
			}
			((AdaptxtApplication) getApplicationContext())
					.getInstalledAddonIds().remove(packageName);
			editor.putString("package_name", packageName);
			editor.putBoolean("package_install", false);
			// package_in_queue is cleared only when no further add-on is waiting.
			if (pendingQueue.isEmpty()) {
				editor.putBoolean("package_in_queue", false);
			}
			editor.commit();
			return result;
		}

		/**
		 * Returns false for a null path. Otherwise it returns the result of File.delete.
		 */
		private boolean deleteFile(String file_location) {

			if (file_location == null)
				return false;
			File theFile = new File(file_location);
			return theFile.delete();
		}

		/**
		 * Recursive retry. registerAddon returning an id above 0 loads the first .txt file found
		 * in the Packages directory. An id of -1 only reloads packages, and -2 or any failed check
		 * leads to a retry. Calls 1 and 2 sleep 5 seconds and recurse, but call 3 sees retryCount
		 * 3 and stops. The innermost call's name becomes the result.
		 */
		private String installWithRetry(String packagePath, String packageName,
				String packageVersion) {
			boolean success = true;
			String dict_name = null;
			int packageId = -1;
			retryCount++;
			if (core == null) {

				if (coreProvider == null) {
					coreProvider = CoreServiceConnector
							.getInstance(getApplicationContext());
				}

				core = coreProvider.getService();

				if (core == null) {
					return null;
				}

				core.registerListener(KPTPkgHandlerService.this);
			}

			if (core != null) {
				core.setBusy(true);
				core.resetState();
				packageId = core.registerAddon(packagePath);
				if (packageId > 0) {
					String packageFileName = null;
					File dictionarydirectory = new File(
							getFilesDir()
									+ "/Profile/Profile/Packages/");

					// listFiles gives no guaranteed order, so when several .txt files exist, which
					// one is loaded is not fixed.
					File[] files = dictionarydirectory.listFiles();

					if (files != null) {
						for (int i = 0; i < files.length; i++) {

							if (files[i].getName()
									.endsWith(DICT_EXTENSION)) {
								packageFileName = getFilesDir()
										+ "/Profile/Profile/Packages/"
										+ files[i].getName();
								break;
							}
						}
					}

					success = core.loadPackageFile(packageFileName);
					// Delete every dictionary file once installed
					deleteFile(packageFileName);
					if (success) {
						core.reloadPackages(KPTPkgHandlerService.this);

						// Finds the record for the new package id. Its first component must be
						// type 2 and carry dictionary info with a display name, or the attempt
						// counts as failed.
						PackageRecord[] packages = core.getPackageRecords();

						if (packages != null) {
							for (PackageRecord package0 : packages) {
								if (package0.getPackageId() == packageId) {

									ComponentRecord[] components = package0
											.getComponents();

									if (components != null
											&& components.length != 0) {
										ComponentRecord component0 = components[0];
										// component type 2 is a dictionary
										if (component0.getComponentType() == 2) {
											if (component0.getExtraDictionary() != null) {
												DictionaryInfo dictionary = component0
														.getExtraDictionary();
												dict_name = dictionary
														.getDictDisplayName();
												if (dict_name == null) {
													success = false;
													break;
												}

												// When this is the only package the engine holds,
												// the dictionary component is removed. Failure to
												// remove it fails the attempt.
												if (packages.length == 1) {
													boolean status = core
															.removeComponent(
																	dictionary.getComponentId(),
																	dictionary);
													if (!status) {
														success = false;
														break;
													}
												}

											} else {
												success = false;
												break;
											}

										} else {
											success = false;
											break;
										}

									} else {
										success = false;
										break;
									}
									break;
								}
							}
						} else {
							success = false;
						}

					}
				} else if (packageId == -1) {
					core.reloadPackages(KPTPkgHandlerService.this);
				}
				Log.e(logTag, "mNoOfRetries-->" + retryCount);
				// retry a failed installation, at most three attempts in total
				if (packageId == -2 || !success) {

					if (retryCount < 3) {
						Log.e(logTag,
								"Installation of addon failed so retrying installation");
						try {
							Thread.sleep(5 * 1000);
							dict_name = installWithRetry(packagePath,
									packageName, packageVersion);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			}
			return dict_name;
		}

	}

	/**
	 * Removes one dictionary per run and chains through pendingUninstalls. Each run sets and
	 * clears the uninstall flags.
	 */
	class UninstallTask extends AsyncTask<String, Void, Void> {

		SharedPreferences.Editor prefsEditor;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prefsEditor = PreferenceManager.getDefaultSharedPreferences(
					KPTPkgHandlerService.this).edit();
			prefsEditor.putBoolean("maintanence_mode", true);
			prefsEditor.putBoolean("package_install", false);
			prefsEditor.putBoolean("package_uninstall", true);
			prefsEditor.putBoolean("package_in_queue", true);
			prefsEditor.commit();

		}

		@Override
		protected Void doInBackground(String... params) {
			String dict_file_to_remove = params[0];

			String package_name = dict_file_to_remove;
			// Exposes the dictionary being removed under un_package_name for readers of the
			// default preferences.
			prefsEditor.putString("un_package_name", package_name);
			prefsEditor.commit();

			if (dict_file_to_remove != null) {
				removeDictionary(dict_file_to_remove);
			}
			prefsEditor.putBoolean("package_uninstall", false);
			prefsEditor.putBoolean("maintanence_mode", false);
			// package_in_queue is cleared only when the add-on install queue is empty.
			if (pendingQueue.isEmpty()) {
				prefsEditor.putBoolean("package_in_queue", false);
			}

			prefsEditor.commit();

			return null;
		}

		@Override
		protected void onPostExecute(Void result1) {

			onUninstallFinished(result1);
		}

		/**
		 * Starts the next queued uninstall, or stops the service once none remain.
		 */
		protected void onUninstallFinished(Void result) {

			super.onPostExecute(result);
			if (!pendingUninstalls.isEmpty()) {
				uninstallTask = new UninstallTask();
				uninstallTask.execute(pendingUninstalls.remove(0));
			} else {
				stopSelfResult(serviceStartId);
			}
		}

		/**
		 * Removes a dictionary only if the engine holds more than one, unless the current action
		 * is the upgrade action. It matches the file name case-insensitively, finds the package
		 * containing that dictionary's component id and removes it. Returns the display name, or
		 * null if nothing matched.
		 */
		private String removeDictionary(String fileName) {
			String result = null;
			if (fileName == null) {
				return result;
			}

			if (core == null) {

				if (coreProvider == null) {
					coreProvider = CoreServiceConnector
							.getInstance(getApplicationContext());
				}

				core = coreProvider.getService();

				if (core == null) {
					return null;
				}

				core.registerListener(KPTPkgHandlerService.this);
			}

			DictionaryInfo[] dicarray = core.getDictionaries();

			int availDictCount = 0;

			Editor editor = PreferenceManager.getDefaultSharedPreferences(
					KPTPkgHandlerService.this).edit();

			editor.commit();

			if (dicarray != null
					&& (dicarray.length > 1 || currentAction
							.equalsIgnoreCase(ACTION_UPGRADE))) {
				core.setBusy(true);
				for (DictionaryInfo dictionary : dicarray) {
					if (dictionary.getDictFileName().equalsIgnoreCase(fileName)) {

						PackageRecord[] packageRecords = core
								.getPackageRecords();

						if (packageRecords == null) {
							continue;
						}

						ComponentRecord[] componentRecords;

						for (PackageRecord packageRecord : packageRecords) {

							componentRecords = packageRecord.getComponents();
							boolean componentFound = false;
							for (ComponentRecord componentRecord : componentRecords) {

								if (componentRecord.getComponentId() == dictionary
										.getComponentId()) {
									result = dictionary.getDictDisplayName();
									componentFound = true;
									break;
								}
							}

							if (componentFound) {
								int packageId = packageRecord.getPackageId();

								core.removePackage(packageId);
							}

							if (result != null) {
								break;
							}

						}

					} else {
						if (dictionary.isDictLoaded()) {
							availDictCount++;
						}
					}

				}
			}
			// Packages are reloaded and flushed even when nothing was removed.
			core.reloadPackages(KPTPkgHandlerService.this);
			core.flush();
			return result;
		}
	}

	/**
	 * Sends two separate requests to the backup service, one for the database and one for shared
	 * preferences.
	 */
	public void backupData() {
		Intent backup1 = new Intent(this, KPTBackupRestoreService.class);
		backup1.setAction("backup_data");
		backup1.putExtra("backup_data_type", "backup_data_database");
		startService(backup1);

		Intent backup = new Intent(this, KPTBackupRestoreService.class);
		backup.setAction("backup_data");
		backup.putExtra("backup_data_type", "backup_data_sharedprefs");
		startService(backup);
	}

	/**
	 * Reads the add-on's "app_name" string through a context created for that package. A theme row
	 * is inserted only if no theme of that name exists, and the new row id is then stored as a
	 * string in theme_mode, selecting it. An unknown package is only logged.
	 */
	private void installThemeFromPackage(Intent intent) {
		Bundle extras = intent.getExtras();
		getResources().getString(getApplicationInfo().labelRes);

		String path = extras.getString("com.priroto.adaptxt.beta.PACKAGE_NAME");
		try {
			Context appContext = createPackageContext(path, 0);
			PackageManager pm1 = getPackageManager();
			Resources appres = pm1.getResourcesForApplication(appContext
					.getApplicationInfo());
			int id = appres.getIdentifier("app_name", "string", path);
			String finalAppName = appContext.getResources().getString(id);

			long insertedId = -1;

			if (themeDb.findByName(finalAppName) < 0) {
				ThemeConfig theme = new ThemeConfig();
				theme.setName(finalAppName);
				theme.setType(1);
				theme.setPackageName(extras
						.getString("com.priroto.adaptxt.beta.PACKAGE_NAME"));
				theme.setVariant(1);
				theme.setOrder(-1);
				theme.setGroupId(-1);
				theme.setRevision(-1);
				theme.setState(-1);
				insertedId = themeDb.insertTheme(theme);

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				Editor editor = prefs.edit();
				editor.putString("theme_mode", insertedId + "");
				editor.commit();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * theme_mode defaults to "1" if it was never set. If the removed theme was active, or
	 * isModeAffected reports the active mode depends on it, theme_mode is reset to "1". A backup
	 * runs afterwards in every case.
	 */
	private void removeThemeAddon(Intent intent) {
		Bundle extras = intent.getExtras();
		String packageName = extras
				.getString("com.priroto.adaptxt.beta.PACKAGE_NAME");

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String theme = prefs.getString("theme_mode", 1 + "");
		int oldThemeMode = Integer.parseInt(theme);

		int currentTheme = themeDb.getThemeIdByName(packageName);
		boolean isDefaultTheme=themeDb.isModeAffected(currentTheme, oldThemeMode);
		themeDb.deleteTheme(packageName);

		if (currentTheme == oldThemeMode || isDefaultTheme==true) {
			SharedPreferences prefs1 = PreferenceManager
					.getDefaultSharedPreferences(this);
			Editor editor = prefs1.edit();
			editor.putString("theme_mode", "1");
			editor.commit();
		}
		backupData();
	}

	/**
	 * Static, so any context can trigger it. It scans all installed packages, including ones
	 * uninstalled but with data kept, and starts this service with a theme-install intent for
	 * every name containing the theme add-on prefix. Returns true if at least one was found.
	 */
	public static boolean searchPreInstalledAddons(Context context) {

		boolean result = false;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		editor.putBoolean("search_for_pre_installed_addons", true);
		editor.commit();
		PackageManager packageManager = context.getPackageManager();
		ArrayList<PackageInfo> packages = (ArrayList<PackageInfo>) packageManager
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

		// Scan the list
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);

			if (packageInfo.packageName.contains("com.priroto.adaptxt.addon.theme")) {
				Intent packageInstall = new Intent(context,
						KPTPkgHandlerService.class);
				packageInstall.setAction("addon_theme_installed");
				packageInstall.putExtra("com.priroto.adaptxt.beta.PACKAGE_NAME",
						packageInfo.packageName);
				packageInstall.setFlags(4);
				context.startService(packageInstall);
				result = true;
			}

		}

		return result;
	}

	/**
	 * Left empty: the tasks fetch the engine synchronously from the connector instead of waiting
	 * for this callback.
	 */
	@Override
	public void onServiceReady(CoreEngine coreEngine) {

	}

	/**
	 * One learn, unlearn or update job. actionType 0 means learn, 1 unlearn and 2 update, and
	 * packageKey doubles as the downloaded file's name.
	 */
	public class InstallRequest {
		int actionType;
		String url, packageKey, language;

		public InstallRequest(int actionType, String packageKey,
				String packageUrl, String packageLanguage) {
			this.actionType = actionType;
			this.packageKey = packageKey;
			this.url = packageUrl;
			this.language=packageLanguage;
		}
	}

	private static final String TAG = KPTPkgHandlerService.class.getSimpleName();

	/**
	 * Trend requests waiting for the running ThemeInstallTask, consumed FIFO by startNextTask.
	 */
	ArrayList<InstallRequest> installedQueue = new ArrayList<KPTPkgHandlerService.InstallRequest>();

	/**
	 * The listener is added only when this method creates the connector.
	 */
	private void startInstallTask(int actionType, String packageKey,
			String packageUrl,String packageLanguage) {
		if (coreProvider == null) {
			coreProvider = CoreServiceConnector
					.getInstance(getApplicationContext());

			coreProvider.addListener(this);
		}
		// queue implementation

		InstallRequest request = new InstallRequest(actionType, packageKey,
				packageUrl,packageLanguage);
		// This condition reduces to "a task exists and has not finished". In that case the request
		// is queued; otherwise a new task starts at once.
		if (themeTask != null
				&& !(themeTask == null || themeTask.getStatus() == AsyncTask.Status.FINISHED)) {
			Log.e(TAG, "addon info adding to task " + request.packageKey);
			installedQueue.add(request);
		} else {
			Log.e(TAG, "addon info new task " + request.packageKey);
			themeTask = new ThemeInstallTask(request);
			themeTask.execute();
		}

	}

	/**
	 * Does not download anything: the package must already exist at the derived path. Filename
	 * "de" maps to ".../Profile/Profile/Packages/DE_Android_KPT_smartphone.atp".
	 */
	private void downloadAndInstall(Intent intent) {
		String file_to_be_downloaded = intent.getStringExtra("filename");
		String curr_version = intent.getStringExtra("curr_version");
		String file_location = getFilesDir() + "/Profile/Profile/Packages/"
				+ file_to_be_downloaded.toUpperCase()
				+ "_Android_KPT_smartphone.atp";
		queueInstall(file_location, file_to_be_downloaded, curr_version);
	}

	/**
	 * Does nothing when extras or the filename are missing. Otherwise it starts an uninstall at
	 * once, or queues it while another uninstall is running.
	 */
	private void startUninstall(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}

		String filename = extras.getString("filename");

		if (filename != null) {
			if (this.coreProvider == null) {
				this.coreProvider = CoreServiceConnector
						.getInstance(getApplicationContext());
				this.coreProvider.addListener(this);
			}

			if (uninstallTask == null
					|| uninstallTask.getStatus() == AsyncTask.Status.FINISHED) {
				uninstallTask = new UninstallTask();
				uninstallTask.execute(filename);

			} else {
				pendingUninstalls.add(filename);
			}
		}
	}

	/**
	 * Starts an install at once if no task exists or the last one finished. Otherwise it queues
	 * the install for handleInstallResult to pick up later.
	 */
	private void queueInstall(String filePath, String packageName,
			String packageVersion) {
		if (filePath != null) {
			if (this.coreProvider == null) {
				this.coreProvider = CoreServiceConnector
						.getInstance(getApplicationContext());
				this.coreProvider.addListener(this);
			}

			if (addonInstallTask != null
					&& addonInstallTask.getStatus() != AsyncTask.Status.FINISHED) {
				QueuedAddon qa = new QueuedAddon(filePath, packageName,
						packageVersion);
				pendingQueue.add(qa);
			} else {
				addonInstallTask = new AddonInstallTask();
				addonInstallTask.execute(filePath, packageName, packageVersion);
			}

		}
	}

	/**
	 * Holds one waiting install's arguments. The constructor takes them in the order path, name,
	 * version.
	 */
	class QueuedAddon {
		private String name, version, path;

		public QueuedAddon(String path, String name, String version) {
			super();
			this.name = name;
			this.version = version;
			this.path = path;
		}

		public String getName() {
			return name;
		}

		public String getVersion() {
			return version;
		}

		public String getPath() {
			return path;
		}

	}

}
