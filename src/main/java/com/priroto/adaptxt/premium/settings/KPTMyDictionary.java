/*
 * wordList holds the three fixed rows at positions 0 to 2 and the loaded words from position 3 on;
 * WordAdapter, the menu's Delete and run all index it that way. RefreshTask replaces every word
 * row with the first page and resets the paging counters. WordLoadTask appends later pages through
 * AddWordsRunnable, and wordRemoved lowers the counters by one for each deleted word so paging
 * keeps its place. The engine comes from CoreServiceConnector either at onCreate or later through
 * onServiceReady, and refresh does nothing without it. Changes to the package_install and
 * package_uninstall preferences drive the progress dialog through DictionaryProgressHandler.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.adaptxt.premium.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AddWordClickListener;
import app.core.AddWordsRunnable;
import app.core.CoreEngine;
import app.core.CoreServiceConnector;
import app.core.DictionaryDismissListener;
import app.core.DictionaryItemClickListener;
import app.core.DictionaryMenuUpdater;
import app.core.DictionaryNameFilter;
import app.core.DictionaryProgressHandler;
import app.core.DictionaryRefreshClickListener;
import app.core.DictionaryScrollListener;
import app.core.DismissDialogRunnable;
import app.core.MyDictionaryClickListener;
import app.core.MyDictionaryDismissListener;
import app.core.RemoveWordOnClickListener;
import app.core.ServiceReadyListener;

/**
 * My dictionary: the words of the engine's personal dictionary, a page of 250 at a time, the next
 * page loaded as the list scrolls to it. The first three rows are fixed: export to and import from
 * the user folder on external storage (Adaptxt/User), and the heading of the words. Each word row
 * has a delete icon; tapped word rows are selected for the menu's Delete, which removes them on a
 * worker thread (run). The menu also adds a word and opens the search. While an add-on installs
 * or uninstalls, a progress dialog shows.
 */
