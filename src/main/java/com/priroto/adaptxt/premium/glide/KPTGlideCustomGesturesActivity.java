/*
 * Shows and edits the user's custom gestures, each a single-character shortcut tied to an
 * installed app, a website text, or a clipboard option, depending on the gesture type picked in a
 * spinner. onCreate starts loading launcher apps in the background, loads the CoreSettings store,
 * and fills the list from the map for the saved type. The add icon, the options menu and the list
 * rows lead to one add/edit dialog built by showShortcutDialog, whose controls change with
 * gestureType. If the app type is chosen while loading is still running, a progress dialog is
 * shown, and AppLoadTask.onPostExecute later replaces it with the dialog, using reloadPending as
 * the edit flag. The static get/set methods read and write a given instance's private fields, and
 * the listeners built here are each handed this activity.
 */
package com.priroto.adaptxt.premium.glide;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.adaptxt.premium.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.BackupDialogClickListener;
import app.core.ButtonEnableTextWatcher;
import app.core.ContentDescriptionClickListener;
import app.core.CoreSettings;
import app.core.DataLoadClickListener;
import app.core.GestureItemClickListener;
import app.core.GestureOptionClickListener;
import app.core.GestureSpinnerListener;
import app.core.GestureSpinnerSelectionListener;
import app.core.ShortcutInputFilter;
import app.core.ValidationTextWatcher;

/**
 * Settings screen for adding/removing Glide gestures
 */
public class KPTGlideCustomGesturesActivity extends Activity {
      /**
       * Selects the gesture kind in every switch here: 0 is apps, 1 is websites, 2 is clipboard
       * options. It is restored from the preference "last_custom_gesture_type" and defaults to 0.
       */
      private int                  gestureType;


	/**
	 * CoreSettings singleton, initialised and loaded in onCreate. It supplies the three gesture
	 * maps and the count used for the limit check.
	 */
	private CoreSettings 		  gestureStore;


	private ListView 				listView;

	/**
	 * Non-null and showing only while the user waits for the app list. onPostExecute uses that
	 * state to decide whether to open the dialog.
	 */
	private ProgressDialog 			progressDialog;


	private ShortcutAdapter 		shortcutAdapter;

	private String 				selectedAppLabel;

	private String 				selectedPackageName;

	private String 				selectedClipboardOption;

	private AppLoadTask 			appLoadTask;

	/**
	 * Row holder picked for editing. The "add" menu item clears it, and showShortcutDialog(true)
	 * reads it.
	 */
	private ShortcutViewHolder 		selectedHolder;

	/**
	 * Most recently built add/edit dialog.
	 */
	private AlertDialog 			dialog;

	/**
	 * Stays null until AppLoadTask finishes with at least one app. Both the app spinner and the
	 * edit-mode label lookup read it.
	 */
	private ArrayList<AppInfo> 		installedApps;

	// key of the gesture being edited, null when a new one is added
	private String 				editingKey;

	private final int 				maxGestures = 255;

	// edit mode to open the dialog with once the application list has loaded
	private boolean 				reloadPending = false;

    public static String getSelectedPackageName(KPTGlideCustomGesturesActivity activity) {
        return activity.selectedPackageName;
    }

    public static String getSelectedAppLabel(KPTGlideCustomGesturesActivity activity) {
        return activity.selectedAppLabel;
    }

    public static String getSelectedClipboardOption(KPTGlideCustomGesturesActivity activity) {
        return activity.selectedClipboardOption;
    }

    public static AppLoadTask getAppLoadTask(KPTGlideCustomGesturesActivity activity) {
        return activity.appLoadTask;
    }

    /**
     * Setters return the value they store, so a caller can assign and use it in one expression.
     */
    public static String setSelectedAppLabel(KPTGlideCustomGesturesActivity activity, String label) {
        activity.selectedAppLabel = label;
        return label;
    }

    /**
     * Opens the confirmation dialog from outside the activity; isAppList picks which title and
     * message pair is shown.
     */
    public static void openWarningDialog(KPTGlideCustomGesturesActivity activity, boolean isAppList) {
        activity.showWarningDialog(isAppList);
    }

    public static ShortcutAdapter getShortcutAdapter(KPTGlideCustomGesturesActivity activity) {
        return activity.shortcutAdapter;
    }

