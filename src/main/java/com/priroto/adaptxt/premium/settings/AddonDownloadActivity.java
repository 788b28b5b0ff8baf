/*
 * Drives a two-page horizontal pager of lists: the dictionaries the engine holds, read through
 * CoreServiceConnector, and the catalogue languages not yet installed. refreshList fills both; the
 * catalogue is read off the main thread, from a cached XML file or over HTTP, and
 * setDownloadedDicts maps each engine dictionary to its catalogue entry so that fillOffered can
 * leave installed ones out. Tapping an offered language runs an AddonDownloadListener task whose
 * progress reaches its row through an AddonDownloadItem; on success it starts
 * KPTPkgHandlerService, whose preference writes come back through onSharedPreferenceChanged. The
 * static accessors hand the private state to the listener and handler classes that work on it.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.priroto.adaptxt.premium.AdaptxtApplication;
import com.priroto.adaptxt.premium.KPTSetupWizardAddons;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.packageinstaller.KPTPkgHandlerService;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import app.core.AddonActivityHost;
import app.core.AddonDownloadHandler2;
import app.core.AddonDownloadHelper;
import app.core.AddonInstallHandler;
import app.core.AddonScrollWatcher;
import app.core.AddonSelectionRefreshRunnable;
import app.core.AddonSelectionRunnable;
import app.core.AddonStateClickListener;
import app.core.AddonUninstallClickListener;
import app.core.CoreEngine;
import app.core.CoreServiceConnector;
import app.core.DictionaryInfo;
import app.core.DownloadButtonClickListener;
import app.core.DownloadCancelListener;
import app.core.NotifyAdapterRunnable;

/**
 * The language store, the add-on manager's first tab. Its first page lists the dictionaries the
 * engine holds (a tap turns one on or off, a long tap removes it), its second the languages the
 * add-on server offers; a download stores the package file where the package service installs it
 * from and hands it the install. The add-on server's address is the preference ADDON_SERVER_KEY.
 */
