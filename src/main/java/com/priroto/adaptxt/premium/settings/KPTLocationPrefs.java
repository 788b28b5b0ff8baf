/*
 * Lets the user pick one place, either by typing a city into an autocomplete field backed by a
 * remote place search or by taking the device's current position, then downloads that place's word
 * file and installs it into the core engine. Suggestions come from queryPlaces, and a chosen
 * suggestion runs FetchPlaceTask, which resolves details and then downloads, unzips and installs.
 * The GPS path runs CurrentLocationTask and then DownloadLocationTask. Installed places live in
 * the "location_installed_prefs" store as displayName -> "id|path", which drives the saved list
 * and whether the input is enabled. Each task puts the core into maintenance mode while it works
 * and refreshes its locations afterwards.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.adaptxt.premium.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.core.ClearTextTouchListener;
import app.core.ConnectivityClickListener;
import app.core.LocationDismissListener;
import app.core.LocationSettingsClickListener;
import app.core.CoreEngine;
import core.CancelClickListener;
import app.core.PrefsMessageHandler;
import app.core.CoreServiceConnector;
import app.core.ServiceReadyListener;
import app.core.LocationItemClickListener;
import app.core.NameInputClickListener;
import app.core.LocationFilter;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own autocomplete item listener and also the listener that receives the core
 * engine once the connector reports it ready.
 */