    public static String setSelectedClipboardOption(KPTGlideCustomGesturesActivity activity, String option) {
        activity.selectedClipboardOption = option;
        return option;
    }

    public static AlertDialog getDialog(KPTGlideCustomGesturesActivity activity) {
        return activity.dialog;
    }

    public static CoreSettings getGestureStore(KPTGlideCustomGesturesActivity activity) {
        return activity.gestureStore;
    }

    public static String getEditingKey(KPTGlideCustomGesturesActivity activity) {
        return activity.editingKey;
    }

    public static int getGestureType(KPTGlideCustomGesturesActivity activity) {
        return activity.gestureType;
    }

    public static int setGestureType(KPTGlideCustomGesturesActivity activity, int type) {
        activity.gestureType = type;
        return type;
    }

    public static ProgressDialog setProgressDialog(KPTGlideCustomGesturesActivity activity, ProgressDialog progress) {
        activity.progressDialog = progress;
        return progress;
    }

    public static ShortcutViewHolder setSelectedHolder(KPTGlideCustomGesturesActivity activity, ShortcutViewHolder holder) {
        activity.selectedHolder = holder;
        return holder;
    }

    public static String setSelectedPackageName(KPTGlideCustomGesturesActivity activity, String packageName) {
        activity.selectedPackageName = packageName;
        return packageName;
    }

    public static boolean setReloadPending(KPTGlideCustomGesturesActivity activity, boolean pending) {
        activity.reloadPending = pending;
        return pending;
    }

    public static void setEditingKey(KPTGlideCustomGesturesActivity activity, String key) {
        activity.editingKey = key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spinner typeSpinner = null;
        ImageView addGesture = null;
        // From API 14 the spinner and add icon live in a custom action bar view. Without an action
        // bar, or on older versions, the below_ics layout supplies views with the same ids, so the
        // code after the branch works on both paths.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            RelativeLayout rLayout = (RelativeLayout) View.inflate(KPTGlideCustomGesturesActivity.this,
                R.layout.custom_gestures_title, null);
            LinearLayout lLayout = (LinearLayout) View.inflate(KPTGlideCustomGesturesActivity.this,
                R.layout.custom_gestures_body, null);