public class AddonDownloadActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/** Preference holding the add-on server's address (default R.string.addon_server_url). */
	public static final String ADDON_SERVER_KEY = "addon_server_url";
	/** The catalogue as last fetched; deleted when the app is upgraded. */
	public static final String CATALOGUE_FILE = "popularaddons.xml";
	/**
	 * The only message value the scroll handler acts on; the helper classes get it from
	 * getScrollMessage.
	 */
	private static final int SCROLL_MESSAGE = 1;

	/**
	 * Shown, cancelable, from onCreate; nothing in this class dismisses it.
	 */
	public ProgressDialog progressDialog;
	public boolean installing;
	/**
	 * Set when a download starts and recomputed from downloadMap when one ends or the queue is
	 * cleared.
	 */
	public boolean downloading;
	/** Runs the page scroll checks (scroll messages) and posted work on the screen's thread. */
	public Handler handler;

	private SharedPreferences prefs;
	private CoreServiceConnector connector;
	private HorizontalScrollView scrollView;
	private ListView dictListView, addonListView;
	private BaseAdapter dictAdapter, addonAdapter;
	/** The engine's dictionaries (first page). */
	private DictionaryInfo[] addons = new DictionaryInfo[0];
	/**
	 * Display names in the same order as addons, so a row's position indexes both; the first
	 * page's adapter wraps this very list, so it is only cleared and refilled, never replaced.
	 */
	private final ArrayList<String> dictNames = new ArrayList<String>();
	/** The languages offered and not installed (second page). */
	private final ArrayList<String> addonNames = new ArrayList<String>();
	/** Names and files of the downloads handed to the package service, until installed. */
	private final ArrayList<String> queuedNames = new ArrayList<String>();
	/**
	 * Kept parallel to queuedNames: a download adds to both, a failure removes from both,
	 * clearDownloadQueue empties both.
	 */
	private final ArrayList<String> queuedFiles = new ArrayList<String>();
	/**
	 * The parsed catalogue; empty means not loaded, which makes refreshList read it again.
	 */
	private final List<KPTSetupWizardAddons.SetupAddonInfo> catalogue = new ArrayList<KPTSetupWizardAddons.SetupAddonInfo>();
	/**
	 * Keyed by package name: a dictionary found in the catalogue uses the catalogue's package
	 * name, any other uses its file name as the key.
	 */
	private final Map<String, AddonDownloadInfo> installedAddons = new HashMap<String, AddonDownloadInfo>();
	/**
	 * Running downloads keyed by file name; whether it is empty decides downloading.
	 */
	private final Map<String, AddonDownloadListener> downloadMap = new HashMap<String, AddonDownloadListener>();
	/**
	 * Running downloads keyed by title; a title present here shows progress and a cancel button on
	 * its row and blocks a second download of the same language.
	 */
	private final Map<String, AddonDownloadItem> pendingMap = new HashMap<String, AddonDownloadItem>();
	/**
	 * Takes the package service's preference keys as message objects; listsHandler gets an empty
	 * message once the catalogue is in.
	 */
	private Handler installHandler;
	private Handler listsHandler;
	private boolean queueIdle = true;
	private boolean dragging;
	private int status = -1;
	private int selectedIndex = -1;
	/**
	 * 1 is the dictionaries page and 2 the offered page; getScrollTarget turns it into a scroll
	 * offset.
	 */
	private int currentPage = 1;
	/**
	 * Starts at -1, which no scroll offset equals, so the first check always runs.
	 */
	private int lastScrollX = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addon_download);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		connector = CoreServiceConnector.getInstance(getApplicationContext());
		installHandler = new AddonInstallHandler(this);
		listsHandler = new AddonDownloadHandler2(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// a scroll check runs while the finger is down or the page still moves
				if (msg.what == SCROLL_MESSAGE && (dragging || scrollView.getScrollX() != lastScrollX)) {
					// Recording the offset first means the next message does nothing once the page
					// has stopped and the finger is up.
					lastScrollX = scrollView.getScrollX();
					new AddonScrollWatcher(AddonDownloadActivity.this).run();
				}
			}
		};
		scrollView = (HorizontalScrollView) findViewById(R.id.addon_scroll);
		dictListView = (ListView) findViewById(R.id.addon_dict_list);
		addonListView = (ListView) findViewById(R.id.addon_addon_list);
		// Each list is one screen wide, so the scroll view holds exactly two pages and the second
		// starts at one screen width.
		int width = getResources().getDisplayMetrics().widthPixels;
		dictListView.getLayoutParams().width = width;
		addonListView.getLayoutParams().width = width;
		scrollView.setOnTouchListener(new AddonDownloadHelper(this));
		findViewById(R.id.addon_page_installed).setOnClickListener(new app.core.DownloadHolder(this));
		findViewById(R.id.addon_page_available).setOnClickListener(new AddonActivityHost(this));
		findViewById(R.id.addon_refresh).setOnClickListener(new DownloadButtonClickListener(this));
		dictListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showStateDialog(position);
			}
		});
		dictListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				confirmUninstall(position);
				// Returning true consumes the long tap, so the state dialog of the short tap does
				// not open as well.
				return true;
			}
		});
		addonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes addonNames, the list the second page's adapter shows.
				download(addonNames.get(position));
			}
		});
		// Registered before the lists load so that no package-service write is missed while the
		// screen is open; onDestroy unregisters it.
		prefs.registerOnSharedPreferenceChangeListener(this);
		progressDialog = ProgressDialog.show(this, getText(R.string.title_wait), getString(R.string.addon_loading), true, true);
		// No adapter exists yet; refreshList only fills the name lists, and fillOffered skips its
		// redraw while addonAdapter is null.
		refreshList(this);
	}

	@Override
	protected void onDestroy() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		// Pairs with the getInstance call made in onCreate.
		connector.release();
		super.onDestroy();
	}

	/** The package service's progress: the install handler gets the changed key. */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("package_install".equals(key) || "package_in_queue".equals(key)) {
			// The changed key travels as the message's object, with what set to 0.
			installHandler.sendMessage(installHandler.obtainMessage(0, key));
			if ("package_install".equals(key)) {
				// the queue may have emptied in the same write
				installHandler.sendMessage(installHandler.obtainMessage(0, "package_in_queue"));
			}
		}
	}

	private void showStateDialog(int position) {
		// The row position is valid here because dictNames is built in the order of addons.
		DictionaryInfo dictionary = addons[position];
		new AlertDialog.Builder(this).setTitle(dictionary.getDictDisplayName())
				.setMessage(dictionary.isDictLoaded() ? R.string.addon_state_disable : R.string.addon_state_enable)
				.setPositiveButton(R.string.alert_dialog_ok, new AddonStateClickListener(this, position))
				.setNegativeButton(R.string.cancel, null).show();
	}

	private void confirmUninstall(int position) {
		DictionaryInfo dictionary = addons[position];
		String packageName = null;
		// The last installed entry whose file name matches wins; with no match the package name
		// stays null and is passed on as null.
		for (AddonDownloadInfo info : installedAddons.values()) {
			if (info.getFileName().equalsIgnoreCase(dictionary.getDictFileName())) {
				packageName = info.getPackageName();
			}
		}
		new AlertDialog.Builder(this).setTitle(dictionary.getDictDisplayName())
				.setMessage(R.string.addon_uninstall_confirm)
				.setPositiveButton(R.string.alert_dialog_ok, new AddonUninstallClickListener(this, packageName))
				.setNegativeButton(R.string.cancel, null).show();
	}

	/** Starts the download of an offered language, unless it runs already or does not fit this version. */
	private void download(String title) {
		KPTSetupWizardAddons.SetupAddonInfo info = null;
		// A linear search by title; with duplicate titles the last one found is used.
		for (KPTSetupWizardAddons.SetupAddonInfo offered : catalogue) {
			if (offered.getTitle().equals(title)) {
				info = offered;
			}
		}
		// Unknown titles and titles already downloading are ignored without a message.
		if (info == null || pendingMap.containsKey(title)) {
			return;
		}
		// An add-on whose required version does not fit this app's version_number only gets a
		// toast.
		if (!info.isCompatible(getString(R.string.version_number), info.getRequiredVersion())) {
			Toast.makeText(this, getString(R.string.UI_STRING_INAPP_SUBTEXT_2), Toast.LENGTH_SHORT).show();
			return;
		}
		AddonDownloadListener listener = new AddonDownloadListener(this, info);
		// The listener's item is made without an activity; it is given this one with the first
		// progress update.
		listener.activity = this;
		// Registered under two keys: the title for its row, the file name for the task itself.
		pendingMap.put(title, listener.item);
		downloadMap.put(info.getFileName(), listener);
		queuedNames.add(title);
		queuedFiles.add(info.getFileName());
		downloading = true;
		// Redrawing now shows the row's progress bar at 0 before any bytes arrive.
		addonAdapter.notifyDataSetChanged();
		handler.post(new AddonSelectionRunnable(listener));
		listener.execute();
	}

	/** Turns a dictionary on or off in the engine. */
	public void selectComponent(int componentId) {
		// While the service is not bound the engine is null and no dictionary is changed.
		CoreEngine engine = connector.getService();
		for (DictionaryInfo dictionary : addons) {
			if (engine != null && dictionary.getComponentId() == componentId) {
				if (dictionary.isDictLoaded()) {
					engine.removeComponent(componentId, dictionary);
				} else {
					engine.activateComponent(componentId, dictionary);
				}
				// Runs after each matching dictionary, so every dictionary sharing a component id
				// is toggled and refreshed.
				engine.refreshLocations();
			}
		}
	}

	/** The dictionaries the engine holds now. */
	public DictionaryInfo[] getDownloadedDicts() {
		CoreEngine engine = connector.getService();
		// A null engine and a null answer both become an empty array, so callers can loop without
		// checks.
		DictionaryInfo[] dictionaries = (engine == null) ? null : engine.getDictionaries();
		return dictionaries == null ? new DictionaryInfo[0] : dictionaries;
	}

	/**
	 * Reads the catalogue: the cached copy, else fetched from the add-on server. One element
	 * addon a language, with attributes package, file, title, version and requires (the oldest
	 * version of this app it works with).
	 */
	public static List<KPTSetupWizardAddons.SetupAddonInfo> readCatalogue(Context context) {
		List<KPTSetupWizardAddons.SetupAddonInfo> list = new ArrayList<KPTSetupWizardAddons.SetupAddonInfo>();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		File cache = new File(context.getFilesDir(), CATALOGUE_FILE);
		try {
			// A cached copy is used whatever its age; only a missing file triggers a fetch, and
			// compatibility_last_download_time then gets the current time.
			if (!cache.exists()) {
				fetch(serverUrl(context) + "/catalogue.xml", cache, null);
				prefs.edit().putLong("compatibility_last_download_time", System.currentTimeMillis()).commit();
			}
			// When the fetch failed there is no file, so the parse throws and lands in the catch
			// below.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(cache)
					.getElementsByTagName("addon");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				KPTSetupWizardAddons.SetupAddonInfo info = new KPTSetupWizardAddons.SetupAddonInfo(element.getAttribute("requires"));
				info.setPackageName(element.getAttribute("package"));
				info.setFileName(element.getAttribute("file"));
				info.setTitle(element.getAttribute("title"));
				info.setVersion(element.getAttribute("version"));
				list.add(info);
			}
		} catch (Exception e) {
			Log.e("AddonDownloadActivity", "no catalogue", e);
			cache.delete();
		}
		return list;
	}

	static String serverUrl(Context context) {
		// The server address can be changed through the preference; without it the app's built-in
		// address is used.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(ADDON_SERVER_KEY,
				context.getString(R.string.addon_server_url));
	}

	/** Copies what the address serves into the file; false (and no file) when it fails or is cancelled. */
	static boolean fetch(String address, File to, AddonDownloadListener task) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			// Five seconds each for connecting and for every read.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return false;
			}
			// -1 when the server sends no length; progress is then not reported.
			int length = connection.getContentLength();
			// Creates the Packages folders on the first download.
			to.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(to);
			byte[] buffer = new byte[1024];
			int total = 0;
			// Stops at the end of the stream or as soon as the task is cancelled.
			for (int n; (n = in.read(buffer)) > 0 && (task == null || !task.isCancelled());) {
				out.write(buffer, 0, n);
				total += n;
				if (task != null && length > 0) {
					// Percent done, for example 51200 of 204800 bytes gives 25.
					task.progress(total * 100 / length);
				}
			}
			out.close();
			in.close();
			connection.disconnect();
			// A cancelled download falls through to delete the partial file and return false.
			if (task == null || !task.isCancelled()) {
				return true;
			}
		} catch (Exception e) {
			Log.e("AddonDownloadActivity", "download failed: " + address, e);
		}
		to.delete();
		return false;
	}

	/** Reads the engine's dictionaries again, and the catalogue when it is not loaded. */
	public static void refreshList(final AddonDownloadActivity a) {
		// The dictionaries are read on the calling thread at once; only the catalogue read moves
		// off it.
		setDownloadedDicts(a, a.getDownloadedDicts());
		// A loaded catalogue is reused and only the offered list is rebuilt.
		if (!a.catalogue.isEmpty()) {
			a.fillOffered();
			return;
		}
		// readCatalogue may go to the network, so it runs in doInBackground; onPostExecute runs on
		// the main thread, where the lists can be changed.
		new AsyncTask<Void, Void, List<KPTSetupWizardAddons.SetupAddonInfo>>() {
			@Override
			protected List<KPTSetupWizardAddons.SetupAddonInfo> doInBackground(Void... params) {
				return readCatalogue(a);
			}

			@Override
			protected void onPostExecute(List<KPTSetupWizardAddons.SetupAddonInfo> result) {
				a.catalogue.clear();
				a.catalogue.addAll(result);
				// Read again now that the catalogue is there, so installed languages get their
				// catalogue package names and drop out of the offered list.
				setDownloadedDicts(a, a.getDownloadedDicts());
				a.fillOffered();
				a.checkAfterUpgrade();
				// listsHandler is told only after both lists are filled.
				a.listsHandler.sendEmptyMessage(0);
			}
		}.execute();
	}

	/** After an upgrade of this app, an installed language that no longer fits is told once. */
	private void checkAfterUpgrade() {
		// add_version marks an upgrade; it is cleared before the loop, so the check runs at most
		// once per upgrade.
		if (!prefs.getBoolean("add_version", false) || catalogue.isEmpty()) {
			return;
		}
		prefs.edit().putBoolean("add_version", false).commit();
		for (KPTSetupWizardAddons.SetupAddonInfo info : catalogue) {
			if (installedAddons.containsKey(info.getPackageName())
					&& !info.isCompatible(getString(R.string.version_number), info.getRequiredVersion())) {
				// Only the first unfit language is reported, and the flag is set even when
				// KPTAddonManager is not the parent.
				prefs.edit().putBoolean("base_update_incomaptible_dialog", true).commit();
				if (getParent() instanceof KPTAddonManager) {
					Handler manager = ((KPTAddonManager) getParent()).messageHandler;
					// The manager's handler gets the language's title as the message object.
					manager.sendMessage(manager.obtainMessage(0, info.getTitle()));
				}
				return;
			}
		}
	}

	private void fillOffered() {
		addonNames.clear();
		for (KPTSetupWizardAddons.SetupAddonInfo info : catalogue) {
			// The key is a package name, which matches only when setDownloadedDicts found the
			// dictionary in the catalogue.
			if (!installedAddons.containsKey(info.getPackageName())) {
				addonNames.add(info.getTitle());
			}
		}
		// Before the adapters exist the list is only filled, with nothing to redraw.
		if (addonAdapter != null) {
			addonAdapter.notifyDataSetChanged();
			dictAdapter.notifyDataSetChanged();
		}
	}

	// ---- what the screen's listeners and handlers read and set

	public static void setSelectedIndex(AddonDownloadActivity a, int index) {
		a.selectedIndex = index;
	}

	public static ListView getPrimaryListView(AddonDownloadActivity a) {
		return a.dictListView;
	}

	public static ListView getSecondaryListView(AddonDownloadActivity a) {
		return a.addonListView;
	}

	/**
	 * Each call builds a new adapter and replaces the stored one.
	 */
	public static ListAdapter getPrimaryAdapter(AddonDownloadActivity a) {
		return createDictAdapter(a);
	}

	public static ListAdapter getSecondaryAdapter(AddonDownloadActivity a) {
		return createAddonAdapter(a);
	}

	public static SharedPreferences getPrefs(AddonDownloadActivity a) {
		return a.prefs;
	}

	public static SharedPreferences getPreferences(AddonDownloadActivity a) {
		return a.prefs;
	}

	public static void setQueueIdle(AddonDownloadActivity a, boolean idle) {
		a.queueIdle = idle;
	}

	public static AddonDownloadActivity getDownloader(AddonDownloadActivity a) {
		return a;
	}

	/** Takes the engine's dictionaries as the first page, and which offered languages are installed. */
	public static void setDownloadedDicts(AddonDownloadActivity a, DictionaryInfo[] dictionaries) {
		// addons and dictNames are set together so their indices match; installedAddons is rebuilt
		// from scratch on every call.
		a.addons = dictionaries;
		a.dictNames.clear();
		a.installedAddons.clear();
		for (DictionaryInfo dictionary : dictionaries) {
			a.dictNames.add(dictionary.getDictDisplayName());
			// An entry made from the dictionary alone, with its file name standing in as the
			// package name.
			AddonDownloadInfo installed = new AddonDownloadInfo();
			installed.setPackageName(dictionary.getDictFileName());
			installed.setFileName(dictionary.getDictFileName());
			installed.setTitle(dictionary.getDictDisplayName());
			installed.setVersion(String.valueOf(dictionary.getDictVersion()));
			for (KPTSetupWizardAddons.SetupAddonInfo info : a.catalogue) {
				// Matched without regard to case, so a catalogue file en_us matches a dictionary
				// file EN_US.
				if (info.getFileName().equalsIgnoreCase(dictionary.getDictFileName())) {
					installed = info;
				}
			}
			a.installedAddons.put(installed.getPackageName(), installed);
		}
	}

	public static Iterable<DictionaryInfo> getDictionaries(AddonDownloadActivity a) {
		// A fixed-size list view of the current array.
		return Arrays.asList(a.addons);
	}

	public static DictionaryInfo[] getAddons(AddonDownloadActivity a) {
		return a.addons;
	}

	public static List<String> getDictFiles(AddonDownloadActivity a) {
		// The live list itself, not a copy, as with the other list getters.
		return a.queuedFiles;
	}

	public static List<String> getDictDisplayNames(AddonDownloadActivity a) {
		return a.queuedNames;
	}

	public static List<String> getAddonDisplayNames(AddonDownloadActivity a) {
		return a.addonNames;
	}

	public static void clearDownloadQueue(AddonDownloadActivity a) {
		a.queuedNames.clear();
		a.queuedFiles.clear();
		// Clearing the queue stops no download; downloading stays true while downloadMap still
		// holds one.
		a.downloading = !a.downloadMap.isEmpty();
	}

	public static void setStatus(AddonDownloadActivity a, int status) {
		a.status = status;
	}

	public static ListView getDictListView(AddonDownloadActivity a) {
		return a.dictListView;
	}

	public static ListView getAddonListView(AddonDownloadActivity a) {
		return a.addonListView;
	}

	/** The first page's adapter: the engine's dictionaries, checked when loaded. */
	public static ListAdapter createDictAdapter(final AddonDownloadActivity a) {
		// Refreshed first so the adapter starts from what the engine holds now.
		setDownloadedDicts(a, a.getDownloadedDicts());
		// The adapter wraps dictNames itself, so a redraw after setDownloadedDicts shows the new
		// names.
		a.dictAdapter = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_checked, a.dictNames) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
				// The bounds check keeps a row from reading past addons if it is shorter than the
				// list shown.
				row.setChecked(position < a.addons.length && a.addons[position].isDictLoaded());
				return row;
			}
		};
		return a.dictAdapter;
	}

	/** The second page's adapter: the languages offered, with a download's progress and cancel button. */
	public static ListAdapter createAddonAdapter(final AddonDownloadActivity a) {
		a.fillOffered();
		a.addonAdapter = new ArrayAdapter<String>(a, R.layout.addon_row, R.id.addon_name, a.addonNames) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				String title = a.addonNames.get(position);
				// A row shows progress only while its title has a pending download.
				AddonDownloadItem item = a.pendingMap.get(title);
				ProgressBar bar = (ProgressBar) row.findViewById(R.id.addon_progress);
				row.findViewById(R.id.addon_progress_row).setVisibility(item == null ? View.GONE : View.VISIBLE);
				if (item != null) {
					// The item keeps the bar of whichever row drew it last, since ArrayAdapter
					// reuses row views.
					item.progressBar = bar;
					bar.setIndeterminate(false);
					bar.setMax(100);
					bar.setProgress(item.progress);
					// A new holder on every drawing ties the cancel button to this row's item.
					DownloadHolder holder = new DownloadHolder();
					holder.activity = a;
					holder.item = item;
					row.findViewById(R.id.addon_cancel).setOnClickListener(
							new DownloadCancelListener(holder, item.fileName, title));
				}
				return row;
			}
		};
		return a.addonAdapter;
	}

	public static BaseAdapter getDictAdapter(AddonDownloadActivity a) {
		return a.dictAdapter;
	}

	public static BaseAdapter getAddonAdapter(AddonDownloadActivity a) {
		return a.addonAdapter;
	}

	public static BaseAdapter getInstalledAdapter(AddonDownloadActivity a) {
		return a.dictAdapter;
	}

	public static BaseAdapter getDownloadAdapter(AddonDownloadActivity a) {
		return a.addonAdapter;
	}

	public static BaseAdapter getAdapter(AddonDownloadActivity a) {
		return a.addonAdapter;
	}

	/** Whether the second page (the languages offered) is the one shown. */
	public static boolean isAdapterShown(AddonDownloadActivity a) {
		return a.currentPage == 2;
	}

	public static HorizontalScrollView getScrollView(AddonDownloadActivity a) {
		return a.scrollView;
	}

	/** Where the current page starts. */
	public static int getScrollTarget(AddonDownloadActivity a) {
		// Page 1 starts at 0 and page 2 at one page width, 720 on a screen 720 pixels wide.
		return (a.currentPage - 1) * getPageWidth(a);
	}

	public static void setCurrentPage(AddonDownloadActivity a, int page) {
		a.currentPage = page;
	}

	public static int getScrollMessage(AddonDownloadActivity a) {
		return SCROLL_MESSAGE;
	}

	public static boolean isDragging(AddonDownloadActivity a) {
		return a.dragging;
	}

	public static void setDragging(AddonDownloadActivity a, boolean dragging) {
		a.dragging = dragging;
	}

	public static int getPageWidth(AddonDownloadActivity a) {
		// The width set on the lists in onCreate, one screen wide.
		return a.dictListView.getLayoutParams().width;
	}

	public static ListView getListView(AddonDownloadActivity a) {
		return a.addonListView;
	}

	public static ListView getOtherListView(AddonDownloadActivity a) {
		return a.dictListView;
	}

	public static List<String> getItemNames(AddonDownloadActivity a) {
		return a.addonNames;
	}

	public static List<String> getOtherItemNames(AddonDownloadActivity a) {
		return a.dictNames;
	}

	public static AddonDownloadActivity getDictionaryManager(AddonDownloadActivity a) {
		return a;
	}

	public static Map<String, AddonDownloadInfo> getInstalledAddons(AddonDownloadActivity a) {
		return a.installedAddons;
	}

	public static Handler getHandler(AddonDownloadActivity a) {
		return a.handler;
	}

	public static Map<String, AddonDownloadListener> getDownloadMap(AddonDownloadActivity a) {
		return a.downloadMap;
	}

	public static Map<String, AddonDownloadItem> getPendingMap(AddonDownloadActivity a) {
		return a.pendingMap;
	}

	/** Drops the cached catalogue and reads it from the server again. */
	public static void reloadCatalogue(AddonDownloadActivity a) {
		// Deleting the file makes readCatalogue fetch, and clearing the list makes refreshList
		// read.
		new File(a.getFilesDir(), CATALOGUE_FILE).delete();
		a.catalogue.clear();
		refreshList(a);
	}

	// ---- the add-ons

	/** What is known of an add-on: its package, package file, version and title. */
	public static class AddonDownloadInfo {
		private String packageName, fileName, version, title;

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	/** A download under way: its name, progress and the progress bar of its row. */
	public static class AddonDownloadItem {
		/**
		 * Null until the first progress update; until then progress is stored but no row is
		 * redrawn.
		 */
		public AddonDownloadActivity activity;
		public ProgressBar progressBar;
		final String name, fileName;
		/**
		 * From 0 to 100, the last percent reported.
		 */
		int progress;

		AddonDownloadItem(AddonDownloadActivity activity, String name, String fileName) {
			this.activity = activity;
			this.name = name;
			this.fileName = fileName;
		}

		public String getName() {
			return name;
		}

		void setProgress(int progress) {
			this.progress = progress;
			if (activity != null) {
				// runOnUiThread runs the redraw at once when already on the main thread, where
				// onProgressUpdate calls this.
				activity.runOnUiThread(new NotifyAdapterRunnable(this));
			}
		}
	}

	/** The row of a download: the screen and the download it shows. */
	public static class DownloadHolder {
		public AddonDownloadActivity activity;
		public AddonDownloadItem item;
	}

	/**
	 * Downloads a language's package file to where the package service installs it from
	 * (files/Profile/Profile/Packages/NAME_Android_KPT_smartphone.atp), then hands it the install.
	 */
	public static class AddonDownloadListener extends AsyncTask<Void, Integer, Boolean> {
		public AddonDownloadActivity activity;
		protected final Context context;
		protected final AddonDownloadInfo info;
		/**
		 * Made without an activity; onProgressUpdate gives it the listener's activity.
		 */
		final AddonDownloadItem item;

		public AddonDownloadListener(Context context, AddonDownloadInfo info) {
			this.context = context;
			this.info = info;
			// The file name is marked pending in the application as soon as the task is made; a
			// failure or cancel removes it, and a success also adds it to the installed ids.
			this.item = new AddonDownloadItem(null, info.getTitle(), info.getFileName());
			((AdaptxtApplication) context.getApplicationContext()).getPendingAddonIds().add(info.getFileName());
		}

		public static AddonDownloadItem getAddonInfo(AddonDownloadListener listener) {
			return listener.item;
		}

		public File packageFile() {
			// Upper-cased, so file en_us gives
			// Profile/Profile/Packages/EN_US_Android_KPT_smartphone.atp under the app's files
			// folder.
			return new File(context.getFilesDir(), "Profile/Profile/Packages/" + info.getFileName().toUpperCase()
					+ "_Android_KPT_smartphone.atp");
		}

		void progress(int percent) {
			// Called by fetch on the worker thread; publishProgress delivers the value to
			// onProgressUpdate on the main thread.
			publishProgress(percent);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The package is the server address plus the file name and .atp; passing this task
			// lets fetch report progress and stop on cancel.
			return fetch(serverUrl(context) + "/" + info.getFileName() + ".atp", packageFile(), this);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			item.activity = activity;
			item.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean done) {
			AdaptxtApplication app = (AdaptxtApplication) context.getApplicationContext();
			// Success hands the file to the package service, with the file name and catalogue
			// version as extras.
			if (done) {
				app.getInstalledAddonIds().add(info.getFileName());
				Intent install = new Intent(context, KPTPkgHandlerService.class);
				install.setAction("download_install");
				install.putExtra("filename", info.getFileName());
				install.putExtra("curr_version", info.getVersion());
				context.startService(install);
			} else {
				app.getPendingAddonIds().remove(info.getFileName());
			}
			// Without an activity the application's id lists are still updated, but no screen list
			// is touched.
			if (activity != null) {
				activity.pendingMap.remove(info.getTitle());
				activity.downloadMap.remove(info.getFileName());
				activity.downloading = !activity.downloadMap.isEmpty();
				if (!done) {
					// A finished download stays in queuedNames and queuedFiles; only a failure
					// removes it here.
					activity.queuedNames.remove(info.getTitle());
					activity.queuedFiles.remove(info.getFileName());
					Toast.makeText(activity, activity.getString(R.string.addon_download_failed), Toast.LENGTH_SHORT).show();
				}
				activity.addonAdapter.notifyDataSetChanged();
				activity.handler.post(new AddonSelectionRefreshRunnable(this));
			}
		}

		@Override
		protected void onCancelled() {
			((AdaptxtApplication) context.getApplicationContext()).getPendingAddonIds().remove(info.getFileName());
			packageFile().delete();
		}
	}
}
