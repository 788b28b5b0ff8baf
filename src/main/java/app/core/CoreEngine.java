/*
 * Contract of the prediction engine as callers reach it. It covers lifecycle and ready listeners,
 * dictionaries and components, shortcuts, the personal dictionary, learning, location
 * dictionaries, add-on packages, key maps, suggestions and typing. The personal dictionary can be
 * read whole or in pages: getUserWordCount gives the total, and getUserWords with an offset and a
 * count walks it, for example offsets 0, 50 and 100 with count 50. During typing, syncText aligns
 * the engine's buffer with the editor before insertChar and insertSuggestion change it.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The prediction engine as the core service hands it out. Several names stand for one action, as
 * the callers wrote them: registering (registerListener, attachListener, addReadyListener,
 * attach) and dropping a registration (detach, release, releaseListeners, close, closeEngine).
 */
public interface CoreEngine {

    void registerListener(ServiceReadyListener listener);

    void attachListener(ServiceReadyListener listener);

    void addReadyListener(ServiceReadyListener listener);

    void attach(Context context);

    void detach();

    void release();

    void releaseListeners();

    void close();

    void closeEngine();

    /** Saves the user's data; the engine stays usable. */
    void shutdown();

    boolean isCoreReady(Context context);

    void resetCore();

    /**
     * Declares a bare Exception, so every caller must catch or pass on any failure.
     */
    void installCore(String filesDir, AssetManager assets) throws Exception;

    void setMaintenanceMode(boolean on);

    void setBusy(boolean busy);

    // dictionaries and components
    DictionaryInfo[] getDictionaries();

    void setDictPriority(int componentId, int priority);

    void activateComponent(int componentId, DictionaryInfo dictionary);

    boolean removeComponent(int componentId, DictionaryInfo dictionary);

    // shortcuts (ATR)
    void addAtrWord(String shortcut, String substitution);

    ArrayList<String> getAtrKeys();

    ArrayList<String> getAtrValues();

    boolean removeShortcut(String shortcut);

    // personal dictionary
    String[] getUserWords();

    void setUserWords(String words);

    void commitUserWords();

    void setDelay(int millis);

    boolean addWords(String[] words);

    boolean removeWords(String[] words);

    void saveDictionary();

    /** The number of words in the personal dictionary. */
    int getUserWordCount();

    /** At most count words of the personal dictionary, in alphabetical order, from the offset-th on. */
    String[] getUserWords(int offset, int count);

    /** Writes the personal dictionary to a word list file, one word a line. */
    boolean exportUserWords(String path);

    /** Adds the words of a word list file to the personal dictionary. */
    boolean importUserWords(String path);

    // learning
    boolean learnBuffer(String buffer);

    boolean learnTrend(String text);

    boolean unlearnTrend(String text);

    // location dictionaries
    boolean loadLocationFile(String path, String id);

    boolean unloadLocationFile(String path, String id);

    void refreshLocations();

    boolean installDictionary(String path, String name);

    void reloadDictionaries();

    // add-on packages
    void resetState();

    int registerAddon(String packagePath);

    boolean loadPackageFile(String path);

    void reloadPackages(Context context);

    PackageRecord[] getPackageRecords();

    void removePackage(int packageId);

    void flush();

    // key maps and suggestions preview
    void setSuggestionsEnabled(boolean enabled);

    /**
     * Gives the list that insertSuggestion's index counts into, so it must be called before a
     * suggestion is inserted, and the index must lie within that list.
     */
    List<DisplayItem> getDisplayItems();

    /**
     * Suggestions for a gesture over the keys: the keys (in view coordinates) become the layout of
     * the language (an "ll-CC" tag) and the gesture's points are read against them.
     */
    List<DisplayItem> getGlideSuggestions(String language, KeyboardKey[] keys, float[] x, float[] y);

    LanguageInfo[] getLanguages();

    void selectLanguage(LanguageInfo language);

    KeyEventData getKeyEventData(LanguageInfo language);

    void updateKeyEventData(KeyEventData data);

    void commitKeyEventData(KeyEventData data);

    void finishLanguageSwitch(LanguageInfo language);

    // typing (the keyboard service)

    /** Sets the input buffer to the editor's text, with the cursor at cursor. */
    void syncText(String text, int cursor);

    /**
     * Types a char; the reply tells what the editor replaces before its cursor
     * (getCharactersRemovedBeforeCursor) and with what (getModificationString), or null.
     */
    ComposeWindowMessage insertChar(char c);

    /** Puts suggestion number index of the last getDisplayItems in place of the current word. */
    ComposeWindowMessage insertSuggestion(int index, boolean appendSpace);

    void removeChars(int before, int after);
}