public class KPTLocationPrefs extends Activity implements AdapterView.OnItemClickListener,
        ServiceReadyListener {

    /**
     * The default shared preferences. They hold the server URL overrides and the
     * "maintanence_mode" flag.
     */
    private SharedPreferences prefs;
    private AutoCompleteTextView locationInput;
    private CoreEngine core;
    private CoreServiceConnector coreManager;
    private GPSTracker gps;
    private boolean coreReady;
    private boolean gpsEnabled;

    /**
     * Background downloads post to this handler, with what 0, when a download answers 200.
     */
    Handler handler = new PrefsMessageHandler(this);

    private Drawable invalidIcon, validIcon;

    private ListView savedLocationList;
    private TextView setLocButton;

    /**
     * Keys of "location_installed_prefs", meaning the display names of installed places. Reloaded
     * after every install or removal and read directly by SavedLocationAdapter.
     */
    private String[] installedLocations;

    /**
     * Maps each suggestion description from the last queryPlaces call to its place reference. It
     * is reset to null at the start of every query, so onItemClick only finds references from the
     * latest result.
     */
    private HashMap<String, String> placeReferences;

    /**
     * The absolute path of the app's files directory. Downloaded zips and extracted word files are
     * written here.
     */
    public String filesPath;

    /**
     * Shared by all tasks. Each task's onPreExecute replaces it, and onPause dismisses whatever is
     * showing.
     */
    public ProgressDialog progressDialog;

    private SavedLocationAdapter savedLocationAdapter;

    /**
     * The latest running fetch and removal tasks, kept so onResume can show the progress dialog
     * again while they still run.
     */
    private FetchPlaceTask fetchTask;
    private RemoveLocationTask removeTask;

    /**
     * Default base URL for the word-file download. WORD_SERVER_KEY in the default preferences
     * replaces it when set.
     */
    private static String downloadUrl = "http://203.0.113.10:8080/lbslatest/rest/lbs/getfile/";

    /** Settings (default preferences) that point the location-word server and the place search elsewhere. */
    public static final String WORD_SERVER_KEY = "location_word_server_url";
    public static final String PLACE_SEARCH_KEY = "place_search_url";
    /**
     * Default base for the place autocomplete and details calls, used unless PLACE_SEARCH_KEY is
     * set. The "/autocomplete/json" and "/details/json" paths are appended to it.
     */
    private static String placeSearchUrl = "https://maps.googleapis.com/maps/api/place";

    /**
     * Wires up the views. The input starts with the invalid icon on its right, and the icon
     * switches to valid once a suggestion or the current location is picked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_sugg_layout);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        filesPath = this.getFilesDir().getAbsolutePath();
        gps = new GPSTracker(this);

        locationInput = (AutoCompleteTextView) findViewById(R.id.enter_loc);
        invalidIcon = getResources().getDrawable(R.drawable.invalid_entry);
        invalidIcon.setBounds(0, 0, invalidIcon.getIntrinsicWidth(),
                invalidIcon.getIntrinsicHeight());

        validIcon = getResources().getDrawable(R.drawable.valid_entry);
        validIcon.setBounds(0, 0, invalidIcon.getIntrinsicWidth(), invalidIcon.getIntrinsicHeight());
        // The right-hand compound drawable is the one DrawableTouchListener hit-tests, so it must
        // be set before such a listener is built from this view.
        locationInput.setCompoundDrawables(null, null, invalidIcon, null);
        LocationListAdapter adapter = new LocationListAdapter(this, android.R.layout.simple_dropdown_item_1line);
        locationInput.setAdapter(adapter);
        locationInput.setOnItemClickListener(this);

        // The touch listener receives the activity and the input, so it can act on both.
        locationInput.setOnTouchListener(new ClearTextTouchListener(this, locationInput));
        savedLocationList = (ListView) findViewById(R.id.saved_location_list);
        setLocButton = (TextView) findViewById(R.id.set_loc);

        // Must run before SavedLocationAdapter is attached, because the adapter's getCount reads
        // this array.
        installedLocations = loadInstalledLocations();
        savedLocationAdapter = new SavedLocationAdapter(this);
        savedLocationList.setAdapter(savedLocationAdapter);

        setLocButton.setOnClickListener(new ConnectivityClickListener(this));
    }

    private void showInfoDialog() {
        AlertDialog.Builder infoDialog = new AlertDialog.Builder(this);
        infoDialog.setTitle(R.string.UI_STRING_DIALOG_TITLE_7_300);
        infoDialog.setMessage(R.string.UI_STRING_DIALOG_MESSAGE_6_300);
        infoDialog.setPositiveButton(R.string.alert_dialog_ok, new LocationDismissListener(this));
        AlertDialog dialog = infoDialog.create();
        dialog.show();
    }

    @Override
    public void onServiceReady(CoreEngine engine) {
        // core is ready / available
        core = engine;
        initCore();

    }

    /**
     * Gets the core from the shared connector on the first resume. If the service is not bound
     * yet, registers for onServiceReady instead, and onServiceReady then runs initCore.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (coreManager == null) {
            coreManager = CoreServiceConnector.getInstance(getApplicationContext());
            core = coreManager.getService();
            if (core != null) {
                initCore();
            }
        }
        if (core == null) {
            coreManager.addListener(this);
        }

        // Downloads and unzips write into filesPath, so the directory is created if it is missing.
        File directory = new File(filesPath);
        if (!directory.exists()) {
            directory.mkdir();
        }
        // onPause dismisses the progress dialog, so if a removal or fetch is still running when
        // the user comes back, the same dialog is shown again.
        if (removeTask != null && removeTask.getStatus() == AsyncTask.Status.RUNNING && progressDialog != null
                && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (fetchTask != null && fetchTask.getStatus() == AsyncTask.Status.RUNNING && progressDialog != null
                && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        installedLocations = loadInstalledLocations();
        showGpsPromptIfDisabled();

        String[] locations = loadInstalledLocations();
        // With at least one place installed, the input is locked: disabled and not focusable, with
        // the TEXTBOX_2 hint. With none, it is open for typing and uses the TEXTBOX_1 hint.
        if (locations != null && locations.length >= 1) {
            locationInput.setHint(R.string.UI_STRING_TEXTBOX_2_300);
            locationInput.setEnabled(false);
            locationInput.setClickable(true);
            locationInput.setFocusable(false);
            locationInput.clearFocus();
        } else {
            locationInput.setHint(R.string.UI_STRING_TEXTBOX_1_300);
            locationInput.setEnabled(true);
            locationInput.setClickable(true);
            locationInput.setFocusable(true);
            locationInput.clearFocus();
        }
        locationInput.clearComposingText();
        savedLocationAdapter.notifyDataSetChanged();

        if (savedLocationAdapter != null) {
            savedLocationAdapter.notifyDataSetChanged();
        }
        locationInput.clearListSelection();
    }

    /**
     * Re-reads the provider state into gpsEnabled. If no provider is on, shows a dialog whose OK
     * leads to location settings. Returns true only when that dialog was shown.
     */
    private boolean showGpsPromptIfDisabled() {
        boolean shown = false;
        gpsEnabled = gps.checkProvidersEnabled();
        if (!gpsEnabled) {
            AlertDialog.Builder infoDialog = new AlertDialog.Builder(this);
            infoDialog.setTitle(R.string.UI_STRING_DIALOG_TITLE_3_300);
            infoDialog.setMessage(R.string.UI_STRING_DIALOG_MESSAGE_3_300);
            infoDialog.setPositiveButton(R.string.alert_dialog_ok, new LocationSettingsClickListener(
                    this));
            infoDialog.setNegativeButton(R.string.alert_dialog_cancel, new CancelClickListener(this));
            AlertDialog dialog = infoDialog.create();
            dialog.show();
            shown = true;
        }
        return shown;
    }

    /**
     * The key set of "location_installed_prefs" as an array. An empty store gives a zero-length
     * array, never null.
     */
    private String[] loadInstalledLocations() {
        Map<String, ?> entries = getSharedPreferences("location_installed_prefs", 0).getAll();
        return entries.keySet().toArray(new String[entries.size()]);
    }

    /**
     * Downloads the place's zip to filesPath/<placeId>.zip and returns that path. Returns null on
     * any failure, on a non-200 status, or when <placeId>.txt already exists, in which case no
     * request is made. Called on a background thread.
     */
    protected String downloadLocationFile(LocationInfo location) {
        String zipPath = null;
        String locationId = location.placeId;
        zipPath = filesPath + File.separator + locationId + ".zip";
        String txtPath = filesPath + File.separator + locationId + ".txt";
        File txtFile = new File(txtPath);
        File zipFile = new File(zipPath);
        // This mutates the caller's LocationInfo. Spaces become %20 so the name can go into the
        // query string, for example "New York" becomes "New%20York".
        location.placeName = location.placeName.replaceAll(" ", "%20");

        if (!txtFile.exists()) {
            // The resulting URL has the form base?city=New%20York&country=US&lat=<lat>&long=<lng>.
            // Latitude and longitude are the strings from LocationInfo, which default to "NOT".
            StringBuffer buffer = new StringBuffer(prefs.getString(WORD_SERVER_KEY, downloadUrl));
            buffer.append("?city=" + location.placeName + "&country=" + location.countryCode);
            buffer.append("&lat=" + location.latitude + "&long=" + location.longitude);
            Log.e("KPTLocationPrefs", "URL: " + buffer);
            HttpResponse httpResponse = null;

            BasicHttpParams params = new BasicHttpParams();
            // Both the connect timeout and the read timeout are 5 seconds, so a server that does
            // not answer fails the task within seconds instead of hanging the dialog.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);

            HttpClient httpclient = new DefaultHttpClient(params);
            HttpGet httpGet = new HttpGet(buffer.toString());
            httpGet.setHeader("Content-Type", "application/zip");
            try {
                httpResponse = httpclient.execute(httpGet);
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                if (responseCode == 200) {

                    // Notify the main thread handler
                    handler.sendEmptyMessage(0);

                    // Saving downloaded zip file to disk.
                    try {
                        OutputStream output = new FileOutputStream(zipFile);
                        InputStream input = httpResponse.getEntity().getContent();
                        byte[] buffer2 = new byte[1024];
                        int read;
                        while ((read = input.read(buffer2)) != -1) {
                            output.write(buffer2, 0, read);
                        }
                        // The whole response body is copied in 1024-byte chunks before the path is
                        // returned. The caller unzips this file and then deletes it.
                        return zipPath;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    Log.e("KPTLocationPrefs", "get File response failed " + responseCode);
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Installs the place resolved from GPS. CurrentLocationTask starts it, and the place's
     * displayName becomes the installed key.
     */
    public class DownloadLocationTask extends AsyncTask<LocationInfo, Void, Void> {

        private LocationInfo location = null;
        /**
         * Written on the background thread and read in onPostExecute. It stays false unless
         * installLocationFile reports a successful load.
         */
        public boolean success = false;

        @Override
        protected void onPreExecute() {
            String message = getString(R.string.UI_STRING_DIALOG_MESSAGE_8_300);
            progressDialog = ProgressDialog
                    .show(KPTLocationPrefs.this, null, message, true, false);
            // Maintenance mode and the persisted "maintanence_mode" flag are set only when a core
            // exists, but onPostExecute always clears the flag.
            if (core != null) {
                core.setMaintenanceMode(true);
                SharedPreferences.Editor prefs = KPTLocationPrefs.this.prefs.edit();
                prefs.putBoolean("maintanence_mode", true);
                prefs.commit();
            }

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(LocationInfo... params) {
            location = params[0];
            // Applies the same street test as CurrentLocationTask: a missing street, or one
            // containing the text "null", makes the task fail without any network call.
            if (location == null || location.street == null || location.street.contains("null")) {
                success = false;
            } else {
                try {
                    String zipfile = downloadLocationFile(location);
                    Log.e("KPTLocationPrefs", "zipfile " + zipfile);
                    if (zipfile != null) {
                        File txtFile = unzipFile(zipfile);
                        // The zip is deleted once extraction has been tried, whatever the result.
                        // Only the extracted word file stays on disk.
                        new File(zipfile).delete();
                        if (txtFile != null) {
                            success = installLocationFile(txtFile, location.displayName);
                        }
                    } else {
                        success = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread. It ends maintenance mode, refreshes the core's locations, resets
         * the input's icon and hint, and shows the failure toast when nothing was installed.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (core != null) {
                core.setMaintenanceMode(false);
                core.refreshLocations();
            }
            SharedPreferences.Editor prefs = KPTLocationPrefs.this.prefs.edit();
            prefs.putBoolean("maintanence_mode", false);
            prefs.commit();

            SharedPreferences installed = getSharedPreferences("location_installed_prefs", 0);
            locationInput.setCompoundDrawables(null, null, invalidIcon, null);
            if (success) {
                locationInput.clearComposingText();
                locationInput.setText("");
            }

            // When exactly one place is installed the input is locked. Any other count, including
            // zero, leaves it editable.
            if (installed.getAll().size() == 1) {
                locationInput.setEnabled(false);
                String[] locations = getInstalledLocations(KPTLocationPrefs.this);
                if (locations != null && locations.length >= 1) {
                    locationInput.setHint(R.string.UI_STRING_TEXTBOX_2_300);
                } else {
                    locationInput.setHint(R.string.UI_STRING_TEXTBOX_1_300);
                }
                locationInput.setClickable(true);
                locationInput.setFocusable(false);
            } else {
                locationInput.setEnabled(true);
                locationInput.setHint(R.string.UI_STRING_TEXTBOX_1_300);
                locationInput.setClickable(true);
                locationInput.setFocusable(true);
                locationInput.setFocusableInTouchMode(true);
            }

            savedLocationAdapter.notifyDataSetChanged();

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (!success) {
                Toast.makeText(
                        getApplicationContext(),
                        KPTLocationPrefs.this.getResources().getString(
                                R.string.UI_STRING_TOAST_MESSAGE_9_300), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Loads the extracted file into the core. Only when loading succeeds does it record destId ->
     * "<id>|<absolute path>" in "location_installed_prefs" and reload installedLocations. Returns
     * false when the core is null or the file is missing.
     */
    private boolean installLocationFile(File src, String destId) {
        boolean loadStatus = false;
        if (core != null) {
            // The id is the file name up to its first dot, so "12345.txt" gives "12345".
            // removeLocationEntry later passes this id back to the core.
            String locationId = src.getName().substring(0, src.getName().indexOf("."));

            if (src.exists()) {
                loadStatus = core.loadLocationFile(src.getAbsolutePath(), locationId);
                if (!loadStatus) {
                    Log.e("KPTLocationPrefs", "LOAD LOCATION FILE FAILED");
                } else {
                    SharedPreferences installedPrefs = getSharedPreferences(
                            "location_installed_prefs", 0);
                    // The "|" separator is what removeLocationEntry splits on, and it expects
                    // exactly two tokens.
                    installedPrefs.edit().putString(destId, locationId + "|" + src.getAbsolutePath())
                            .commit();
                    installedLocations = loadInstalledLocations();
                }
            }
        } else {
            Log.e("KPTLocationPrefs", "CORE IS NULL");
        }
        return loadStatus;
    }

    /**
     * Checks the core up to three times. The first retry comes after resetCore. The second comes
     * after wiping filesDir/Profile, reinstalling the core from assets and starting
     * LocationIntentService. It only logs if all three checks fail.
     */
    private void initCore() {
        coreReady = core.isCoreReady(KPTLocationPrefs.this);
        if (!coreReady) {
            core.resetCore();
            coreReady = core.isCoreReady(KPTLocationPrefs.this);
            if (!coreReady) {
                // clear the profile and reinstall the core
                try {
                    // deleteRecursively empties the Profile folder, and the following delete
                    // removes the now-empty folder itself. Any exception here is swallowed, so the
                    // final check still runs.
                    String rootPath = getFilesDir().getAbsolutePath() + "/Profile";
                    File profile = new File(rootPath);
                    deleteRecursively(profile);
                    profile.delete();
                    core.installCore(getFilesDir().getAbsolutePath(), getAssets());
                    // the fresh engine gets the saved locations again
                    startService(new Intent(this, LocationIntentService.class));
                    try {
                        // Blocks the calling thread for 2 seconds before the third check.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                } catch (Exception e) {

                }
                coreReady = core.isCoreReady(KPTLocationPrefs.this);
                if (!coreReady) {
                    Log.e("MS",
                            "ADDON INSTALL ACTIVITY ***** CORE INITIALIZATION FAILED EVEN AFTER 3 ATTEMPTS, FORCE DESTROY CORE ANDAFTER CLEARING INTERNAL FILES ****** ");
                }
            }
        }
    }

    /**
     * True when any network whose type name is WIFI or MOBILE (case-insensitive) reports
     * connected. Every other network type is ignored.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean isWifi = false;
        boolean isMobile = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    isWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    isMobile = true;
        }
        return isWifi || isMobile;
    }

    /**
     * The user may have just changed location settings, so the cached provider state is refreshed
     * when a launched activity returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        gpsEnabled = gps.checkProvidersEnabled();
    }

    /**
     * Extracts every entry next to the zip and returns the absolute File of the last entry
     * processed. Returns null when the zip is missing, an entry fails to extract, or an entry
     * resolves outside the zip's folder.
     */
    private File unzipFile(String zipPath) throws IOException {
        File dstFile = null;
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            ZipFile zip = new ZipFile(zipFile);

            File parent = new File(zipFile.getParentFile().getAbsolutePath());
            parent.mkdir();
            String parentPath = parent.getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zip.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                File destFile = new File(parent, entryName);
                String destPath = destFile.getCanonicalPath();
                // Compares canonical paths, so an entry named "../x.txt" resolves above parentPath
                // and makes the method close the zip and return null before anything is written.
                if (!destPath.equals(parentPath)
                        && !destPath.startsWith(parentPath + File.separator)) {
                    zip.close();
                    return null;
                }

                destFile.getParentFile().mkdirs();
                // Overwritten for every entry, so only the last entry's path is returned. Callers
                // install that file, so the archive is expected to end with the word file.
                dstFile = destFile.getAbsoluteFile();

                if (!entry.isDirectory()) {
                    if (!extractEntry(destFile, entry, zip)) {
                        return null;
                    }
                } else {
                    destFile.mkdirs();
                }
            }

            zip.close();

        }
        return dstFile;
    }

    /**
     * Copies one entry to destFile through 1024-byte buffered streams. Returns false, with the
     * error printed, on any IOException.
     */
    private boolean extractEntry(File destFile, ZipEntry entry, ZipFile zip) {
        try {
            int BUFFER = 1024;
            BufferedInputStream is = new BufferedInputStream(zip.getInputStream(entry), BUFFER);
            int currentByte;
            byte[] data = new byte[BUFFER];
            FileOutputStream fos = new FileOutputStream(destFile);
            BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
            while ((currentByte = is.read(data, 0, BUFFER)) > 0) {
                dest.write(data, 0, currentByte);
            }
            is.close();
            dest.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Installs a place picked from the suggestions. params[0] is its reference and params[1] its
     * description, which becomes the installed key.
     */
    public class FetchPlaceTask extends AsyncTask<String, Void, Void> {

        public boolean success;

        @Override
        protected void onPreExecute() {
            String message = getString(R.string.UI_STRING_DIALOG_MESSAGE_8_300);
            progressDialog = ProgressDialog.show(KPTLocationPrefs.this, KPTLocationPrefs.this
                    .getResources().getText(R.string.title_wait), message, true, false);
            if (core != null) {
                core.setMaintenanceMode(true);
                SharedPreferences.Editor prefs = KPTLocationPrefs.this.prefs.edit();
                prefs.putBoolean("maintanence_mode", true);
                prefs.commit();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Runs the details lookup on this background thread and passes the result straight to
            // downloadLocationFile. Any exception from the download or install is caught, leaving
            // success false.
            LocationInfo response = fetchPlaceDetails(params[0]);
            try {
                String zipfile = downloadLocationFile(response);
                Log.e("KPTLocationPrefs", "zipfile " + zipfile);
                if (zipfile != null) {
                    File txtFile = unzipFile(zipfile);
                    new File(zipfile).delete();
                    if (txtFile != null) {
                        success = installLocationFile(txtFile, params[1]);
                    }
                } else {
                    success = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Calls the details endpoint for one reference and fills a LocationInfo with id, name,
         * country short name, latitude and longitude. If the request or parsing fails, it logs and
         * returns the object with whatever fields were set so far.
         */
        private LocationInfo fetchPlaceDetails(String reference) {
            HttpURLConnection conn = null;
            StringBuilder jsonResults = new StringBuilder();
            LocationInfo result = new LocationInfo();
            try {
                StringBuilder sb = new StringBuilder(prefs.getString(PLACE_SEARCH_KEY, placeSearchUrl)
                        + "/details/json?sensor=false&key=YOUR_API_KEY");
                // The reference is URL-encoded as UTF-8, because it is appended straight into the
                // query string.
                sb.append("&reference=" + URLEncoder.encode(reference, "utf8"));

                URL url = new URL(sb.toString());
                conn = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(conn.getInputStream());

                // Load the results into a StringBuilder
                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                }
            } catch (MalformedURLException e) {
                Log.e("KPTLocationPrefs", "Error processing Places API URL", e);
            } catch (IOException e) {
                Log.e("KPTLocationPrefs", "Error connecting to Places API", e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            try {
                // Create a JSON object hierarchy from the results
                JSONObject jsonObj = new JSONObject(jsonResults.toString());
                JSONObject resultObj = jsonObj.getJSONObject("result");
                // The id becomes the file name on both download and install, via <id>.zip,
                // <id>.txt and the installed "id|path" entry.
                result.placeId = resultObj.getString("id");

                result.placeName = resultObj.getString("name");
                JSONArray address_components = resultObj.getJSONArray("address_components");
                for (int i = 0; i < address_components.length(); i++) {

                    JSONObject address_component = address_components.getJSONObject(i);
                    JSONArray types = address_component.getJSONArray("types");
                    // Only the first type of each address component is compared, so a component
                    // whose "country" type is not listed first is not picked up.
                    if ("country".equalsIgnoreCase(types.getString(0))) {
                        result.countryCode = address_component.getString("short_name");
                    }
                }

                JSONObject geometry = resultObj.getJSONObject("geometry");
                JSONObject location = geometry.getJSONObject("location");
                // Latitude and longitude are kept as the JSON strings. If "geometry" is absent
                // they stay "NOT".
                result.latitude = location.getString("lat");
                result.longitude = location.getString("lng");

            } catch (JSONException e) {
                Log.e("KPTLocationPrefs", "Cannot process JSON results", e);
            }

            return result;
        }

        /**
         * Same UI reset as DownloadLocationTask.onPostExecute: ends maintenance mode, refreshes
         * the core, updates the input state and toasts on failure.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (core != null) {
                core.setMaintenanceMode(false);
                core.refreshLocations();
            }
            SharedPreferences.Editor prefs = KPTLocationPrefs.this.prefs.edit();
            prefs.putBoolean("maintanence_mode", false);
            prefs.commit();
            SharedPreferences installed = getSharedPreferences("location_installed_prefs", 0);
            locationInput.setCompoundDrawables(null, null, invalidIcon, null);
            if (success) {
                locationInput.clearComposingText();
                locationInput.setText("");
            }
            if (installed.getAll().size() == 1) {
                locationInput.setEnabled(false);
                String[] locations = getInstalledLocations(KPTLocationPrefs.this);
                if (locations != null && locations.length >= 1) {
                    locationInput.setHint(R.string.UI_STRING_TEXTBOX_2_300);
                } else {
                    locationInput.setHint(R.string.UI_STRING_TEXTBOX_1_300);
                }
                locationInput.setClickable(true);
                locationInput.setFocusable(false);
            } else {
                locationInput.setEnabled(true);
                locationInput.setHint(R.string.UI_STRING_TEXTBOX_1_300);
                locationInput.setClickable(true);
                locationInput.setFocusable(true);
                locationInput.setFocusableInTouchMode(true);
            }

            savedLocationAdapter.notifyDataSetChanged();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (!success) {
                Toast.makeText(
                        getApplicationContext(),
                        KPTLocationPrefs.this.getResources().getString(
                                R.string.UI_STRING_TOAST_MESSAGE_9_300), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Fetches city suggestions for the typed text. Returns the list of descriptions and refills
     * placeReferences with description -> reference. Returns null on a URL or network error.
     */
    private ArrayList<String> queryPlaces(String input) {
        ArrayList<String> resultList = null;

        // Cleared first, so a failed query leaves no stale references for onItemClick to use.
        placeReferences = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            StringBuilder sb = new StringBuilder(prefs.getString(PLACE_SEARCH_KEY, placeSearchUrl)
                    + "/autocomplete/json?sensor=false&key=YOUR_API_KEY");
            sb.append("&types=(cities)");
            // Suggestions are restricted to the "(cities)" types, and the input is URL-encoded as
            // UTF-8.
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e("KPTLocationPrefs", "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Log.e("KPTLocationPrefs", "Error connecting to Places API", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<String>(predsJsonArray.length());
            // Keyed by description, so if two predictions share a description the later reference
            // replaces the earlier one, while the list keeps both.
            placeReferences = new HashMap<String, String>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                String description = predsJsonArray.getJSONObject(i).getString("description");
                resultList.add(description);
                placeReferences.put(description,
                        predsJsonArray.getJSONObject(i).getString("reference"));
            }
        } catch (JSONException e) {
            Log.e("KPTLocationPrefs", "Cannot process JSON results", e);
        }

        // After a JSON error this may be null or a partly filled list, depending on how far
        // parsing got.
        return resultList;
    }

    /**
     * Detects a touch-down on the right-hand compound drawable captured at construction time and
     * hands it to onDrawableTouched. A view with no right drawable never triggers it.
     */
    public abstract class DrawableTouchListener implements View.OnTouchListener {

        Drawable drawable;

        public DrawableTouchListener(TextView view) {
            Drawable[] drawables = view.getCompoundDrawables();
            // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
            // drawable.
            if (drawables != null && drawables.length == 4) {
                drawable = drawables[2];
            }
        }

        /**
         * The hit box is widened by 40 pixels on every side.
         */
        private int touchSlop = 40;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect bounds = drawable.getBounds();
                // With getRight() = 500, a 48-pixel-wide drawable and zero padding, a touch counts
                // when x lies between 412 and 540 and y lies between -40 and height + 40.
                if (x >= v.getRight() - bounds.width() - touchSlop
                        && x <= v.getRight() - v.getPaddingRight() + touchSlop
                        && y >= v.getPaddingTop() - touchSlop
                        && y <= v.getHeight() - v.getPaddingBottom() + touchSlop) {
                    // the touch falls on the right-hand drawable, with some slop
                    return onDrawableTouched(event);
                }
            }
            return false;
        }

        public abstract boolean onDrawableTouched(MotionEvent event);
    }

    /**
     * Removes installed places off the UI thread. params[0] must be "one" and params[1] the
     * installed key. With any other first argument, only installedLocations is reloaded.
     */
    public class RemoveLocationTask extends AsyncTask<String, Void, Void> {

        /**
         * This field is the installed-places store and shadows the activity's default preferences
         * of the same name. The maintenance flag is written through KPTLocationPrefs.this.prefs.
         */
        private SharedPreferences prefs;

        public RemoveLocationTask() {
            prefs = getSharedPreferences("location_installed_prefs", 0);
        }

        @Override
        protected void onPreExecute() {
            String message = getString(R.string.UI_STRING_TOAST_MESSAGE_5_300);
            progressDialog = ProgressDialog.show(KPTLocationPrefs.this, KPTLocationPrefs.this
                    .getResources().getText(R.string.title_wait), message, true, false);
            if (core != null) {
                core.setMaintenanceMode(true);
                SharedPreferences.Editor prefs = KPTLocationPrefs.this.prefs.edit();
                prefs.putBoolean("maintanence_mode", true);
                prefs.commit();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The key is removed from the store only after the core unloads the file, so a
                // failed unload leaves the place listed.
                if ("one".equalsIgnoreCase(params[0])) {
                    if (removeLocationEntry(params[1])) {
                        prefs.edit().remove(params[1]).commit();
                    }
                }
                installedLocations = getInstalledLocations(KPTLocationPrefs.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Splits the stored "id|path" value, asks the core to unload that file, and deletes it on
         * success. Returns false when the key is unknown or the value does not split into exactly
         * two tokens.
         */
        private boolean removeLocationEntry(String location) {
            boolean status = false;
            String locationEntry = prefs.getString(location, null);
            if (locationEntry != null) {
                StringTokenizer stringTokens = new StringTokenizer(locationEntry, "|");
                if (stringTokens != null && stringTokens.countTokens() == 2) {
                    String locationId = stringTokens.nextToken();
                    String locationFile = stringTokens.nextToken();
                    // Uses core without a null check here, but the exception this could throw is
                    // caught in doInBackground.
                    status = core.unloadLocationFile(locationFile, locationId);
                    if (status) {
                        new File(locationFile).delete();
                    }
                }
            }
            return status;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (core != null) {
                core.setMaintenanceMode(false);
                core.refreshLocations();
            }
            SharedPreferences.Editor prefs = KPTLocationPrefs.this.prefs.edit();
            prefs.putBoolean("maintanence_mode", false);
            prefs.commit();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            getLocationInput(KPTLocationPrefs.this).clearListSelection();
            // Applies the same rule as the other tasks: exactly one remaining place locks the
            // input, and otherwise it is editable with the TEXTBOX_1 hint.
            if (getInstalledLocations(KPTLocationPrefs.this).length == 1) {
                getLocationInput(KPTLocationPrefs.this).setEnabled(false);
                String[] locations = getInstalledLocations(KPTLocationPrefs.this);
                if (locations != null && locations.length >= 1) {
                    getLocationInput(KPTLocationPrefs.this).setHint(R.string.UI_STRING_TEXTBOX_2_300);
                } else {
                    getLocationInput(KPTLocationPrefs.this).setHint(R.string.UI_STRING_TEXTBOX_1_300);
                }
                getLocationInput(KPTLocationPrefs.this).setClickable(true);
                getLocationInput(KPTLocationPrefs.this).setFocusable(false);
            } else {
                getLocationInput(KPTLocationPrefs.this).setEnabled(true);
                getLocationInput(KPTLocationPrefs.this).setHint(R.string.UI_STRING_TEXTBOX_1_300);
                getLocationInput(KPTLocationPrefs.this).setClickable(true);
                getLocationInput(KPTLocationPrefs.this).setFocusable(true);
                getLocationInput(KPTLocationPrefs.this).setFocusableInTouchMode(true);
            }

            savedLocationAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Dropdown adapter for the autocomplete field. Its contents live in items, which is read and
     * replaced through the static accessors, and filtering is delegated to LocationFilter.
     */
    public class LocationListAdapter extends ArrayAdapter implements Filterable {

        private ArrayList<String> items;

        public final KPTLocationPrefs outer = KPTLocationPrefs.this;

        /**
         * The static accessors give code outside this inner class access to the private items
         * list.
         */
        public static ArrayList getItems(LocationListAdapter adapter) {
            return adapter.items;
        }

        public static ArrayList setItems(LocationListAdapter adapter, ArrayList list) {
            adapter.items = list;
            return list;
        }

        @Override
        public Object getItem(int arg0) {
            return getItemAt(arg0);
        }

        /**
         * The superclass's own list is never filled. Everything is served from items, so getCount
         * and getItemAt need setItems to have been called first.
         */
        public LocationListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public String getItemAt(int index) {
            return items.get(index);
        }

        /**
         * A new LocationFilter is returned on each call, built around this adapter.
         */
        @Override
        public Filter getFilter() {
            return new LocationFilter(this);
        }

    }

    /**
     * Marks the input as valid and starts FetchPlaceTask when the chosen text has a reference from
     * the latest query. The toast with the chosen text is shown even when no reference is found.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String place = (String) parent.getItemAtPosition(position);
        String reference = null;
        if (placeReferences != null)
            reference = placeReferences.get(place);
        locationInput.setCompoundDrawables(null, null, validIcon, null);
        if (reference != null) {
            fetchTask = new FetchPlaceTask();
            fetchTask.execute(reference, place);
        }
        Toast.makeText(this, place, Toast.LENGTH_SHORT).show();
    }

    /**
     * Describes one place as it moves between the GPS tracker, place search, download and install.
     * Latitude and longitude stay "NOT" until set, and they are sent as-is in the download URL.
     */
    public static class LocationInfo {
        String latitude = "NOT";
        String longitude = "NOT";
        String city = null;
        String placeId = null;
        String street = null;
        String region = null;
        String postalCode = null;
        String placeName = null;
        String countryCode = null;
        String countryName = null;
        public Address address;
        public String displayName;
    }

    /**
     * Deletes everything under f, but not f itself. f must be a directory, since listFiles on
     * anything else returns null and the loop would throw.
     */
    public void deleteRecursively(File f) {
        File[] updatedFiles = f.listFiles();
        for (File localAddonFiles : updatedFiles) {
            if (localAddonFiles.isDirectory()) {
                // Non-empty subfolders are emptied first, because a folder must be empty before it
                // can be deleted.
                if (localAddonFiles.listFiles().length != 0) {
                    deleteRecursively(localAddonFiles);
                    localAddonFiles.delete();
                } else {
                    localAddonFiles.delete();
                }
            } else {
                localAddonFiles.delete();
            }
        }
    }

    /**
     * The static wrappers below let code outside this class reach private members and methods of a
     * given activity instance.
     */
    public static String[] getInstalledLocations(KPTLocationPrefs kptLocationPrefs) {
        return kptLocationPrefs.loadInstalledLocations();
    }

    /**
     * Lists installed places by display name with a delete icon on each row. Count and titles come
     * straight from installedLocations, so that array must be reloaded before
     * notifyDataSetChanged.
     */
    public class SavedLocationAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private Drawable deleteIcon;

        public final KPTLocationPrefs outer = KPTLocationPrefs.this;

        public class ViewHolder {
            public TextView title;
            TextView detail;
            ImageView icon;
            TextView extra;

            ViewHolder() {
            }
        }

        public SavedLocationAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            deleteIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_delete);
        }

        @Override
        public int getCount() {
            return installedLocations.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the place name. Handlers needing the name must index
            // installedLocations.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        /**
         * Reuses rows through the ViewHolder stored as the view's tag. It then rebinds the title,
         * hides the two extra text views, and attaches new click listeners on every bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_dictionary_list, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.text);
                holder.detail = (TextView) convertView.findViewById(R.id.text0);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.extra = (TextView) convertView.findViewById(R.id.text1);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Padding, colors and visibility are set on every bind because recycled rows keep
            // whatever the previous binding left.
            convertView.setPadding(0, 5, 0, 5);
            holder.title.setTextColor(Color.WHITE);
            holder.title.setText((installedLocations[position]), TextView.BufferType.NORMAL);
            holder.detail.setVisibility(View.GONE);
            holder.extra.setVisibility(View.GONE);
            holder.icon.setPadding(0, 0, 0, 0);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(deleteIcon);

            // A disabled list shows its rows in gray with the title and icon disabled. Otherwise
            // they are white and clickable.
            if (savedLocationList.isEnabled()) {
                holder.title.setEnabled(true);
                holder.icon.setEnabled(true);
                holder.title.setTextColor(Color.WHITE);
            }
            else {
                holder.title.setEnabled(false);
                holder.icon.setEnabled(false);
                holder.title.setTextColor(Color.GRAY);
            }
            // The title and icon listeners get both this adapter and the holder, so they can find
            // the row being acted on.
            holder.title.setOnClickListener(new LocationItemClickListener(this, holder));
            holder.icon.setOnClickListener(new NameInputClickListener(this, holder));
            return convertView;
        }
    }

    /**
     * Dismisses the dialog so it does not outlive the visible activity. onResume shows it again if
     * a fetch or removal is still running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Stops the tracker's location updates when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gps != null) {
            gps.stopUsingGps();
        }
    }

    public static GPSTracker getGpsTracker(KPTLocationPrefs activity) {
        return activity.gps;
    }

    public static AutoCompleteTextView getLocationInput(KPTLocationPrefs activity) {
        return activity.locationInput;
    }

    /**
     * Does network I/O, so it must not be called on the UI thread.
     */
    public static ArrayList queryPlacesFor(KPTLocationPrefs event, String name) {
        return event.queryPlaces(name);
    }

    /**
     * Whoever starts a removal stores it through setRemoveTask, so that onResume can find it and
     * show its dialog again.
     */
    public static RemoveLocationTask getRemoveTask(KPTLocationPrefs event) {
        return event.removeTask;
    }

    public static RemoveLocationTask setRemoveTask(KPTLocationPrefs event,
            RemoveLocationTask removeTask) {
        event.removeTask = removeTask;
        return removeTask;
    }

    public static void showInfoDialogFor(KPTLocationPrefs settings) {
        settings.showInfoDialog();
    }

    /**
     * Resolves the device's current place through the GPS tracker. If it has a usable street,
     * fills the input and chains into DownloadLocationTask, and otherwise shows the failure toast.
     */
    public class CurrentLocationTask extends AsyncTask<Void, Void, Void> {

        public boolean success = false;
        private LocationInfo location = null;

        @Override
        protected void onPreExecute() {
            String message = getString(R.string.UI_STRING_TOAST_MESSAGE_10_300);
            progressDialog = ProgressDialog
                    .show(KPTLocationPrefs.this, null, message, true, false);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            location = resolveCurrentLocation();
            return null;
        }

        /**
         * Returns null when no provider is enabled. The toast for that case is posted to the UI
         * thread because this runs in the background.
         */
        private LocationInfo resolveCurrentLocation() {
            gpsEnabled = getGpsTracker(KPTLocationPrefs.this).checkProvidersEnabled();
            if (gpsEnabled) {
                LocationInfo locationInfo = getGpsTracker(KPTLocationPrefs.this).getLocationInfo(
                        Locale.getDefault());
                String city = "";
                // A null city, or the text "null", is left out of the display name entirely.
                if (locationInfo.city == null || "null".equalsIgnoreCase(locationInfo.city)) {
                    city = "";
                } else {
                    city = locationInfo.city + ", ";
                }
                // With street "Main St", city "Springfield" and region "IL" this gives "Main St,
                // Springfield, IL". With no city it gives "Main St, IL".
                locationInfo.displayName = locationInfo.street + ", " + city + locationInfo.region;
                return locationInfo;
            } else {
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(KPTLocationPrefs.this, "No Provider Enabled", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // A missing location, a missing street, or a street containing "null" counts as
            // failure, and then no download is started.
            if (location == null || location.street == null || location.street.contains("null")) {
                Toast.makeText(
                        getApplicationContext(),
                        KPTLocationPrefs.this.getResources().getString(
                                R.string.UI_STRING_TOAST_MESSAGE_9_300), Toast.LENGTH_SHORT)
                        .show();
            } else {
                getLocationInput(KPTLocationPrefs.this).setText(location.displayName);
                getLocationInput(KPTLocationPrefs.this).setSelection(location.displayName.length());
                getLocationInput(KPTLocationPrefs.this).setCompoundDrawables(null, null, validIcon,
                        null);
                // Started from the UI thread after the progress dialog is dismissed. The download
                // task opens its own dialog.
                new DownloadLocationTask().execute(location);
            }

        }
    }

    /**
     * Despite its name, this calls showGpsPromptIfDisabled, so it shows the dialog when no
     * provider is enabled and returns whether it did.
     */
    public static boolean isGpsPromptShown(KPTLocationPrefs locationPrefs) {
        return locationPrefs.showGpsPromptIfDisabled();
    }

    public static boolean isGpsEnabled(KPTLocationPrefs activity) {
        return activity.gpsEnabled;
    }

    /**
     * Overwrites the cached flag, which stays in effect until the next provider check refreshes
     * it.
     */
    public static boolean setGpsEnabled(KPTLocationPrefs activity, boolean enable) {
        activity.gpsEnabled = enable;
        return enable;
    }
}
