/*
 * Stand-in for the native prediction engine library kptframeworkv2, which cannot be had.
 * This is the engine's state, kept in memory for the whole process: the input buffer, the words it
 * knows (a base English list shipped beside this file, the personal dictionary, learned words,
 * location and package words), the shortcut table, dictionaries and packages, key maps and users.
 * ShadowKPTDispatcherNative and ShadowKPTCore answer the app's native calls from it; reset() starts
 * clean and is run by KPTFwkCreate and KPTFwkDestroy.
 */
package com.priroto.adaptxt.core.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class EngineState {
    /** Status codes, as KPTTypes.KPTStatusCode numbers them. */
    static final int SUCCESS = 0, ERROR = 1, NOTFOUND = 2, INVALIDARGUMENT = 5, NOTIMPLEMENTED = 6,
            ALREADYEXISTS = 0x10, ACCESSDENIED = 0x1B, NOTOPEN = 0x23, READFAILED = 0x19;
    static final int ENGINE_COMPONENT_ID = 1;
    static final int UNLIMITED_LICENSE = 1;

    /** A dictionary component. */
    static final class Dict {
        int componentId, languageId, priority, packageId, version = 1;
        String fileName, displayName, language, script = "Latn";
        boolean loaded = true, active = true;
        /** The word list a package unpacked, whose words become this dictionary's when learned. */
        String unpackedFile;
        final Set<String> words = new LinkedHashSet<String>();
    }

    /** One suggestion of the last set handed out. */
    static final class Sugg {
        final String word;
        final boolean personal;
        Sugg(String word, boolean personal) { this.word = word; this.personal = personal; }
    }

    static final Object LOCK = new Object();
    private static List<String> baseWords;

    static StringBuilder buffer;
    static int cursor;
    static List<Dict> dicts;
    static Map<String, Integer> languageIds;
    static int nextComponentId, nextPackageId;
    static Map<String, Integer> personal;
    static int nextPersonalId, personalMax;
    static Map<Integer, List<String>> views;
    static int nextView;
    static Set<String> learned;
    static Map<Integer, Set<String>> locationWords;
    static Map<String, String> atr;
    static List<Sugg> lastSuggestions;
    static int suggestionSet;
    static String revertString;
    static int maxSuggestions;
    static boolean completionOn;
    static int learnOptions;
    static boolean lockingInValid, lockingOn;
    static int composeWindowStatus, composeWindowLanguage;
    static Map<Integer, Integer> inputParams;
    static Map<Integer, int[][]> savedKeymaps;
    static Map<Integer, int[][]> openKeymaps;
    static int activeKeymap, openKeymap;
    static List<int[]> tableKeys;
    static List<String> tableWords;
    static int[] tableFilter;
    static Map<String, Integer> users;
    static String currentUser;
    /** How many times the user's data was saved (the engine's save command), since the process began. */
    public static int userSaves;

    private EngineState() {
    }

    /** Starts clean: an empty buffer and user data, and the base English dictionary alone, installed as package 1. */
    public static void reset() {
        synchronized (LOCK) {
            buffer = new StringBuilder();
            cursor = 0;
            dicts = new ArrayList<Dict>();
            languageIds = new LinkedHashMap<String, Integer>();
            nextComponentId = 100;
            nextPackageId = 1;
            Dict base = newDict("en-US", "English (US)", "en-US");
            base.packageId = nextPackageId++;
            base.words.addAll(baseWords());
            personal = new LinkedHashMap<String, Integer>();
            nextPersonalId = 1;
            personalMax = 2000;
            views = new HashMap<Integer, List<String>>();
            nextView = 1;
            learned = new LinkedHashSet<String>();
            locationWords = new HashMap<Integer, Set<String>>();
            atr = new LinkedHashMap<String, String>();
            lastSuggestions = new ArrayList<Sugg>();
            suggestionSet = 0;
            revertString = null;
            maxSuggestions = 5;
            completionOn = true;
            learnOptions = 1;
            lockingInValid = false;
            lockingOn = false;
            composeWindowStatus = 0x20;
            composeWindowLanguage = 0;
            inputParams = new HashMap<Integer, Integer>();
            savedKeymaps = new HashMap<Integer, int[][]>();
            openKeymaps = new HashMap<Integer, int[][]>();
            activeKeymap = 1;
            openKeymap = 0;
            tableKeys = new ArrayList<int[]>();
            tableWords = new ArrayList<String>();
            tableFilter = null;
            users = new LinkedHashMap<String, Integer>();
            users.put("default", 1);
            currentUser = "default";
        }
    }

    static {
        reset();
    }

    private static List<String> baseWords() {
        if (baseWords == null) {
            baseWords = new ArrayList<String>();
            try (InputStream in = EngineState.class.getResourceAsStream("en_US_words.txt")) {
                for (String line : new String(readAll(in), StandardCharsets.UTF_8).split("\n")) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        baseWords.add(line);
                    }
                }
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("engine stand-in: en_US_words.txt missing", e);
            }
        }
        return baseWords;
    }

    static Dict newDict(String fileName, String displayName, String language) {
        Dict dict = new Dict();
        dict.componentId = nextComponentId++;
        dict.fileName = fileName;
        dict.displayName = displayName;
        dict.language = language;
        dict.languageId = languageId(language);
        dict.priority = dicts.size();
        dicts.add(dict);
        return dict;
    }

    static int languageId(String language) {
        Integer id = languageIds.get(language);
        if (id == null) {
            id = languageIds.size() + 1;
            languageIds.put(language, id);
        }
        return id;
    }

    static Dict dict(int componentId) {
        for (Dict dict : dicts) {
            if (dict.componentId == componentId) {
                return dict;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- words

    static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '\'';
    }

    /** The words of a text: runs of letters, digits and apostrophes. */
    static List<String> tokens(String text) {
        List<String> out = new ArrayList<String>();
        if (text == null) {
            return out;
        }
        int start = -1;
        for (int i = 0; i <= text.length(); i++) {
            boolean word = i < text.length() && isWordChar(text.charAt(i));
            if (word && start < 0) {
                start = i;
            } else if (!word && start >= 0) {
                String token = text.substring(start, i).replaceAll("^'+|'+$", "");
                if (!token.isEmpty()) {
                    out.add(token);
                }
                start = -1;
            }
        }
        return out;
    }

    /** Text of a file: UTF-16 when it starts with a byte order mark, else UTF-8. */
    static String readText(String path) throws IOException {
        byte[] bytes;
        try (InputStream in = new FileInputStream(path)) {
            bytes = readAll(in);
        }
        if (bytes.length >= 2 && ((bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF)
                || (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE))) {
            return new String(bytes, StandardCharsets.UTF_16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    /** Every known word, personal ones first, with its personal flag. */
    static Map<String, Boolean> knownWords() {
        Map<String, Boolean> all = new LinkedHashMap<String, Boolean>();
        for (String word : personal.keySet()) {
            all.put(word, true);
        }
        for (String word : learned) {
            if (!all.containsKey(word)) all.put(word, false);
        }
        for (Set<String> words : locationWords.values()) {
            for (String word : words) {
                if (!all.containsKey(word)) all.put(word, false);
            }
        }
        List<Dict> byPriority = new ArrayList<Dict>(dicts);
        byPriority.sort((a, b) -> a.priority - b.priority);
        for (Dict dict : byPriority) {
            if (dict.loaded && dict.active) {
                for (String word : dict.words) {
                    if (!all.containsKey(word)) all.put(word, false);
                }
            }
        }
        return all;
    }

    static boolean isKnown(String word) {
        for (String known : knownWords().keySet()) {
            if (known.equalsIgnoreCase(word)) {
                return true;
            }
        }
        return false;
    }

    /** The typed prefix's case carried over to a suggestion. */
    static String matchCase(String typed, String word) {
        if (typed.length() > 1 && typed.equals(typed.toUpperCase(Locale.ROOT))
                && !typed.equals(typed.toLowerCase(Locale.ROOT))) {
            return word.toUpperCase(Locale.ROOT);
        }
        if (!typed.isEmpty() && Character.isUpperCase(typed.charAt(0))) {
            return Character.toUpperCase(word.charAt(0)) + word.substring(1);
        }
        return word;
    }

    /**
     * A new suggestion set: the known words that start with the prefix (any case), an exact match
     * first, at most maxSuggestions of them.
     */
    static List<Sugg> suggest(String prefix) {
        List<Sugg> found = new ArrayList<Sugg>();
        if (prefix != null && !prefix.isEmpty()) {
            String lower = prefix.toLowerCase(Locale.ROOT);
            Set<String> seen = new LinkedHashSet<String>();
            for (Map.Entry<String, Boolean> entry : knownWords().entrySet()) {
                String word = entry.getKey();
                String key = word.toLowerCase(Locale.ROOT);
                if (key.startsWith(lower) && seen.add(key) && (completionOn || key.equals(lower))) {
                    Sugg sugg = new Sugg(matchCase(prefix, word), entry.getValue());
                    if (key.equals(lower)) found.add(0, sugg); else found.add(sugg);
                }
            }
        }
        while (found.size() > maxSuggestions) {
            found.remove(found.size() - 1);
        }
        return remember(found);
    }

    /**
     * Gesture suggestions: the letters of the keys under the points, in order, make the path; a
     * known word fits when it starts on the path's first letter, ends on its last, and its letters
     * come along the path in order.
     */
    static List<Sugg> glide(int[][] keys, float[] xs, float[] ys, int n) {
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = letterAt(keys, xs[i], ys[i]);
            if (c != 0 && (path.length() == 0 || path.charAt(path.length() - 1) != c)) path.append(c);
        }
        List<Sugg> found = new ArrayList<Sugg>();
        String p = path.toString();
        for (Map.Entry<String, Boolean> entry : knownWords().entrySet()) {
            String word = entry.getKey().toLowerCase(Locale.ROOT);
            if (p.length() > 1 && word.length() > 1 && word.charAt(0) == p.charAt(0)
                    && word.charAt(word.length() - 1) == p.charAt(p.length() - 1) && alongPath(word, p)
                    && found.size() < maxSuggestions) {
                found.add(new Sugg(entry.getKey(), entry.getValue()));
            }
        }
        return remember(found);
    }

    /** The lower-case letter of the key holding the point (keys as KEYMAP_SETLAYOUT stores them), or 0. */
    private static char letterAt(int[][] keys, float x, float y) {
        for (int[] key : keys) {
            if (key[7] > 0 && x >= key[2] && x < key[2] + key[5] && y >= key[3] && y < key[3] + key[4]
                    && Character.isLetter(key[8])) {
                return Character.toLowerCase((char) key[8]);
            }
        }
        return 0;
    }

    /** The word's letters appear in the path in order (a doubled letter on one key). */
    private static boolean alongPath(String word, String path) {
        int j = 0;
        for (int i = 0; i < word.length(); i++) {
            while (j < path.length() && path.charAt(j) != word.charAt(i)) j++;
            if (j == path.length()) return false;
        }
        return true;
    }

    /** Known words one edit (insert, delete, replace or swap) away from a misspelt word. */
    static List<Sugg> spellCorrections(String typed) {
        List<Sugg> found = new ArrayList<Sugg>();
        if (typed != null && !typed.isEmpty() && !isKnown(typed)) {
            String lower = typed.toLowerCase(Locale.ROOT);
            Set<String> seen = new LinkedHashSet<String>();
            for (Map.Entry<String, Boolean> entry : knownWords().entrySet()) {
                String key = entry.getKey().toLowerCase(Locale.ROOT);
                if (oneEditApart(lower, key) && seen.add(key) && found.size() < maxSuggestions) {
                    found.add(new Sugg(matchCase(typed, entry.getKey()), entry.getValue()));
                }
            }
        }
        return remember(found);
    }

    private static List<Sugg> remember(List<Sugg> found) {
        suggestionSet++;
        lastSuggestions = found;
        return found;
    }

    static boolean oneEditApart(String a, String b) {
        if (a.equals(b) || Math.abs(a.length() - b.length()) > 1) {
            return false;
        }
        int i = 0;
        while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i)) i++;
        if (a.length() == b.length()) {
            if (a.substring(i + 1).equals(b.substring(i + 1))) return true;
            return i + 1 < a.length() && a.charAt(i) == b.charAt(i + 1) && a.charAt(i + 1) == b.charAt(i)
                    && a.substring(i + 2).equals(b.substring(i + 2));
        }
        return a.length() > b.length() ? a.substring(i + 1).equals(b.substring(i)) : a.substring(i).equals(b.substring(i + 1));
    }

    /** A suggestion of the current set by its id (1-based), or null. */
    static Sugg suggestion(int set, int id) {
        if (set != suggestionSet || id < 1 || id > lastSuggestions.size()) {
            return null;
        }
        return lastSuggestions.get(id - 1);
    }

    static void learn(String text) {
        for (String word : tokens(text)) {
            if (!isKnown(word)) {
                learned.add(word);
            }
        }
    }

    static void unlearn(String text) {
        for (String word : tokens(text)) {
            learned.remove(word);
        }
    }

    static void addPersonal(String word) {
        if (word == null || word.isEmpty() || personal.containsKey(word)) {
            return;
        }
        personal.put(word, nextPersonalId++);
        // A full personal dictionary drops its oldest word.
        while (personalMax > 0 && personal.size() > personalMax) {
            personal.remove(personal.keySet().iterator().next());
        }
    }

    // ---------------------------------------------------------------- input buffer

    static int wordStart() {
        int start = cursor;
        while (start > 0 && isWordChar(buffer.charAt(start - 1))) start--;
        return start;
    }

    static int wordEnd() {
        int end = cursor;
        while (end < buffer.length() && isWordChar(buffer.charAt(end))) end++;
        return end;
    }

    /** The part of the current word before the cursor. */
    static String prefix() {
        return buffer.substring(wordStart(), cursor);
    }

    static String suffix() {
        return buffer.substring(cursor, wordEnd());
    }

    static void insert(String text) {
        buffer.insert(cursor, text);
        cursor += text.length();
    }

    static void remove(int before, int after) {
        int from = Math.max(0, cursor - Math.max(0, before));
        int to = Math.min(buffer.length(), cursor + Math.max(0, after));
        buffer.delete(from, to);
        cursor = from;
    }

    static void setText(String text, int cursorPos) {
        buffer = new StringBuilder(text == null ? "" : text);
        cursor = (cursorPos < 0 || cursorPos > buffer.length()) ? buffer.length() : cursorPos;
    }

    static void moveCursor(int movementType, int offset) {
        int target = (movementType == 0) ? offset : (movementType == 1) ? buffer.length() + offset : cursor + offset;
        cursor = Math.max(0, Math.min(buffer.length(), target));
    }

    /** Where the sentence that holds the cursor starts. */
    static int sentenceStart() {
        int i = cursor;
        while (i > 0 && ".!?".indexOf(buffer.charAt(i - 1)) < 0) i--;
        while (i < cursor && Character.isWhitespace(buffer.charAt(i))) i++;
        return i;
    }

    // ---------------------------------------------------------------- packages

    /**
     * Installs a package file (.atp), which for this stand-in is UTF-8 text: optional header lines
     * "language=ll-CC", "script=Xxxx" and "name=Display name", then the words, one a line. Its name
     * is the file name before "_Android_KPT_smartphone" (or before the extension). The words are
     * unpacked to NAME.txt beside it, and become the new dictionary's once that file is learned.
     * Returns the package id, or 0 if the file cannot be read.
     */
    static int installPackage(String path) {
        File file = new File(path == null ? "" : path);
        Dict dict = parsePackage(file);
        if (dict == null) {
            return 0;
        }
        StringBuilder words = new StringBuilder();
        try {
            for (String line : readText(path).split("\r?\n")) {
                if (!line.contains("=") && !line.trim().isEmpty()) words.append(line.trim()).append('\n');
            }
            File unpacked = new File(file.getParentFile(), dict.fileName + ".txt");
            java.nio.file.Files.write(unpacked.toPath(), words.toString().getBytes(StandardCharsets.UTF_8));
            dict.unpackedFile = unpacked.getAbsolutePath();
        } catch (IOException e) {
            return 0;
        }
        dict.componentId = nextComponentId++;
        dict.packageId = nextPackageId++;
        dict.languageId = languageId(dict.language);
        dict.priority = dicts.size();
        dicts.add(dict);
        return dict.packageId;
    }

    /** The dictionary a package file describes, not yet installed; null if it cannot be read. */
    static Dict parsePackage(File file) {
        String text;
        try {
            text = readText(file.getPath());
        } catch (IOException e) {
            return null;
        }
        Dict dict = new Dict();
        String name = file.getName();
        int cut = name.indexOf("_Android_KPT_smartphone");
        if (cut < 0) cut = name.lastIndexOf('.');
        dict.fileName = (cut > 0) ? name.substring(0, cut) : name;
        dict.displayName = dict.fileName;
        dict.language = "en-US";
        for (String line : text.split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                String key = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
                if (key.equals("language")) dict.language = value;
                else if (key.equals("script")) dict.script = value;
                else if (key.equals("name")) dict.displayName = value;
            }
        }
        return dict;
    }

    // ---------------------------------------------------------------- key maps

    /**
     * A plain QWERTY layout. Each key is {id, vId, x, y, height, width, combined attributes, item
     * count, then per item a char code and its attributes}; here lower then upper case.
     */
    static int[][] defaultKeymap() {
        String[] rows = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
        List<int[]> keys = new ArrayList<int[]>();
        for (int row = 0; row < rows.length; row++) {
            for (int col = 0; col < rows[row].length(); col++) {
                char c = rows[row].charAt(col);
                int id = keys.size() + 1;
                keys.add(new int[] {id, id, col * 10 + row * 5, row * 10, 10, 10, 0, 2,
                        c, 131072, Character.toUpperCase(c), 65536});
            }
        }
        return keys.toArray(new int[0][]);
    }

    static int[][] keymap(int layoutId) {
        int[][] keys = openKeymaps.get(layoutId);
        if (keys == null) keys = savedKeymaps.get(layoutId);
        return keys == null ? defaultKeymap() : keys;
    }
}
