/*
 * Implements CoreEngine as a lazily created singleton around one KPTCore. The first attach or
 * isCoreReady records the application context. startCore then creates the framework on the Profile
 * folder and calls waiting ready listeners outside the lock. Every engine call goes through run,
 * which retries startCore while not ready and returns false instead of throwing. The detach
 * variants only lower a count, shutdown and saveDictionary end in a USER_SAVE, and the last
 * suggestion response is kept so that insertSuggestion can refer to it by index.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTCore;
import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The process-wide engine: one KPTCore on the profile folder under the app's files dir, each
 * CoreEngine call run as framework commands through KPTFwkRunCmd and the dispatchers. The core
 * service hands it the application context; screens that let go of it drop only their own
 * registration, and the keyboard keeps the engine.
 */
public class SuggestionResult implements CoreEngine {

    /**
     * Folder name under the files dir that holds the engine profile; both startCore and
     * installCore use it.
     */
    private static final String PROFILE = "Profile";
    private static SuggestionResult instance;

    private Context context;
    private KPTCore core;
    /**
     * true only after KPTFwkCreate has succeeded; resetCore clears it.
     */
    private boolean ready;
    private boolean busy;
    /**
     * Raised by attach and by each listener registration, and lowered by detach, never below zero.
     * No method here destroys the core when it reaches zero.
     */
    private int clients;
    /**
     * Milliseconds that commitUserWords sleeps before saving; 0 means no wait.
     */
    private int delay;
    /**
     * Copied into each DisplayItem's visibility when suggestions are read.
     */
    private boolean suggestionsEnabled = true;
    /**
     * Listeners waiting for the first successful start; the list is emptied when they are called.
     */
    private final List<ServiceReadyListener> listeners = new ArrayList<ServiceReadyListener>();
    /**
     * Cached installed packages; null means not read yet, a failed read, or dropped by
     * removePackage.
     */
    private PackageRecord[] packages;
    /**
     * The latest suggestion response, which insertSuggestion indexes into.
     */
    private SuggestionResponse lastSuggestions;

    private SuggestionResult() {
    }

    /**
     * Synchronized on the class, so two threads cannot create two instances.
     */
    public static synchronized SuggestionResult getInstance() {
        if (instance == null) {
            instance = new SuggestionResult();
        }
        return instance;
    }

    // ---- lifecycle and registrations

