/*
 * Shows the engine's shortcut table as rows, each a shortcut beside the text it expands to, held
 * in two lists that loadShortcuts refills together. The engine comes from the shared
 * CoreServiceConnector. If it isn't bound at onCreate, onServiceReady supplies it later and loads
 * the list, and onResume reloads the list on every return to the screen. Delete all copies every
 * shortcut into selectedItems, and run then removes them through the engine, reloads on the UI
 * thread and signals refreshHandler. The static accessors hand the screen's private state to the
 * listener classes it installs.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.core.ATRListviewClickListener;
import app.core.AddShortcutClickListener;
import app.core.AtrListDialog;
import app.core.CoreEngine;
import app.core.CoreServiceConnector;
import app.core.DictionaryImportListener;
import app.core.DismissDialogListener;
import app.core.ListviewRefreshHandler;
import app.core.RemoveItemClickListener;
import app.core.ServiceReadyListener;

/**
 * The shortcut (ATR) list: each shortcut with the text it expands to, as the engine holds them.
 * A row's remove control or a tap on the row (after a confirmation) deletes that shortcut; Add
 * opens KPTAddATRShortcut; Delete all deletes every shortcut on a worker thread (run).
 */
public class KPTATRListview extends Activity implements Runnable, ServiceReadyListener {

    /**
     * Stays null until the connector has a bound service; loadShortcuts and run check for null
     * before every use.
     */
    private CoreEngine engine = null;
    private CoreServiceConnector manager = null;

    // shortcut i expands to expansion i
    private final List<String> shortcuts = new ArrayList<String>();
    /**
     * Paired with shortcuts by position: getView shows expansions.get(i) in the row of
     * shortcuts.get(i), so the two lists must have the same order and length.
     */
    private final List<String> expansions = new ArrayList<String>();
    /**
     * The shortcuts run deletes. handleClick fills it with a copy of every shortcut shown, and run
     * empties it when done.
     */
    private final List<String> selectedItems = new ArrayList<String>();

    private RowAdapter adapter;
    private ProgressDialog progressDialog;
    private ListviewRefreshHandler refreshHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atr_listview);

        adapter = new RowAdapter();
        ListView list = (ListView) findViewById(R.id.atr_list);
        list.setAdapter(adapter);
        // Row taps go to AtrListDialog, which gets the screen through ListViewCallback.
        list.setOnItemClickListener(new AtrListDialog(new ListViewCallback()));
        findViewById(R.id.atr_add).setOnClickListener(new AddShortcutClickListener(this));
        findViewById(R.id.atr_delete_all).setOnClickListener(new ATRListviewClickListener(this));
        refreshHandler = new ListviewRefreshHandler(this);

        manager = CoreServiceConnector.getInstance(getApplicationContext());
        engine = manager.getService();
        // When the service isn't bound yet, the screen registers for onServiceReady, and until
        // then loadShortcuts in onResume does nothing.
        if (engine == null) {
            manager.addListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadShortcuts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops listening and gives back its hold on the connector; the fields are then cleared so
        // later calls see no engine.
        if (manager != null) {
            manager.removeListener(this);
            manager.release();
        }
        manager = null;
        engine = null;
    }

    @Override
    public void onServiceReady(CoreEngine service) {
        engine = service;
        loadShortcuts();
    }

    /** Reads the shortcut table from the engine. */
    private void loadShortcuts() {
        // Before the engine arrives, the lists stay as they were; onServiceReady calls this again.
        if (engine == null) {
            return;
        }
        // Keys and values come as two separate lists paired by index, so getAtrKeys and
        // getAtrValues must give them in the same order and length.
        shortcuts.clear();
        shortcuts.addAll(engine.getAtrKeys());
        expansions.clear();
        expansions.addAll(engine.getAtrValues());
        adapter.notifyDataSetChanged();
    }

    /** Deletes the selected shortcuts, then the handler refreshes the list and closes the progress dialog. */
    @Override
    public void run() {
        // Each selected shortcut is removed one at a time. With no engine, nothing is removed, but
        // the selection is still cleared.
        if (engine != null) {
            for (String shortcut : selectedItems) {
                engine.removeShortcut(shortcut);
            }
        }
        selectedItems.clear();
        // The lists back the adapter, so they are reloaded and the adapter notified on the UI
        // thread rather than on this worker thread.
        runOnUiThread(new Runnable() {
            public void run() {
                loadShortcuts();
            }
        });
        // Message 0 tells refreshHandler the deletion is over, so it can finish the refresh and
        // close the progress dialog.
        refreshHandler.sendEmptyMessage(0);
    }

    /** Delete all: selects every shortcut and asks before deleting them. */
    public static void handleClick(KPTATRListview listView) {
        // Replaces any earlier selection with every shortcut currently loaded, so the confirmation
        // acts on the list as shown.
        listView.selectedItems.clear();
        listView.selectedItems.addAll(listView.shortcuts);
        // Nothing is deleted until OK, which goes to DictionaryImportListener; Cancel goes to
        // DismissDialogListener.
        new AlertDialog.Builder(listView)
                .setTitle(R.string.UI_STRING_MENUKEY_ITEMS_2_7003)
                .setPositiveButton(R.string.alert_dialog_ok, new DictionaryImportListener(listView))
                .setNegativeButton(android.R.string.cancel, new DismissDialogListener(listView))
                .show();
    }

    public static Collection<String> getSelectedItems(KPTATRListview listView) {
        return listView.selectedItems;
    }

    public static void setProgressDialog(KPTATRListview listView, ProgressDialog dialog) {
        listView.progressDialog = dialog;
    }

    public static Dialog getDialog(KPTATRListview listView) {
        return listView.progressDialog;
    }

    public static BaseAdapter getAdapter(KPTATRListview listView) {
        return listView.adapter;
    }

    public static BaseAdapter getListAdapter(KPTATRListview listView) {
        return listView.adapter;
    }

    public static CoreEngine getEngine(KPTATRListview listView) {
        return listView.engine;
    }

    public static CoreEngine getShortcutStore(KPTATRListview listView) {
        return listView.engine;
    }

    public static List<String> getShortcuts(KPTATRListview listView) {
        return listView.shortcuts;
    }

    public static List<String> getShortcutList(KPTATRListview listView) {
        return listView.shortcuts;
    }

    public static List<String> getExpansions(KPTATRListview listView) {
        return listView.expansions;
    }

    public static List<String> getExpansionList(KPTATRListview listView) {
        return listView.expansions;
    }

    /** Hands the list screen to the row dialog. */
    public class ListViewCallback {
        public final KPTATRListview listView = KPTATRListview.this;
    }

    /** One row a shortcut: the shortcut, its text, and a remove control. */
    public class RowAdapter extends BaseAdapter {
        public final KPTATRListview outer = KPTATRListview.this;

        @Override
        public int getCount() {
            // The row count follows shortcuts, and expansions must hold at least as many entries
            // or getView fails on a row.
            return shortcuts.size();
        }

        @Override
        public Object getItem(int position) {
            return shortcuts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so a row's id changes when a shortcut above it is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old texts and listener, so every field is set again on each
            // call.
            View row = convertView;
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.atr_list_item, parent, false);
            }
            ((TextView) row.findViewById(R.id.atr_shortcut)).setText(shortcuts.get(position));
            ((TextView) row.findViewById(R.id.atr_expansion)).setText(expansions.get(position));
            // Each bind makes a new listener with the row's current position, so a recycled row
            // removes the shortcut it now shows.
            row.findViewById(R.id.atr_remove).setOnClickListener(new RemoveItemClickListener(this, position));
            return row;
        }
    }
}