            ActionBar aBar = getActionBar();
            if (aBar != null) {
                aBar.setCustomView(rLayout);
                aBar.setDisplayShowTitleEnabled(false);
                aBar.setDisplayShowCustomEnabled(true);
                aBar.setDisplayUseLogoEnabled(false);
                aBar.setDisplayShowHomeEnabled(false);
                setContentView(lLayout);
                typeSpinner = (Spinner) rLayout.findViewById(R.id.custom_gesture_types_spinner);
                addGesture = (ImageView) rLayout.findViewById(R.id.custom_gesture_create_new);
            } else {
                setContentView(R.layout.custom_gesture_below_ics);
                typeSpinner = (Spinner) findViewById(R.id.custom_gesture_types_spinner);
                addGesture = (ImageView) findViewById(R.id.custom_gesture_create_new);
            }
        } else {
            setContentView(R.layout.custom_gesture_below_ics);
            typeSpinner = (Spinner) findViewById(R.id.custom_gesture_types_spinner);
            addGesture = (ImageView) findViewById(R.id.custom_gesture_create_new);
        }
        // App loading starts before the rest of setup so it runs alongside the list creation.
        appLoadTask = new AppLoadTask();
        appLoadTask.execute();
        listView = (ListView) findViewById(R.id.list_items);
        gestureStore = CoreSettings.getInstance();
        gestureStore.init(this);
        gestureStore.load();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Must be read before the adapter is built, since loadEntries picks its map by this value.
        gestureType = preferences.getInt("last_custom_gesture_type", 0);
        addGesture.setOnClickListener(new DataLoadClickListener(this));
        shortcutAdapter = new ShortcutAdapter(this);
        listView.setAdapter(shortcutAdapter);
        listView.setOnItemClickListener(new GestureItemClickListener(this));
        // The saved type is applied to the spinner before its listener is attached.
        typeSpinner.setSelection(gestureType);
        typeSpinner.setOnItemSelectedListener(new GestureSpinnerListener(this, typeSpinner, preferences));

    }

    @Override
    protected void onDestroy() {
        // Dismissing here avoids leaking the dialog window. Clearing the field also means a later
        // onPostExecute sees null and does not open the shortcut dialog on a destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 adds a new gesture; id 1 opens the app-list warning dialog.
        menu.add(0, 0, 0, R.string.UI_STRING_MENUKEY_ITEMS_1_7003);
        menu.add(0, 1, 1, R.string.UI_STRING_MENUKEY_ITEMS_2_7003);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            // A fresh add clears any previous edit selection, so a deferred dialog also opens as a
            // new entry.
            selectedHolder = null;
            reloadPending = false;
            // Only the app type needs installedApps. While the task is RUNNING, a progress dialog
            // is shown and onPostExecute opens the dialog once loading ends. Once the task is no
            // longer running, the dialog opens at once, even if no apps were found.
            if (gestureType == 0 && appLoadTask != null && appLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
                progressDialog = ProgressDialog.show(this, null, getString(R.string.loading_data));
            } else {
                showShortcutDialog(false);
            }

        } else {
            showWarningDialog(true);
        }
        return super.onOptionsItemSelected(item);
    }

    public void showShortcutDialog(boolean isShortcutEdit) {
        // For an edit, the row's holder supplies the key, the character and the current value.
        ShortcutViewHolder svh = null;
        int editOptionPosition = 0;
        if (isShortcutEdit) {
            svh = selectedHolder;
        }
        int shortcutCount = gestureStore.getGestureCount();
        // Checked for both adds and edits: with 255 or more stored gestures, the user gets only a
        // toast and no dialog.
        if (shortcutCount >= 255) {
            Toast.makeText(this, getString(R.string.custom_gestures_max_limit_reached), Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.UI_STRING_SETTINGS_ITEM_2_220));
        LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.add_edit_custom_gesture_dialog_layout, null);
        final EditText charShortcut = ((EditText) layout.findViewById(R.id.custom_gesture_shortcut_char));
        final EditText textShortcutEdit = ((EditText) layout.findViewById(R.id.custom_gesture_websites_clipboard_edittext));
        final TextView warning = ((TextView) layout.findViewById(R.id.shortcut_already_exits_warning));
        final Spinner applicationsSpinner = (Spinner) layout.findViewById(R.id.custom_gesture_applications_spinner);
        final TextView gestureRelation = (TextView) layout.findViewById(R.id.custom_gesture_shortcut_type);
        if(!isShortcutEdit){
            editingKey = null;
            charShortcut.setEnabled(true);
            charShortcut.requestFocus();
        } else {
            // getView stores the map key (the numeric character code as a string) on the delete
            // button. The sub text keeps the character itself, so key "65" shows "A" in the
            // shortcut field.
            editingKey = svh.deleteButton.getContentDescription().toString();
            charShortcut.setText(svh.subTextView.getContentDescription().toString());
            // Only the website type pre-fills the text field here; the app and clipboard types
            // restore their spinner selection further below.
            switch (gestureType) {
            case 0:
                break;
            case 1:
                textShortcutEdit.setText(svh.titleView.getText());
                break;
            case 2:
                break;
            }
        }
       
        // Limits the shortcut to one character and applies the app's ShortcutInputFilter to it as
        // well.
        InputFilter length = new InputFilter.LengthFilter(1);
        ShortcutInputFilter filter = new ShortcutInputFilter(this);
        charShortcut.setFilters(new InputFilter[] { length, filter });
        // The validation watcher gets the warning view and both fields; the other watcher is tied
        // to the character field.
        charShortcut.addTextChangedListener(new ValidationTextWatcher(this, textShortcutEdit, warning, charShortcut));
        textShortcutEdit.addTextChangedListener(new ButtonEnableTextWatcher(this, charShortcut));
        applicationsSpinner.setOnItemSelectedListener(new GestureSpinnerSelectionListener(this, isShortcutEdit));
        switch (gestureType) {
        case 0:
            applicationsSpinner.setVisibility(View.VISIBLE);
            textShortcutEdit.setVisibility(View.GONE);
            gestureRelation.setText(R.string.dialog_gesture_type_app);

            applicationsSpinner.setAdapter(new AppListAdapter(this));
            if (isShortcutEdit) {
                // An edit re-selects the first loaded app whose label equals the row title,
                // ignoring case. This relies on the row title being the label part of the stored
                // app value.
                String text = (String) svh.titleView.getText();
                int position = -1;
                if (installedApps != null) {
                    int max = installedApps.size();
                    for (int i = 0; i < max; i++) {
                        AppInfo app = installedApps.get(i);
                        if (app.label.equalsIgnoreCase(text)) {
                            position = i;
                            break;
                        }
                    }
                }
                applicationsSpinner.setSelection(position);
            }
            break;
        case 1:
            applicationsSpinner.setVisibility(View.GONE);
            textShortcutEdit.setVisibility(View.VISIBLE);
            gestureRelation.setText(R.string.dialog_gesture_type_website);
            break;
        case 2:
            applicationsSpinner.setVisibility(View.VISIBLE);
            textShortcutEdit.setVisibility(View.GONE);
            gestureRelation.setText(R.string.dialog_gesture_type_clipboard);
            applicationsSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_spinner_item, getResources().getStringArray(R.array.clipboard_options_items)));
            if (isShortcutEdit) {
                String gestureKey = (String) svh.deleteButton.getContentDescription().toString();
                // Clipboard map values are index strings into clipboard_options_items. A stored
                // "2" selects the third option.
                editOptionPosition = Integer.parseInt((String) gestureStore.getClipboardGestures().get(gestureKey));
                applicationsSpinner.setSelection(editOptionPosition);
            }
            break;
        }
        builder.setView(layout);
        // The OK handler receives every input plus the edit flag, so it can tell an update from a
        // new entry.
        builder.setPositiveButton(R.string.update_dialog_ok, new BackupDialogClickListener(this, charShortcut, isShortcutEdit, textShortcutEdit, applicationsSpinner));
        builder.setNegativeButton(R.string.cancel, null);
        dialog = builder.create();
        dialog.show();
        // AlertDialog buttons exist only after show(), so the OK button can be disabled only at
        // this point. Nothing in this method enables it again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Builds a two-button confirmation. isAppList picks the title and message resources, and the
     * same flag is passed to GestureOptionClickListener for the OK action.
     */
    private void showWarningDialog(boolean isAppList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isAppList) {
            builder.setTitle(getString(R.string.UI_STRING_DIALOG_TITLE_2_220));
            builder.setMessage(getString(R.string.UI_STRING_DIALOG_MESSAGE_2_220));
        } else {
            builder.setTitle(getString(R.string.UI_STRING_DIALOG_TITLE_1_220));
            builder.setMessage(getString(R.string.UI_STRING_DIALOG_MESSAGE_1_220));
        }
        builder.setPositiveButton(R.string.update_dialog_ok, new GestureOptionClickListener(this, isAppList));
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Loads the launcher applications in the background for the application gesture type
     */
    public class AppLoadTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<AppInfo> loadedApps;

        AppLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            loadedApps = new ArrayList<AppInfo>();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Each activity that answers MAIN with the LAUNCHER category becomes one entry. An app
            // with two launcher activities therefore appears twice with the same application
            // label.
            for (ResolveInfo info : getPackageManager().queryIntentActivities(launcherIntent, 0)) {
                ActivityInfo activityInfo = info.activityInfo;
                AppInfo app = new AppInfo();
                // The label comes from the application, but the icon comes from the resolved
                // launcher activity.
                app.label = activityInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                app.packageName = activityInfo.packageName;
                app.icon = info.loadIcon(getPackageManager());
                loadedApps.add(app);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty result leaves installedApps as it was, which is null on first load.
            if (loadedApps != null && loadedApps.size() > 0) {
                installedApps = new ArrayList<AppInfo>();
                installedApps = loadedApps;
                // the user asked for the dialog while loading, open it now
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    showShortcutDialog(reloadPending);
                }
            }
        }
    }

    /**
     * Holds one [key, label] pair per gesture of the current type, taken from the store's map in
     * its key iteration order.
     */
    public class ShortcutAdapter extends BaseAdapter {
        private Context context;

        private List<String[]> entries;

        /**
         * Static entry point that re-reads the store and refreshes the list.
         */
        public static void refresh(ShortcutAdapter adapter) {
            adapter.reload();
        }

        public final KPTGlideCustomGesturesActivity activity = KPTGlideCustomGesturesActivity.this;

        /**
         * Loads entries at once, so gestureStore and gestureType must already be set.
         */
        public ShortcutAdapter(Context context) {
            this.context = context;
            entries = new ArrayList<String[]>();
            loadEntries();
        }

        private void loadEntries() {
            entries.clear();

            Map gestures = null;

            switch (gestureType) {
            case 0:
                gestures = gestureStore.getAppGestures();
                break;
            case 1:
                gestures = gestureStore.getWebsiteGestures();
                break;
            case 2:
                gestures = gestureStore.getClipboardGestures();
                break;
            }

            // A null map, or a gestureType outside 0 to 2, leaves the list empty.
            if (gestures == null) {
                return;
            }

            Set<String> keySet = gestures.keySet();
            Iterator<String> keyIterator = keySet.iterator();

            while (keyIterator.hasNext()) {
                String[] entry = new String[2];
                String labelForKey = null;

                String key = keyIterator.next();
                String value = (String) gestures.get(key);

                // App values hold the label before "---", so "Maps---pkg" yields "Maps". Clipboard
                // values are option indexes resolved through the string array. Website values are
                // shown as stored.
                if (gestureType == 0) {
                    labelForKey = value.split("---")[0];
                } else if (gestureType == 2) {
                    labelForKey = getResources().getStringArray(R.array.clipboard_options_items)[Integer.parseInt((String) gestures.get(key))];
                } else {
                    labelForKey = value;
                }

                entry[0] = key;
                entry[1] = labelForKey;

                entries.add(entry);
            }
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the entry, and getItemId does the same.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through the holder kept in the view's tag, so every field is rebound
            // on each call.
            ShortcutViewHolder holder = null;
            if (convertView == null) {
                holder = new ShortcutViewHolder();
                convertView = View.inflate(context, R.layout.shortcuts_display_list_item, null);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.shortcut_delete);
                holder.titleView = (TextView) convertView.findViewById(R.id.shortcut_title);
                holder.subTextView = (TextView) convertView.findViewById(R.id.shortcut_sub_text);
                convertView.setTag(holder);
            } else {
                holder = (ShortcutViewHolder) convertView.getTag();
            }
            holder.titleView.setText(entries.get(position)[1]);
            // The key is parsed as an integer character code: key "97" displays the prefix string
            // followed by "a".
            holder.subTextView.setText(getString(R.string.adaptxt_icon_to) + " " + ((char) Integer.parseInt(entries.get(position)[0])));
            holder.subTextView.setContentDescription(((char) Integer.parseInt(entries.get(position)[0]))+"");
            // The content descriptions carry the data that showShortcutDialog reads back when this
            // row is edited.
            holder.deleteButton.setContentDescription(entries.get(position)[0]);

            // A new listener is attached on each bind, and it is given this adapter.
            holder.deleteButton.setOnClickListener(new ContentDescriptionClickListener(this));
            return convertView;
        }


        /**
         * Re-reads the map for the current gestureType, then notifies the ListView so rows are
         * rebound.
         */
        private void reload() {
            loadEntries();
            notifyDataSetChanged();
        }
    }

    /**
     * Caches one gesture row's views and is stored as that row's tag. showShortcutDialog reads the
     * title and content descriptions from it.
     */
    public class ShortcutViewHolder {
        TextView titleView;

        TextView subTextView;

        ImageView deleteButton;

        ShortcutViewHolder() {
        }
    }

    /**
     * Caches one app row's views; the name view's content description holds the package name.
     */
    public class AppViewHolder {
        public TextView nameView;

        ImageView iconView;

        AppViewHolder() {
        }
    }

    /**
     * Spinner adapter over installedApps that reads the list live, so it reflects the list as it
     * stands when the spinner asks.
     */
    class AppListAdapter extends BaseAdapter {
        private Context context;

        public AppListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reports zero rows until loading has produced apps.
            if (installedApps != null) {
                return installedApps.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppViewHolder holder = null;
            if (convertView == null) {
                holder = new AppViewHolder();
                convertView =  View.inflate(context, R.layout.applications_icons_list, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }
            holder.iconView.setImageDrawable(installedApps.get(position).icon);
            holder.nameView.setText(installedApps.get(position).label);
            // Exposes the package name on the row view alongside the visible label.
            holder.nameView.setContentDescription(installedApps.get(position).packageName);
            return convertView;
        }
    }

    /**
     * One launcher activity entry: its application label, its package name and the activity's
     * icon.
     */
    class AppInfo {
        Drawable icon;

        String label;

        String packageName;
    }
}
