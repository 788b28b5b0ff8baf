/*
 * Lists the personal dictionary's words and narrows them as the user types. The engine may not be
 * bound when the activity is created; in that case the activity registers for onServiceReady and
 * loads the words when it is called. Each text change reruns updateResults, which rebuilds results
 * from words and switches the ListView between the two adapters. Both adapters draw rows through
 * row(). Each row's delete icon gets a listener that holds the adapter, the row's position and a
 * holder for its word view.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.adaptxt.premium.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.core.CoreEngine;
import app.core.CoreServiceConnector;
import app.core.ItemRemoveClickListener;
import app.core.ServiceReadyListener;
import app.core.WordRemoveClickListener;

/**
 * Search in My dictionary: with the search field empty the list shows every word of the personal
 * dictionary (ItemAdapter); as a search is typed it shows the words that start with it
 * (SearchAdapter). Each row's delete icon removes its word from the engine and the list.
 */
public class KPTMyDictionarySearch extends Activity implements TextWatcher, ServiceReadyListener {

    /**
     * Null until the service is ready and null again after onDestroy; getDatabase returns it as it
     * stands.
     */
    private CoreEngine engine;
    private CoreServiceConnector manager;
    private EditText searchField;
    private ListView listView;
    private ItemAdapter itemAdapter;
    private SearchAdapter searchAdapter;

    /**
     * Every user word, in the order the engine returned them; ItemAdapter reads this list
     * directly, so its positions are indexes here.
     */
    public final List<String> words = new ArrayList<String>();
    /**
     * The entries of words whose lowercase form starts with the lowercase query, kept in the order
     * of words; SearchAdapter positions index this list.
     */
    private final List<String> results = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dictionary_search);
        searchField = (EditText) findViewById(R.id.mydict_search_text);
        listView = (ListView) findViewById(R.id.mydict_search_list);
        itemAdapter = new ItemAdapter();
        searchAdapter = new SearchAdapter();
        // The list starts on the full-word adapter, but words is still empty, so nothing shows
        // until loadWords runs.
        listView.setAdapter(itemAdapter);
        searchField.addTextChangedListener(this);

        manager = CoreServiceConnector.getInstance(getApplicationContext());
        engine = manager.getService();
        // loadWords needs the engine, so with none yet the activity waits for onServiceReady,
        // which stores the engine and then loads.
        if (engine == null) {
            manager.addListener(this);
        } else {
            loadWords();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before release, so this activity is no longer registered for
        // onServiceReady.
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
        loadWords();
    }

    private void loadWords() {
        // Clearing first keeps a second load from duplicating words; a null array from the engine
        // leaves the list empty.
        words.clear();
        String[] all = engine.getUserWords();
        if (all != null) {
            words.addAll(Arrays.asList(all));
        }
        updateResults();
    }

    public static CoreEngine getDatabase(KPTMyDictionarySearch search) {
        return search.engine;
    }

    /** Filters the words by the search field; an empty search shows them all. */
    public void updateResults() {
        // Locale.ROOT keeps case folding independent of the device language. Example: words Hello,
        // help and world with the query HE give the query he and the results Hello and help; an
        // empty query matches every word, since every string starts with the empty string.
        String query = searchField.getText().toString().toLowerCase(Locale.ROOT);
        results.clear();
        for (String word : words) {
            if (word.toLowerCase(Locale.ROOT).startsWith(query)) {
                results.add(word);
            }
        }
        // setAdapter runs only when the wanted adapter differs, so further typing just refreshes
        // the adapter already shown.
        BaseAdapter shown = query.length() == 0 ? itemAdapter : searchAdapter;
        if (listView.getAdapter() != shown) {
            listView.setAdapter(shown);
        }
        shown.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateResults();
    }

    private View row(View convertView, ViewGroup parent, String word) {
        View row = convertView;
        // Only newly inflated rows hide text0 and text1; recycled rows already have them hidden,
        // so on reuse only the word text is set.
        if (row == null) {
            row = getLayoutInflater().inflate(R.layout.my_dictionary_list, parent, false);
            row.findViewById(R.id.text0).setVisibility(View.GONE);
            row.findViewById(R.id.text1).setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.text)).setText(word);
        return row;
    }

    /** Every word; a row's delete removes it by its place in the words. */
    public class ItemAdapter extends BaseAdapter {
        public final KPTMyDictionarySearch search = KPTMyDictionarySearch.this;

        public class RowHolder {
            public TextView wordView;
        }

        @Override
        public int getCount() {
            return words.size();
        }

        @Override
        public Object getItem(int position) {
            return words.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new listener is attached on each bind because a recycled row can now show a
            // different position.
            View row = row(convertView, parent, words.get(position));
            RowHolder holder = new RowHolder();
            holder.wordView = (TextView) row.findViewById(R.id.text);
            row.findViewById(R.id.icon).setOnClickListener(new ItemRemoveClickListener(this, position, holder));
            return row;
        }
    }

    /** The words found; a row's delete removes its word and searches again. */
    public class SearchAdapter extends BaseAdapter {
        public final KPTMyDictionarySearch search = KPTMyDictionarySearch.this;

        public class RowHolder {
            public TextView wordView;
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = row(convertView, parent, results.get(position));
            RowHolder holder = new RowHolder();
            holder.wordView = (TextView) row.findViewById(R.id.text);
            // This listener gets a position in results, not in words.
            row.findViewById(R.id.icon).setOnClickListener(new WordRemoveClickListener(this, position, holder));
            return row;
        }
    }
}