    @Override
    public synchronized void attach(Context context) {
        // Only the first context is kept, and the application context is preferred so that no
        // activity is held.
        if (this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        clients++;
        // A start is tried on every attach; startCore returns at once when the core is already
        // ready.
        startCore();
    }

    @Override
    public void registerListener(ServiceReadyListener listener) {
        // ready is read under the lock, so a listener is either queued or called directly, never
        // both.
        boolean now;
        synchronized (this) {
            clients++;
            now = ready;
            // contains stops a listener added twice before start from being called twice, but each
            // call still raises clients.
            if (!now && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        // The callback is made outside the synchronized block, so listener code never runs while
        // the monitor is held.
        if (now) {
            listener.onServiceReady(this);
        }
    }

    @Override
    public void attachListener(ServiceReadyListener listener) {
        registerListener(listener);
    }

    @Override
    public void addReadyListener(ServiceReadyListener listener) {
        registerListener(listener);
    }

    @Override
    public synchronized void detach() {
        // The guard keeps the count at zero when detach is called more often than attach.
        if (clients > 0) {
            clients--;
        }
    }

    @Override
    public void release() {
        // release, close and closeEngine all just lower the client count, and the core stays
        // created.
        detach();
    }

    @Override
    public synchronized void releaseListeners() {
        // Drops queued listeners without calling them.
        listeners.clear();
    }

    @Override
    public void close() {
        detach();
    }

    @Override
    public void closeEngine() {
        detach();
    }

    @Override
    public void shutdown() {
        // Only saves user data; the framework stays created and ready stays true.
        flush();
    }

    /** Creates the framework on the profile folder once a context is known. */
    private void startCore() {
        // A snapshot, so the listeners can be called after the lock is released.
        List<ServiceReadyListener> waiting;
        synchronized (this) {
            // Without a context there is no files dir to hold the profile, so the start waits for
            // attach or isCoreReady.
            if (ready || context == null) {
                return;
            }
            File profile = new File(context.getFilesDir(), PROFILE);
            profile.mkdirs();
            // The same KPTCore object is reused across resets; only the framework inside it is
            // created again.
            if (core == null) {
                core = new KPTCore();
            }
            // Any status other than success leaves ready false, so the next run or attach tries
            // again.
            ready = core.KPTFwkCreate(0, 0, profile.getAbsolutePath(), true) == KPTStatusCode.KPT_SC_SUCCESS;
            if (!ready) {
                return;
            }
            waiting = new ArrayList<ServiceReadyListener>(listeners);
            // Clearing the list under the lock means each queued listener is notified once.
            listeners.clear();
        }
        for (ServiceReadyListener listener : waiting) {
            listener.onServiceReady(this);
        }
    }

    @Override
    public boolean isCoreReady(Context context) {
        // Uses the same context rule as attach, but does not change the client count.
        if (this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        startCore();
        return ready;
    }

    @Override
    public synchronized void resetCore() {
        // Destroy and re-create happen in one synchronized call, so run cannot reach the core in
        // between.
        if (core != null) {
            core.KPTFwkDestroy();
        }
        ready = false;
        // If the restart fails, ready stays false until a later start succeeds.
        startCore();
    }

    @Override
    public void installCore(String filesDir, AssetManager assets) throws Exception {
        File profile = new File(filesDir, PROFILE);
        // An existing folder is accepted; the exception is thrown only when the folder is absent
        // and cannot be made.
        if (!profile.isDirectory() && !profile.mkdirs()) {
            throw new Exception("Cannot create " + profile);
        }
        // startCore builds its path from the context's files dir, not from filesDir.
        resetCore();
    }

    @Override
    public void setMaintenanceMode(boolean on) {
        // Before a context is recorded, this call does nothing.
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("maintanence_mode", on).commit();
        }
    }

    @Override
    public synchronized void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Synchronized, so engine commands never run at the same time. false covers both a core that
     * could not start and a non-success status.
     */
    private synchronized boolean run(KPTCmd cmd, CommandParams params) {
        if (!ready) {
            startCore();
        }
        return ready && core.KPTFwkRunCmd(cmd, params) == KPTStatusCode.KPT_SC_SUCCESS;
    }

    /**
     * The same array is passed as both input and output to KPTFwkRunCmd.
     */
    private synchronized boolean run(KPTCmd cmd, CommandParams[] params) {
        if (!ready) {
            startCore();
        }
        return ready && core.KPTFwkRunCmd(cmd, params, params) == KPTStatusCode.KPT_SC_SUCCESS;
    }

    // ---- dictionaries and components

    @Override
    public DictionaryInfo[] getDictionaries() {
        DictLangConfig list = new DictLangConfig(KPTCmd.KPTCMD_DICT_GETLIST.getBitNumber());
        if (!run(KPTCmd.KPTCMD_DICT_GETLIST, list)) {
            // null, not an empty array, signals that the list could not be read.
            return null;
        }
        return list.getDictList();
    }

    /** Moves the dictionary to the given rank; the others keep their order around it. */
    @Override
    public void setDictPriority(int componentId, int priority) {
        DictionaryInfo[] dictionaries = getDictionaries();
        if (dictionaries == null) {
            return;
        }
        List<DictionaryInfo> order = new ArrayList<DictionaryInfo>(Arrays.asList(dictionaries));
        Collections.sort(order, new Comparator<DictionaryInfo>() {
            public int compare(DictionaryInfo a, DictionaryInfo b) {
                // Ascending priority. Collections.sort is stable, so equal priorities keep the
                // engine's order.
                return a.getDictPriority() - b.getDictPriority();
            }
        });
        DictionaryInfo chosen = null;
        // There is no break, so if two entries share the id, the last one in sorted order is
        // moved.
        for (DictionaryInfo dictionary : order) {
            if (dictionary.getComponentId() == componentId) {
                chosen = dictionary;
            }
        }
        // An unknown id changes nothing.
        if (chosen == null) {
            return;
        }
        order.remove(chosen);
        // priority is clamped to 0..size after the removal. For example, with A(0), B(1), C(2),
        // moving C to 0 gives C=0, A=1, B=2, and priority 99 puts C last.
        order.add(Math.max(0, Math.min(priority, order.size())), chosen);
        DictionaryInfo[] states = new DictionaryInfo[order.size()];
        for (int i = 0; i < states.length; i++) {
            DictionaryInfo dictionary = order.get(i);
            // Each state sends the list position as the new priority and keeps the current active
            // flag.
            states[i] = stateOf(dictionary, DictionaryInfo.KPT_DICT_STATE_PRIORITY,
                    dictionary.isDictActive(), i);
        }
        run(KPTCmd.KPTCMD_DICT_SETSTATES, states);
    }

    /**
     * Copies the id, the loaded flag and the licence state from the given dictionary; mask is
     * PRIORITY or ACTIVE in this class.
     */
    private DictionaryInfo stateOf(DictionaryInfo dictionary, int mask, boolean active, int priority) {
        DictionaryInfo state = new DictionaryInfo(KPTCmd.KPTCMD_DICT_SETSTATES.getBitNumber());
        state.setDictState(mask, dictionary.getComponentId(), active, priority,
                dictionary.isDictLoaded(), dictionary.getLicenseState().getLicenseStateInt());
        return state;
    }

    /**
     * Reads the whole list again on each call; returns null when the read fails or the id is
     * absent.
     */
    private DictionaryInfo findDictionary(int componentId) {
        DictionaryInfo[] dictionaries = getDictionaries();
        if (dictionaries != null) {
            for (DictionaryInfo dictionary : dictionaries) {
                if (dictionary.getComponentId() == componentId) {
                    return dictionary;
                }
            }
        }
        return null;
    }

    private KPTParamComponentInfo component(int componentId) {
        KPTParamComponentInfo component = new KPTParamComponentInfo(KPTCmd.KPTCMD_COMPONENTS.getBitNumber());
        component.setComponentId(componentId);
        return component;
    }

    @Override
    public void activateComponent(int componentId, DictionaryInfo dictionary) {
        // Activation follows whenever the dictionary appears in the list after the load, and it
        // keeps its current priority.
        run(KPTCmd.KPTCMD_COMPONENTS_LOAD, component(componentId));
        DictionaryInfo found = findDictionary(componentId);
        if (found != null) {
            run(KPTCmd.KPTCMD_DICT_SETSTATES, new DictionaryInfo[] {
                    stateOf(found, DictionaryInfo.KPT_DICT_STATE_ACTIVE, true, found.getDictPriority()) });
        }
    }

    @Override
    public boolean removeComponent(int componentId, DictionaryInfo dictionary) {
        // Only unloads; the dictionary state is not changed here.
        return run(KPTCmd.KPTCMD_COMPONENTS_UNLOAD, component(componentId));
    }

    // ---- shortcuts

    @Override
    public void addAtrWord(String shortcut, String substitution) {
        run(KPTCmd.KPTCMD_ADD_ATRENTRY, new AtrEntry(KPTCmd.KPTCMD_ATR.getBitNumber(), shortcut, substitution));
    }

    private AtrEntry[] atrEntries() {
        AtrEntryList list = new AtrEntryList(KPTCmd.KPTCMD_GET_ATRLIST.getBitNumber());
        // A failed command and a null list both give an empty array, so callers can loop without a
        // null check.
        if (!run(KPTCmd.KPTCMD_GET_ATRLIST, list) || list.getATREntries() == null) {
            return new AtrEntry[0];
        }
        return list.getATREntries();
    }

    @Override
    public ArrayList<String> getAtrKeys() {
        ArrayList<String> keys = new ArrayList<String>();
        for (AtrEntry entry : atrEntries()) {
            keys.add(entry.getShortcut());
        }
        return keys;
    }

    @Override
    public ArrayList<String> getAtrValues() {
        ArrayList<String> values = new ArrayList<String>();
        for (AtrEntry entry : atrEntries()) {
            values.add(entry.getSubstitution());
        }
        return values;
    }

    @Override
    public boolean removeShortcut(String shortcut) {
        // Deletion matches by shortcut, with the substitution left null.
        return run(KPTCmd.KPTCMD_DELETE_ATRENTRY, new AtrEntry(KPTCmd.KPTCMD_ATR.getBitNumber(), shortcut, null));
    }

    // ---- personal dictionary

    @Override
    public String[] getUserWords() {
        PersonalDictionaryArgs view = new PersonalDictionaryArgs(KPTCmd.KPTCMD_PERSONAL.getBitNumber());
        // Opens an alphabetical, unfiltered view over all personal words.
        view.setOpenViewRequest(PersonalDictionaryArgs.KPT_PD_VIEW_ALPHA_ASCENDING,
                PersonalDictionaryArgs.KPT_PD_VIEWFILTER_NONE, "");
        if (!run(KPTCmd.KPTCMD_PERSONAL_OPENVIEW, view)) {
            // Returns null here, but an empty array when the view is empty or the page read fails.
            return null;
        }
        String[] words = new String[0];
        int count = view.getNumWordsFoundFromOpenView();
        if (count > 0) {
            view.setOffsetFromStart(0);
            // The page size is the count reported by the open, so all words are read in one page.
            view.setNumWordsToView(count);
            if (run(KPTCmd.KPTCMD_PERSONAL_VIEWPAGE, view)) {
                words = view.getWordsFromPage();
            }
        }
        // The view is closed whenever it was opened, even after a failed page read.
        run(KPTCmd.KPTCMD_PERSONAL_CLOSEVIEW, view);
        return words;
    }

    @Override
    public void setUserWords(String words) {
        List<String> list = new ArrayList<String>();
        // Splits on newlines and trims each word, dropping blank lines; for example, " cat \n\n
        // dog" adds cat and dog.
        for (String word : words.split("\n")) {
            if (word.trim().length() > 0) {
                list.add(word.trim());
            }
        }
        addWords(list.toArray(new String[list.size()]));
    }

    @Override
    public void commitUserWords() {
        // Sleeps on the calling thread; an interrupt restores the flag and the save goes ahead at
        // once.
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        flush();
    }

    @Override
    public void setDelay(int millis) {
        delay = millis;
    }

    @Override
    public boolean addWords(String[] words) {
        PersonalDictionaryArgs args = new PersonalDictionaryArgs(KPTCmd.KPTCMD_PERSONAL.getBitNumber());
        // words must not be null, because its length is read here.
        args.setWordsTemp(words, words.length);
        return run(KPTCmd.KPTCMD_PERSONAL_ADDWORDS, args);
    }

    @Override
    public boolean removeWords(String[] words) {
        PersonalDictionaryArgs args = new PersonalDictionaryArgs(KPTCmd.KPTCMD_PERSONAL.getBitNumber());
        args.setRemoveRequest(words, null, 0, PersonalDictionaryArgs.KPT_PD_REMOVE_BY_WORD, words.length);
        return run(KPTCmd.KPTCMD_PERSONAL_REMOVEWORDS, args);
    }

    @Override
    public void saveDictionary() {
        flush();
    }

    @Override
    public int getUserWordCount() {
        PersonalDictionaryArgs args = new PersonalDictionaryArgs(KPTCmd.KPTCMD_PERSONAL.getBitNumber());
        // 0 covers both an empty dictionary and a failed command.
        return run(KPTCmd.KPTCMD_PERSONAL_GETENTRYCOUNT, args) ? args.getNumWordsFound() : 0;
    }

    @Override
    public String[] getUserWords(int offset, int count) {
        PersonalDictionaryArgs view = new PersonalDictionaryArgs(KPTCmd.KPTCMD_PERSONAL.getBitNumber());
        view.setOpenViewRequest(PersonalDictionaryArgs.KPT_PD_VIEW_ALPHA_ASCENDING,
                PersonalDictionaryArgs.KPT_PD_VIEWFILTER_NONE, "");
        if (!run(KPTCmd.KPTCMD_PERSONAL_OPENVIEW, view)) {
            return new String[0];
        }
        // offset and count are passed as given, with no range check here.
        view.setOffsetFromStart(offset);
        view.setNumWordsToView(count);
        String[] words = run(KPTCmd.KPTCMD_PERSONAL_VIEWPAGE, view) ? view.getWordsFromPage() : new String[0];
        run(KPTCmd.KPTCMD_PERSONAL_CLOSEVIEW, view);
        return words;
    }

    @Override
    public boolean exportUserWords(String path) {
        // Import and export share one plain word-list file format.
        return run(KPTCmd.KPTCMD_PERSONAL_EXPORTTOFILE, wordListFile(path));
    }

    @Override
    public boolean importUserWords(String path) {
        return run(KPTCmd.KPTCMD_PERSONAL_IMPORTFROMFILE, wordListFile(path));
    }

    private static PersonalDictionaryArgs wordListFile(String path) {
        PersonalDictionaryArgs args = new PersonalDictionaryArgs(KPTCmd.KPTCMD_PERSONAL.getBitNumber());
        args.setArchiveFileName(path);
        args.setFormatWordList(PersonalDictionaryArgs.KPT_PD_FORMAT_WORD_LIST);
        return args;
    }

    // ---- learning

    @Override
    public boolean learnBuffer(String buffer) {
        LearnBufferRequest request = new LearnBufferRequest(KPTCmd.KPTCMD_LEARN.getBitNumber());
        // The length passed is the string's char count, and the buffer is learned in a single
        // phase.
        request.setLearnBuffer(buffer, buffer.length(), LearnBufferRequest.KPT_LEARNPHASE_SINGLE, 0, 0, 0);
        return run(KPTCmd.KPTCMD_LEARN_BUFFER, request);
    }

    @Override
    public boolean learnTrend(String text) {
        // A trend is learned the same way as any typed buffer.
        return learnBuffer(text);
    }

    @Override
    public boolean unlearnTrend(String text) {
        LearnBufferRequest request = new LearnBufferRequest(KPTCmd.KPTCMD_LEARN.getBitNumber());
        request.setUnLearnBuffer(text, text.length(), 0);
        return run(KPTCmd.KPTCMD_UNLEARN_BUFFER, request);
    }

    // ---- location dictionaries

    private FileParseRequest locationFile(String path, String id) {
        FileParseRequest request = new FileParseRequest(KPTCmd.KPTCMD_LEARNFILE.getBitNumber());
        request.setFilePath(path);
        request.setIsLocationFile(true);
        // The location id is the string's hashCode, so a load and an unload with the same id reach
        // the same location, and different ids can collide.
        request.setLocationId(id.hashCode());
        return request;
    }

    @Override
    public boolean loadLocationFile(String path, String id) {
        return run(KPTCmd.KPTCMD_LEARNFILE_RUN, locationFile(path, id));
    }

    @Override
    public boolean unloadLocationFile(String path, String id) {
        return run(KPTCmd.KPTCMD_UNLEARN_LOCFILE, locationFile(path, id));
    }

    /** The keyboard's language list is rebuilt from the engine on its next read. */
    @Override
    public void refreshLocations() {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("lang_list_dirty", true).commit();
        }
    }

    @Override
    public boolean installDictionary(String path, String name) {
        // A dictionary install is a location-file load with the name as its id, so the same path
        // and name give the same id in unloadLocationFile.
        return loadLocationFile(path, name);
    }

    @Override
    public void reloadDictionaries() {
        // Only marks the language list dirty; nothing is reloaded in the engine here.
        refreshLocations();
    }

    // ---- add-on packages

    @Override
    public void resetState() {
        // The cast picks the single-params run overload, because a bare null would match both
        // overloads and fail to compile.
        run(KPTCmd.KPTCMD_INPUTMGR_RESET, (CommandParams) null);
    }

    /** Installs the package; its id, -1 when it is there already, -2 when it failed. */
    @Override
    public int registerAddon(String packagePath) {
        PackageInstallState state = new PackageInstallState(KPTCmd.KPTCMD_PACKAGE.getBitNumber());
        state.setPkgNameToInstall(packagePath);
        if (!run(KPTCmd.KPTCMD_PACKAGE_INSTALL, state)) {
            return -2;
        }
        // An id of 0 or below after a successful install is reported as -1; for example, id 7 is
        // returned as 7.
        return state.getPkgIdInstalled() > 0 ? state.getPkgIdInstalled() : -1;
    }

    @Override
    public boolean loadPackageFile(String path) {
        if (path == null) {
            return false;
        }
        FileParseRequest request = new FileParseRequest(KPTCmd.KPTCMD_LEARNFILE.getBitNumber());
        request.setFilePath(path);
        // Unlike locationFile, this request is not marked as a location file.
        return run(KPTCmd.KPTCMD_LEARNFILE_RUN, request);
    }

    @Override
    public void reloadPackages(Context context) {
        PackageInstallState state = new PackageInstallState(KPTCmd.KPTCMD_PACKAGE.getBitNumber());
        // A failed read stores null, so the next getPackageRecords tries again.
        packages = run(KPTCmd.KPTCMD_PACKAGE_GETINSTALLED, state) ? state.getInstalledPackages() : null;
        refreshLocations();
    }

    @Override
    public PackageRecord[] getPackageRecords() {
        if (packages == null) {
            reloadPackages(context);
        }
        // Can still be null after a failed read.
        return packages;
    }

    @Override
    public void removePackage(int packageId) {
        PackageInstallState state = new PackageInstallState(KPTCmd.KPTCMD_PACKAGE.getBitNumber());
        state.setPkgIdToUninstall(packageId);
        run(KPTCmd.KPTCMD_PACKAGE_UNINSTALL, state);
        // Dropping the cache makes the next getPackageRecords read the list again, whether or not
        // the uninstall succeeded.
        packages = null;
    }

    /** Saves the user's dictionary, shortcuts and learned words. */
    @Override
    public void flush() {
        run(KPTCmd.KPTCMD_USER_SAVE, (CommandParams) null);
    }

    // ---- key maps and the suggestions preview

    @Override
    public void setSuggestionsEnabled(boolean enabled) {
        // Affects only the items built from later queries.
        suggestionsEnabled = enabled;
    }

    /** The engine's suggestions for what the input buffer holds now. */
    @Override
    public List<DisplayItem> getDisplayItems() {
        // Each call makes a new response, which then becomes lastSuggestions.
        return displayItemsOf(new SuggestionResponse(KPTCmd.KPTCMD_SUGGS.getBitNumber()));
    }

    @Override
    public List<DisplayItem> getGlideSuggestions(String language, KeyboardKey[] keys, float[] x, float[] y) {
        // Languages are matched without regard to case, and the last match wins. With no match, or
        // with null names, the first language is used.
        LanguageInfo[] languages = getLanguages();
        if (languages.length == 0) {
            return new ArrayList<DisplayItem>();
        }
        LanguageInfo chosen = languages[0];
        for (LanguageInfo info : languages) {
            if (info.getLanguage() != null && info.getLanguage().equalsIgnoreCase(language)) {
                chosen = info;
            }
        }
        // The layout is opened, given the caller's keys and written back before the glide query,
        // then closed afterwards, so the query sees those keys.
        KeyEventData layout = getKeyEventData(chosen);
        layout.setKeys(keys);
        layout.setCount(keys.length);
        updateKeyEventData(layout);
        SuggestionResponse response = new SuggestionResponse(KPTCmd.KPTCMD_SUGGS.getBitNumber());
        response.setGlideSuggRequest(new GlideInputData(x, y, GlideInputData.KPT_GLIDE_SUGGS_CONFIG_FULLWORD,
                GlideInputData.KPT_GLIDE_SESSION_STATE_STARTANDEND));
        List<DisplayItem> items = displayItemsOf(response);
        finishLanguageSwitch(chosen);
        return items;
    }

    private List<DisplayItem> displayItemsOf(SuggestionResponse response) {
        List<DisplayItem> items = new ArrayList<DisplayItem>();
        // Stored before the command runs, so a failed query still replaces the response that
        // insertSuggestion reads.
        lastSuggestions = response;
        if (run(KPTCmd.KPTCMD_SUGGS_GETSUGGESTIONS, response) && response.getSuggestionEntries() != null) {
            for (Suggestion suggestion : response.getSuggestionEntries()) {
                DisplayItem item = new DisplayItem();
                item.setTitle(suggestion.getSuggestionString());
                // The index is the position among the response entries, which is what
                // insertSuggestion expects.
                item.setIndex(items.size());
                item.setVisible(suggestionsEnabled);
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public LanguageInfo[] getLanguages() {
        DictLangConfig list = new DictLangConfig(KPTCmd.KPTCMD_DICT_GETLANGLIST.getBitNumber());
        // Failure gives an empty array, never null.
        if (!run(KPTCmd.KPTCMD_DICT_GETLANGLIST, list) || list.getLangList() == null) {
            return new LanguageInfo[0];
        }
        LanguageEntry[] entries = list.getLangList();
        LanguageInfo[] languages = new LanguageInfo[entries.length];
        for (int i = 0; i < entries.length; i++) {
            languages[i] = new LanguageInfo(entries[i].getType(), entries[i].getLanguage(), entries[i].getScript());
            languages[i].setId(entries[i].getId());
        }
        return languages;
    }

    @Override
    public void selectLanguage(LanguageInfo language) {
        SuggestionConfig config = new SuggestionConfig(KPTCmd.KPTCMD_SUGGS.getBitNumber());
        config.setLanguageId(new int[] { language.getLanguageId() });
        config.setNumLanguages(1);
        run(KPTCmd.KPTCMD_SUGGS_SELECTLANGUAGES, config);
    }

    private KeyEventData layoutOf(LanguageInfo language) {
        // A new parameter object each time, carrying only the language id; finishLanguageSwitch
        // closes the layout through such a new object.
        return new KeyEventData(KPTCmd.KPTCMD_KEYMAP.getBitNumber(), 0, new KeyEventId(language.getLanguageId()), null);
    }

    /** Opens the language's key layout and reads its keys. */
    @Override
    public KeyEventData getKeyEventData(LanguageInfo language) {
        KeyEventData data = layoutOf(language);
        // GETLAYOUT runs whatever the result of the open was.
        run(KPTCmd.KPTCMD_KEYMAP_OPEN, data);
        run(KPTCmd.KPTCMD_KEYMAP_GETLAYOUT, data);
        return data;
    }

    @Override
    public void updateKeyEventData(KeyEventData data) {
        run(KPTCmd.KPTCMD_KEYMAP_SETLAYOUT, data);
    }

    @Override
    public void commitKeyEventData(KeyEventData data) {
        run(KPTCmd.KPTCMD_KEYMAP_SAVE, data);
    }

    /** Closes the language's layout that getKeyEventData opened. */
    @Override
    public void finishLanguageSwitch(LanguageInfo language) {
        run(KPTCmd.KPTCMD_KEYMAP_CLOSE, layoutOf(language));
    }

    // ---- typing

    @Override
    public void syncText(String text, int cursor) {
        CoreSyncText sync = new CoreSyncText(KPTCmd.KPTCMD_INPUTMGR.getBitNumber());
        sync.setCoreSyncText(text, cursor, false);
        run(KPTCmd.KPTCMD_INPUTMGR_CORESYNC, sync);
    }

    @Override
    public ComposeWindowMessage insertChar(char c) {
        ComposeWindowMessage key = new ComposeWindowMessage(KPTCmd.KPTCMD_INPUTMGR.getBitNumber());
        key.setInsertChar(c, 0, 0);
        // Returns the filled request object on success and null on failure.
        return run(KPTCmd.KPTCMD_INPUTMGR_INSERTCHAR, key) ? key : null;
    }

    @Override
    public ComposeWindowMessage insertSuggestion(int index, boolean appendSpace) {
        SuggestionResponse last = lastSuggestions;
        // No query yet, or an index outside the last query's entries, gives null without running a
        // command.
        if (last == null || last.getSuggestionEntries() == null || index < 0
                || index >= last.getSuggestionEntries().length) {
            return null;
        }
        ComposeWindowMessage insert = new ComposeWindowMessage(KPTCmd.KPTCMD_INPUTMGR.getBitNumber());
        // The set and the id come from the stored response, so an index from an older display list
        // refers to the latest query.
        insert.setInsertSuggestionRequest(last.getSuggestionSet(),
                last.getSuggestionEntries()[index].getSuggestionId(), appendSpace, 0);
        return run(KPTCmd.KPTCMD_INPUTMGR_INSERTSUGG, insert) ? insert : null;
    }

    @Override
    public void removeChars(int before, int after) {
        TextEditInfo remove = new TextEditInfo(KPTCmd.KPTCMD_INPUTMGR.getBitNumber());
        remove.setRemoveInfo(before, after);
        run(KPTCmd.KPTCMD_INPUTMGR_REMOVE, remove);
    }
}