public class KPTMyDictionary extends Activity implements Runnable, ServiceReadyListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Words asked of the engine per read; a page shorter than this tells WordLoadTask there are no
     * more.
     */
    private static final int PAGE_SIZE = 250;
    /**
     * Rows before the first word: export, import and the heading. The heading, at FIXED_ROWS - 1,
     * is the one disabled row.
     */
    private static final int FIXED_ROWS = 3;
    /** The word list file in the user folder that export writes and import reads. */
    private static final String WORDS_FILE = "personal_dictionary.txt";

    /**
     * Static, so it can outlive this screen; run dismisses it and sets it back to null.
     */
    public static ProgressDialog progressDialog;

    private CoreEngine engine;
    private CoreServiceConnector manager;
    private Menu menu;
    private ListView listView;
    private DictionaryProgressHandler progressHandler;
    /**
     * The preference key (install or uninstall) whose progress is showing, until finishInstall
     * clears it.
     */
    private Object pendingInstall;
    /**
     * The page a WordLoadTask read last, left here for AddWordsRunnable to add on the UI thread.
     */
    private String[] pendingWords;
    /**
     * Set through setLoading and setBusy, and cleared by RefreshTask.
     */
    private boolean loading;
    /**
     * True once the words loaded reach totalWords, or once a page came back short.
     */
    private boolean allLoaded;
    /**
     * The engine's word count at the last refresh, lowered by one for each word removed here.
     */
    private int totalWords;
    // the engine offset of the last page loaded
    private int currentOffset;

    public RefreshTask refreshTask;
    public ExportTask exportTask;
    public ImportTask importTask;
    // the fixed rows, then the words loaded so far
    public final ArrayList<String> wordList = new ArrayList<String>();
    /**
     * The same list object as wordList under a second name, so a change through either shows in
     * both.
     */
    public final List<String> words = wordList;
    /**
     * Words counted as loaded: raised by each page and lowered by wordRemoved.
     */
    public int wordCount;
    /**
     * The list position where the next page's words go, starting just after the fixed rows.
     */
    public int insertIndex = FIXED_ROWS;
    public WordAdapter adapter;
    /**
     * Words picked for deletion, by their text; run deletes them and then clears this.
     */
    public final List<String> selectedItems = new ArrayList<String>();
    /**
     * The dialog open now (the add dialog from showAddDialog), which onPause closes.
     */
    public Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dictionary);
        // Order matters: WordAdapter picks each fixed row's detail by position, so 0, 1 and 2 must
        // stay export, import and the heading.
        wordList.add(getString(R.string.mydict_export));
        wordList.add(getString(R.string.mydict_import));
        wordList.add(getString(R.string.mydict_words));
        adapter = new WordAdapter();
        listView = (ListView) findViewById(R.id.dictionary_list);
        listView.setAdapter(adapter);
        // Multiple choice lets taps check several word rows, whose positions the Delete menu item
        // then reads.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new DictionaryItemClickListener(this));
        listView.setOnScrollListener(new DictionaryScrollListener(this));
        progressHandler = new DictionaryProgressHandler(this);

        manager = CoreServiceConnector.getInstance(getApplicationContext());
        engine = manager.getService();
        if (engine == null) {
            manager.addListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens only while in front, since onPause unregisters; each return to the screen
        // reloads from the first page.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        if (dialog != null) {
            // Closes the open dialog as the screen leaves the foreground.
            new DismissDialogRunnable(new DialogHolder()).run();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        refresh();
    }

    private void refresh() {
        // Without an engine nothing loads; onServiceReady calls refresh again.
        if (engine != null) {
            refreshTask = new RefreshTask();
            refreshTask.execute();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the two add-on keys matter. True records the key and sends message 1; false sends
        // message 0.
        if ("package_install".equals(key) || "package_uninstall".equals(key)) {
            if (prefs.getBoolean(key, false)) {
                pendingInstall = key;
                progressHandler.sendEmptyMessage(1);
            } else {
                progressHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_dictionary, menu);
        this.menu = menu;
        // DictionaryMenuUpdater sets the items once the menu exists; RefreshTask and WordLoadTask
        // post it again when the list changes.
        runOnUiThread(new DictionaryMenuUpdater(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mydict_menu_add) {
            showAddDialog();
        } else if (item.getItemId() == R.id.mydict_menu_search) {
            startActivity(new Intent(this, KPTMyDictionarySearch.class));
        } else if (item.getItemId() == R.id.mydict_menu_delete) {
            selectedItems.clear();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < checked.size(); i++) {
                // Only checked word rows count. With rows 1, 4 and 5 checked, row 1 is a fixed row
                // and is skipped, so the words at 4 and 5 are selected; positions past the list's
                // end are skipped too.
                if (checked.valueAt(i) && checked.keyAt(i) >= FIXED_ROWS && checked.keyAt(i) < wordList.size()) {
                    selectedItems.add(wordList.get(checked.keyAt(i)));
                }
            }
            // The message shows the count. OK goes to DictionaryRefreshClickListener with that
            // count, and Cancel to MyDictionaryDismissListener.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mydict_delete)
                    .setMessage(getString(R.string.mydict_delete_confirm, selectedItems.size()))
                    .setPositiveButton(R.string.alert_dialog_ok, new DictionaryRefreshClickListener(this, selectedItems.size()))
                    .setNegativeButton(R.string.cancel, new MyDictionaryDismissListener(this))
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    /** The add-word dialog: its OK button checks the word and keeps the dialog open on an error. */
    private void showAddDialog() {
        View layout = View.inflate(this, R.layout.my_dictionary_add, null);
        EditText input = (EditText) layout.findViewById(R.id.mydict_add_word);
        TextView error = (TextView) layout.findViewById(R.id.mydict_add_error);
        // DictionaryNameFilter limits what can be typed into the word field.
        input.setFilters(new InputFilter[] { new DictionaryNameFilter(this) });
        AlertDialog add = new AlertDialog.Builder(this)
                .setTitle(R.string.mydict_add)
                .setView(layout)
                .setPositiveButton(R.string.alert_dialog_ok, new MyDictionaryClickListener(this))
                .setNegativeButton(R.string.cancel, new DictionaryDismissListener(this))
                .create();
        // Kept so onPause can close it.
        dialog = add;
        add.show();
        // The OK listener is replaced after show, because AlertDialog's own button handling always
        // closes the dialog; AddWordClickListener decides when to close and writes errors into the
        // error view.
        add.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new AddWordClickListener(this, input, error));
    }

    /** Deletes the selected words, then takes them out of the list and closes the progress dialog. */
    @Override
    public void run() {
        // Copied to an array because selectedItems is cleared later, on the UI thread.
        final String[] selected = selectedItems.toArray(new String[selectedItems.size()]);
        // Without an engine, nothing is removed and the list keeps every word.
        final boolean removed = engine != null && engine.removeWords(selected);
        runOnUiThread(new Runnable() {
            public void run() {
                if (removed) {
                    for (String word : selected) {
                        // Words are found by text, and the first match is taken. position >=
                        // FIXED_ROWS also rules out -1, for a word not loaded, and a match among
                        // the fixed rows.
                        int position = wordList.indexOf(word);
                        if (position >= FIXED_ROWS) {
                            wordList.remove(position);
                            // Each removed word lowers the paging counters, so the next page read
                            // starts at the right engine offset.
                            wordRemoved(KPTMyDictionary.this);
                        }
                    }
                }
                selectedItems.clear();
                // Checked positions no longer match the shifted rows, so all choices are cleared.
                listView.clearChoices();
                adapter.notifyDataSetChanged();
                // Closed only after the list is updated, so the progress stays up until the rows
                // change.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /** A word taken out of the loaded list: the pages still to load start one word earlier. */
    public static void wordRemoved(KPTMyDictionary dictionary) {
        // With 250 words loaded and insertIndex 253, one removal gives wordCount 249 and
        // insertIndex 252; currentOffset and totalWords fall by one too.
        dictionary.wordCount--;
        dictionary.insertIndex--;
        dictionary.currentOffset--;
        dictionary.totalWords--;
    }

    public static CoreEngine getEngine(KPTMyDictionary dictionary) {
        return dictionary.engine;
    }

    public static CoreEngine getDatabase(KPTMyDictionary dictionary) {
        return dictionary.engine;
    }

    public static Dialog getDialog(KPTMyDictionary dictionary) {
        return dictionary.dialog;
    }

    public static Menu getMenu(KPTMyDictionary dictionary) {
        return dictionary.menu;
    }

    /** Free space on external storage, in MB. */
    public static long getFreeExternalStorageMb() {
        // Available bytes divided by 1048576 and rounded down, so less than 1 MB free gives 0.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    public static Object getPendingInstall(KPTMyDictionary dictionary) {
        return dictionary.pendingInstall;
    }

    /** An add-on came or went: its words may have changed, so the list is read again. */
    public static void finishInstall(KPTMyDictionary dictionary) {
        dictionary.pendingInstall = null;
        // The list is read again from the first page.
        dictionary.refresh();
    }

    public static int getTotalWords(KPTMyDictionary dictionary) {
        return dictionary.totalWords;
    }

    public static int getCurrentOffset(KPTMyDictionary dictionary) {
        return dictionary.currentOffset;
    }

    public static boolean isLoading(KPTMyDictionary dictionary) {
        return dictionary.loading;
    }

    public static void setLoading(KPTMyDictionary dictionary, boolean loading) {
        dictionary.loading = loading;
    }

    public static void setBusy(KPTMyDictionary dictionary, boolean busy) {
        dictionary.loading = busy;
    }

    public static boolean isAllLoaded(KPTMyDictionary dictionary) {
        return dictionary.allLoaded;
    }

    public static String[] pendingWords(KPTMyDictionary dictionary) {
        return dictionary.pendingWords;
    }

    public static void setPendingWords(KPTMyDictionary dictionary, String[] words) {
        dictionary.pendingWords = words;
    }

    private static File userFile() {
        // The same path for export and import: WORDS_FILE in the user folder at the root of
        // external storage.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Adaptxt/User", WORDS_FILE);
    }

    /** Reads the word count and the first page from the engine, in place of the words shown. */
    public class RefreshTask extends AsyncTask<Void, Void, String[]> {
        private int total;

        @Override
        protected String[] doInBackground(Void... params) {
            // The field is read once, so a null set by onDestroy during the read can't reach the
            // calls below.
            CoreEngine core = engine;
            if (core == null) {
                return null;
            }
            total = core.getUserWordCount();
            // The first page starts at engine offset 0.
            return core.getUserWords(0, PAGE_SIZE);
        }

        @Override
        protected void onPostExecute(String[] page) {
            // Null means there was no engine, so the list shown stays as it was.
            if (page == null) {
                return;
            }
            // Removes every word row but keeps the three fixed rows, then adds the new page after
            // them.
            wordList.subList(FIXED_ROWS, wordList.size()).clear();
            wordList.addAll(Arrays.asList(page));
            totalWords = total;
            wordCount = page.length;
            insertIndex = FIXED_ROWS + page.length;
            currentOffset = 0;
            // With 600 words in the engine, the first page of 250 leaves allLoaded false; with 100
            // words it is true.
            allLoaded = wordCount >= totalWords;
            loading = false;
            // Old selections point at rows that no longer hold the same words, so they are
            // dropped.
            selectedItems.clear();
            listView.clearChoices();
            adapter.notifyDataSetChanged();
            runOnUiThread(new DictionaryMenuUpdater(KPTMyDictionary.this));
        }
    }

    /** Reads the page of words from offset on and hands it to the list (AddWordsRunnable). */
    public class WordLoadTask extends AsyncTask<Void, Void, Integer> {
        private final int offset;

        public WordLoadTask(int offset) {
            this.offset = offset;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            CoreEngine core = engine;
            if (core == null) {
                return 0;
            }
            String[] page = core.getUserWords(offset, PAGE_SIZE);
            // Set on the worker thread, then read by AddWordsRunnable on the UI thread.
            pendingWords = page;
            runOnUiThread(new AddWordsRunnable(new WordsHolder()));
            // The count goes to onPostExecute; the words themselves reach the list through
            // AddWordsRunnable.
            return page.length;
        }

        @Override
        protected void onPostExecute(Integer count) {
            wordCount += count;
            currentOffset = offset;
            // A short page means the engine has no more. With totalWords 600, pages of 250, 250
            // and 100 bring wordCount to 600 and end loading.
            allLoaded = count < PAGE_SIZE || wordCount >= totalWords;
            runOnUiThread(new DictionaryMenuUpdater(KPTMyDictionary.this));
        }
    }

    /** Writes the personal dictionary to the user folder. */
    public class ExportTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            File file = userFile();
            // The user folder is created first, since export writes into it.
            file.getParentFile().mkdirs();
            return engine != null && engine.exportUserWords(file.getPath());
        }

        @Override
        protected void onPostExecute(Boolean done) {
            Toast.makeText(KPTMyDictionary.this, done ? R.string.mydict_exported : R.string.mydict_export_failed,
                    Toast.LENGTH_LONG).show();
        }
    }

    /** Adds the words of the user folder's file to the personal dictionary. */
    public class ImportTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            File file = userFile();
            // A missing file fails the import without calling the engine.
            return engine != null && file.exists() && engine.importUserWords(file.getPath());
        }

        @Override
        protected void onPostExecute(Boolean done) {
            Toast.makeText(KPTMyDictionary.this, done ? R.string.mydict_imported : R.string.mydict_import_failed,
                    Toast.LENGTH_LONG).show();
            // Reloads from the first page even when the import failed.
            refresh();
        }
    }

    /** The rows: the fixed rows with their description, then a word and its delete icon each. */
    public class WordAdapter extends BaseAdapter {
        public final KPTMyDictionary dictionary = KPTMyDictionary.this;

        @Override
        public int getCount() {
            return wordList.size();
        }

        @Override
        public Object getItem(int position) {
            return wordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only the heading row (position 2) is disabled, so it can't be tapped or checked;
            // export and import stay tappable.
            return position != FIXED_ROWS - 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.my_dictionary_list, parent, false);
            }
            ((TextView) row.findViewById(R.id.text)).setText(wordList.get(position));
            TextView detail = (TextView) row.findViewById(R.id.text0);
            View delete = row.findViewById(R.id.icon);
            // No row here uses text1, so it is always hidden.
            row.findViewById(R.id.text1).setVisibility(View.GONE);
            if (position < FIXED_ROWS) {
                // Details by position: export, import, and the heading's word count taken from
                // totalWords.
                String[] details = { getString(R.string.mydict_export_detail), getString(R.string.mydict_import_detail),
                        getString(R.string.mydict_word_count, totalWords) };
                detail.setText(details[position]);
                detail.setVisibility(View.VISIBLE);
                delete.setVisibility(View.GONE);
            } else {
                detail.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
                // Each bind makes a new listener with the current position, so a recycled row
                // removes the word it now shows.
                delete.setOnClickListener(new RemoveWordOnClickListener(this, position));
            }
            return row;
        }
    }

    /** Hands the screen to AddWordsRunnable. */
    public class WordsHolder {
        public final KPTMyDictionary dictionary = KPTMyDictionary.this;
    }

    /** Hands the screen to DismissDialogRunnable. */
    public class DialogHolder {
        public final KPTMyDictionary dictionary = KPTMyDictionary.this;
    }
}
