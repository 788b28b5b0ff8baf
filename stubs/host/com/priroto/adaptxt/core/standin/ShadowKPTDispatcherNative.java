/*
 * Stand-in for the native prediction engine library kptframeworkv2, which cannot be had.
 * A Robolectric shadow of KPTDispatcherNative: each native command is answered from EngineState.
 * Int natives return a status (0 = success). Object natives return a little-endian ByteBuffer that
 * starts with the status; on success the fields the dispatchers read follow, and a handle that
 * KPTRunCmdMemoryFreeNative frees ends it. Registered in src/test/resources/robolectric.properties.
 */
package com.priroto.adaptxt.core.standin;

import static com.priroto.adaptxt.core.standin.EngineState.*;

import app.core.AtrEntry;
import app.core.AvailableUser;
import app.core.AvailableUserList;
import app.core.ComposeWindowRequest;
import app.core.CompositionState;
import app.core.CursorRequest;
import app.core.DictionaryInfo;
import app.core.InputBuffer;
import app.core.KeyEventId;
import app.core.KeyboardKey;
import app.core.LanguageEntry;
import app.core.LearnBufferRequest;
import app.core.LockingConfig;
import app.core.PackageInstallState;
import app.core.ParamHolder;
import app.core.PersonalDictionaryArgs;
import app.core.SpellCheckResult;
import app.core.SuggestionConfig;
import app.core.SuggestionResponse;
import app.core.WordSearchRequest;
import com.priroto.adaptxt.core.coreapi.KPTDispatcherNative;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers each engine command from the static state in EngineState, and most commands take LOCK
 * first; a few getters and setters, such as the compose window, learn options, user save or logout
 * and the active key map, read or write that state without it. Reply collects little-endian ints,
 * single bytes and UTF-16LE text, and end() appends a handle from a static counter that only
 * grows; KPTRunCmdMemoryFreeNative just returns success. Text commands edit the buffer and cursor
 * through EngineState helpers, then describe the edit as a compose block: chars removed around the
 * cursor, the cursor's place in the current word, the new text and a composing or committed flag.
 */
@Implements(KPTDispatcherNative.class)
public class ShadowKPTDispatcherNative {
    private static final int COMPOSING = 0x0002, COMMITTED = 0x0004;
    private static int nextHandle = 1;

    /** A reply being written, little-endian. */
    private static final class Reply {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Reply i(int value) {
            byte[] b = new byte[4];
            ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).putInt(value);
            out.write(b, 0, 4);
            return this;
        }

        Reply u8(int value) {
            out.write(value);
            return this;
        }

        /** UTF-16LE chars, no length. */
        Reply s16(String text) {
            byte[] b = text.getBytes(StandardCharsets.UTF_16LE);
            out.write(b, 0, b.length);
            return this;
        }

        /** Length-prefixed UTF-16LE chars. */
        Reply ls16(String text) {
            return i(text.length()).s16(text);
        }

        /** Length-prefixed bytes. */
        Reply lb(String text) {
            byte[] b = text.getBytes(StandardCharsets.UTF_8);
            i(b.length);
            out.write(b, 0, b.length);
            return this;
        }

        /** The finished reply: the trailing handle is added. */
        ByteBuffer end() {
            i(nextHandle++);
            return ByteBuffer.wrap(out.toByteArray());
        }
    }

    private static ByteBuffer fail(int status) {
        return new Reply().i(status).end();
    }

    private static Reply ok() {
        return new Reply().i(SUCCESS);
    }

    // ------------------------------------------------------------------------ ATR

    @Implementation
    protected Object KPTRunCmdAtrGetAtrListNative(Object aList) {
        synchronized (LOCK) {
            Reply r = ok().i(atr.size());
            for (Map.Entry<String, String> e : atr.entrySet()) {
                r.i(e.getKey().length()).i(e.getValue().length()).s16(e.getKey()).s16(e.getValue());
            }
            return r.end();
        }
    }

    @Implementation
    protected int KPTRunCmdAtrAddWordNative(String word, String replaceWord) {
        synchronized (LOCK) {
            if (word == null || word.isEmpty() || replaceWord == null) return INVALIDARGUMENT;
            atr.put(word, replaceWord);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdAtrRemoveAllWordsNative() {
        synchronized (LOCK) {
            atr.clear();
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdAtrGetAtrWordNative(String word, Object outReplaceWord) {
        synchronized (LOCK) {
            String subst = atr.get(word);
            if (subst == null) return NOTFOUND;
            ((AtrEntry) outReplaceWord).setSubstitution(subst);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdAtrRemoveWordNative(String word) {
        synchronized (LOCK) {
            return atr.remove(word) == null ? NOTFOUND : SUCCESS;
        }
    }

    // ------------------------------------------------------------------------ components, dictionaries

    /** The dictionary fields of the dictionary list reply. */
    private static void putDict(Reply r, Dict d) {
        r.i(0x0F).lb(d.fileName).ls16(d.displayName).i(d.languageId).lb(d.language).lb(d.script).i(d.version)
                .i(0x0F).i(d.componentId).u8(d.active ? 1 : 0).i(d.priority).u8(d.loaded ? 1 : 0).i(UNLIMITED_LICENSE);
    }

    /** One component as the component list reply gives it. */
    private static void putComponent(Reply r, Dict d) {
        r.i(d.componentId).i(2).i(d.version).u8(d.loaded ? 1 : 0).u8(d.active ? 1 : 0).u8(UNLIMITED_LICENSE).u8(1).i(0);
        putDict(r, d);
    }

    private static ByteBuffer components(boolean loadedOnly) {
        synchronized (LOCK) {
            List<Dict> list = new ArrayList<Dict>();
            for (Dict d : dicts) {
                if (d.loaded || !loadedOnly) list.add(d);
            }
            Reply r = ok().i(list.size() + 1);
            r.i(ENGINE_COMPONENT_ID).i(1).i(1).u8(1).u8(1).u8(UNLIMITED_LICENSE);
            for (Dict d : list) putComponent(r, d);
            return r.end();
        }
    }

    @Implementation
    protected Object KPTRunCmdComponentsGetAvailableNative() {
        return components(false);
    }

    @Implementation
    protected Object KPTRunCmdComponentsGetLoadedNative() {
        return components(true);
    }

    private static int setLoaded(int componentId, boolean loaded) {
        synchronized (LOCK) {
            if (componentId == ENGINE_COMPONENT_ID) return SUCCESS;
            Dict d = dict(componentId);
            if (d == null) return NOTFOUND;
            d.loaded = loaded;
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdComponentsLoadNative(int island) {
        return setLoaded(island, true);
    }

    @Implementation
    protected int KPTRunCmdComponentsUnLoadNative(int island) {
        return setLoaded(island, false);
    }

    @Implementation
    protected Object KPTRunCmdDictionaryGetListNative(Object obj) {
        synchronized (LOCK) {
            String language = (obj instanceof LanguageEntry) ? ((LanguageEntry) obj).getLanguage() : null;
            List<Dict> list = new ArrayList<Dict>();
            for (Dict d : dicts) {
                if (language == null || language.equalsIgnoreCase(d.language)) list.add(d);
            }
            Reply r = ok().i(list.size());
            for (Dict d : list) putDict(r, d);
            return r.end();
        }
    }

    @Implementation
    protected Object KPTRunCmdDictionaryGetLangListNative(Object obj) {
        synchronized (LOCK) {
            Map<Integer, Dict> byLanguage = new java.util.LinkedHashMap<Integer, Dict>();
            for (Dict d : dicts) {
                if (!byLanguage.containsKey(d.languageId)) byLanguage.put(d.languageId, d);
            }
            Reply r = ok().i(byLanguage.size());
            for (Dict d : byLanguage.values()) r.i(d.languageId).lb(d.language).lb(d.script);
            return r.end();
        }
    }

    @Implementation
    protected int KPTRunCmdDictionaryGetIdForWordNative(Object obj) {
        synchronized (LOCK) {
            WordSearchRequest request = (WordSearchRequest) obj;
            String word = request.getWord();
            if (request.getSearchOption() == WordSearchRequest.KPT_SD_PREFERRED_PERSONAL_DICTIONARY) {
                Integer id = personal.get(word);
                if (id == null) return NOTFOUND;
                request.setId(id);
                return SUCCESS;
            }
            for (Dict d : dicts) {
                if (d.loaded && d.words.contains(word)) {
                    request.setId(d.componentId);
                    return SUCCESS;
                }
            }
            return NOTFOUND;
        }
    }

    @Implementation
    protected int KPTRunCmdDictionaryGetStateNative(Object obj) {
        synchronized (LOCK) {
            DictionaryInfo info = (DictionaryInfo) obj;
            Dict d = dict(info.getComponentId());
            if (d == null) return NOTFOUND;
            info.setDictState(info.getFieldMaskState(), d.componentId, d.active, d.priority, d.loaded, UNLIMITED_LICENSE);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdDictionaryGetSupportedModesNative(Object obj) {
        ((DictionaryInfo) obj).setSupportingModes(DictionaryInfo.KPT_INPUT_DEFAULT_MODE);
        ((DictionaryInfo) obj).setNumOfSuppModes(1);
        return SUCCESS;
    }

    /** Arguments as the dictionary dispatcher passes them: count, then per dictionary mask, id, state. */
    @Implementation
    protected int KPTRunCmdDictionarySetStatesNative(int Language, int[] autocorrect, int[] autoinsert, boolean[] autoaccent,
            int[] autocapital, boolean[] wordprediction, int[] substitution) {
        synchronized (LOCK) {
            for (int i = 0; i < Language; i++) {
                Dict d = dict(autoinsert[i]);
                if (d == null) return NOTFOUND;
                if ((autocorrect[i] & DictionaryInfo.KPT_DICT_STATE_ACTIVE) != 0) d.active = autoaccent[i];
                if ((autocorrect[i] & DictionaryInfo.KPT_DICT_STATE_PRIORITY) != 0) d.priority = autocapital[i];
                if ((autocorrect[i] & DictionaryInfo.KPT_DICT_STATE_LOADED) != 0) d.loaded = wordprediction[i];
            }
            return SUCCESS;
        }
    }

    // ------------------------------------------------------------------------ configuration

    @Implementation
    protected int KPTRunCmdConfigurationGetLockingStateNative(Object obj) {
        synchronized (LOCK) {
            ((LockingConfig) obj).setLockingState(lockingInValid, lockingOn);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdConfigurationSetLockingStateNative(boolean pTLock, boolean pPLock, Object obj) {
        synchronized (LOCK) {
            lockingInValid = pTLock;
            lockingOn = pPLock;
            return SUCCESS;
        }
    }

    // ------------------------------------------------------------------------ compose window

    @Implementation
    protected int KPTRunCmdInputMgrGetComposeWindowStatusNative(Object obj) {
        ((ComposeWindowRequest) obj).setComposeWindowStatus(composeWindowStatus);
        return SUCCESS;
    }

    @Implementation
    protected int KPTRunCmdInputMgrSetComposeWindowStatusNative(int onOrOff) {
        composeWindowStatus = onOrOff;
        return SUCCESS;
    }

    @Implementation
    protected int KPTRunCmdInputMgrGetComposeWindowConfigNative(Object obj) {
        ((ComposeWindowRequest) obj).setComposeWindowLanguage(composeWindowLanguage);
        return SUCCESS;
    }

    @Implementation
    protected int KPTRunCmdInputMgrSetComposeWindowConfigNative(int mode) {
        composeWindowLanguage = mode;
        return SUCCESS;
    }

    /** The compose window is the current word. */
    @Implementation
    protected int KPTRunCmdInputMgrComposeWindowRemoveNative(int area, int nChars) {
        synchronized (LOCK) {
            remove(Math.min(area, cursor - wordStart()), Math.min(nChars, wordEnd() - cursor));
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrComposeWindowGetCursorNative(Object obj) {
        synchronized (LOCK) {
            ((CursorRequest) obj).setCursorPos(cursor - wordStart());
            ((CursorRequest) obj).setTotalLength(wordEnd() - wordStart());
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrComposeWindowMoveCursorNative(int previous, int next) {
        synchronized (LOCK) {
            int start = wordStart(), end = wordEnd();
            int target = (previous == 0) ? start + next : (previous == 1) ? end + next : cursor + next;
            cursor = Math.max(start, Math.min(end, target));
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrUpdateCurrentWordNative(int[] inBufCursor, int inChar, int outCharBuf) {
        return SUCCESS;
    }

    // ------------------------------------------------------------------------ input: replies with a compose block

    /** The compose block: what the editor removes around its cursor and the text it puts there. */
    private static Reply compose(Reply r, int removeBefore, int removeAfter, String text, int status) {
        return r.i(removeBefore).i(removeAfter).i(cursor - wordStart()).i(wordEnd() - cursor).i(1)
                .i(text.length()).s16(text).i(status);
    }

    /** Replaces the current word by a word, with a space after it if asked. */
    private static ByteBuffer replaceWord(String word, boolean appendSpace) {
        int before = cursor - wordStart(), after = wordEnd() - cursor;
        revertString = buffer.substring(cursor - before, cursor + after);
        remove(before, after);
        String text = appendSpace ? word + " " : word;
        insert(text);
        return compose(ok().i(0), before, after, text, COMMITTED).end();
    }

    /**
     * Inserts a char at the cursor and returns where the inserted text starts. A delimiter after
     * a shortcut puts the shortcut's text in its place.
     */
    private static int insertChar(char c) {
        String text = String.valueOf(c);
        if (!isWordChar(c)) {
            String subst = atr.get(prefix());
            if (subst != null && suffix().isEmpty()) {
                remove(prefix().length(), 0);
                text = subst + c;
            }
        }
        int at = cursor;
        insert(text);
        return at;
    }

    @Implementation
    protected Object KPTRunCmdInputMgrInsertCharNative(char inChar, int inFlags, int inCount) {
        synchronized (LOCK) {
            int oldCursor = cursor;
            int at = insertChar(inChar);
            return compose(ok().i(4).i(0), oldCursor - at, 0, buffer.substring(at, cursor),
                    isWordChar(inChar) ? COMPOSING : COMMITTED).end();
        }
    }

    @Implementation
    protected Object KPTRunCmdInputInsertCharWithACNative(char[] inInsert, int[] inInsertLen, int[] outBufInsert,
            int outNumberLengthBefore) {
        synchronized (LOCK) {
            int oldCursor = cursor, low = cursor;
            for (int i = 0; i < outNumberLengthBefore; i++) {
                low = Math.min(low, insertChar(inInsert[i]));
            }
            Reply r = ok().i(outNumberLengthBefore);
            if (outNumberLengthBefore > 0) {
                boolean composing = isWordChar(inInsert[outNumberLengthBefore - 1]);
                compose(r, oldCursor - low, 0, buffer.substring(low, cursor), composing ? COMPOSING : COMMITTED);
            }
            return r.end();
        }
    }

    @Implementation
    protected Object KPTRunCmdInputMgrInsertSuggestionNative(int inBufCusor, int inAddLastWord, boolean inAsString,
            int outAsStringLength) {
        synchronized (LOCK) {
            Sugg sugg = suggestion(inBufCusor, inAddLastWord);
            if (sugg == null) return fail(NOTFOUND);
            return replaceWord(sugg.word, inAsString);
        }
    }

    @Implementation
    protected Object KPTRunCmdInputMgrSetCWTextNative(int tLength, String cwText) {
        synchronized (LOCK) {
            if (cwText == null) return fail(INVALIDARGUMENT);
            return replaceWord(cwText, false);
        }
    }

    @Implementation
    protected Object KPTRunCmdInputMgrRevertPinyinECCandidateNative() {
        return fail(NOTIMPLEMENTED);
    }

    /** Suggestions for the current word as if the chars were typed; nothing is inserted. */
    @Implementation
    protected Object KPTRunCmdInputMgrPreInsertCharNative(char[] inInsert, int[] inInsertLen, int[] outBufInsert,
            int outNumberLengthBefore) {
        synchronized (LOCK) {
            List<Sugg> found = suggest(prefix() + new String(inInsert, 0, outNumberLengthBefore));
            Reply r = ok().i(suggestionSet).i(found.size());
            for (int i = 0; i < found.size(); i++) {
                r.i(i + 1).i(1).i(found.get(i).word.length()).i(0).s16(found.get(i).word);
            }
            return r.end();
        }
    }

    // ------------------------------------------------------------------------ input: plain

    /** Arguments as the input dispatcher passes them: text, length, ids, attributes, then removals. */
    @Implementation
    protected int KPTRunCmdInputMgrInsertStringNative(String sms_Text, int hint, int[] langInfo, int response,
            int inLength, int lang) {
        synchronized (LOCK) {
            if (sms_Text == null) return INVALIDARGUMENT;
            remove(inLength, lang);
            insert((hint <= 0 || hint > sms_Text.length()) ? sms_Text : sms_Text.substring(0, hint));
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrGetBufferTextNative(Object resultGetText) {
        synchronized (LOCK) {
            ((InputBuffer) resultGetText).setInputBufferText(buffer.toString(), buffer.length());
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrGetBufferTextBfrCursorNative(Object resultGetBufferText) {
        synchronized (LOCK) {
            ((InputBuffer) resultGetBufferText).setInputBufferText(buffer.substring(0, cursor), cursor);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrGetCursorNative(Object in) {
        synchronized (LOCK) {
            ((CursorRequest) in).setCursorPos(cursor);
            ((CursorRequest) in).setTotalLength(buffer.length());
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrMoveCursorNative(int start, int end) {
        synchronized (LOCK) {
            moveCursor(start, end);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrRemoveNative(int leftChars, int rightChars) {
        synchronized (LOCK) {
            remove(leftChars, rightChars);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrGetConfigNative(Object in) {
        return SUCCESS;
    }

    @Implementation
    protected int KPTRunCmdInputMgrSetConfigNative(Object set, Object settemp) {
        return SUCCESS;
    }

    private static void fillCurrentWord(CompositionState state) {
        String before = prefix(), after = suffix(), word = before + after;
        state.setCurrentWord(CompositionState.KPT_CURRENT_WORD_MASK_ALL, before, before.length(), after, after.length(), 0);
        state.setCompositionInfo(CompositionState.KPT_COMPOSITION_MASK_ALL, word, new int[word.length()],
                new int[word.length()], word.length(), word, word.length());
    }

    @Implementation
    protected int KPTRunCmdInputMgrGetIPInfoNative(Object cursorObj, Object startofword) {
        synchronized (LOCK) {
            CursorRequest request = (CursorRequest) cursorObj;
            int options = request.getOptions();
            int pos = cursor;
            if ((options & CursorRequest.KPT_INSERTION_POINT_GET_CURSOR_POSITION) == 0) {
                if ((options & CursorRequest.KPT_INSERTION_POINT_GET_START_OF_SENTENCE) != 0) pos = sentenceStart();
                else if ((options & CursorRequest.KPT_INSERTION_POINT_GET_END_OF_TEXT) != 0) pos = buffer.length();
            }
            request.setCursorPos(pos);
            request.setTotalLength(buffer.length());
            if (startofword != null) fillCurrentWord((CompositionState) startofword);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrGetParamNative(Object ref) {
        synchronized (LOCK) {
            ParamHolder holder = (ParamHolder) ref;
            Integer value = inputParams.get(holder.GetParamId());
            if (value == null) return NOTFOUND;
            holder.SetParam(value);
            holder.SetParamSize(4);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrSetParamNative(Object param) {
        synchronized (LOCK) {
            inputParams.put(((ParamHolder) param).GetParamId(), ((ParamHolder) param).GetParam());
            return SUCCESS;
        }
    }

    /** Arguments as passed: first and last (exclusive) char index, the new text and its length. */
    @Implementation
    protected int KPTRunCmdInputMgrReplaceNative(int inNewLength, int inOldLength, String inNew, int outNewLength) {
        synchronized (LOCK) {
            if (inNew == null || inNewLength < 0 || inNewLength > inOldLength || inOldLength > buffer.length()) {
                return INVALIDARGUMENT;
            }
            String text = inNew.substring(0, Math.max(0, Math.min(outNewLength, inNew.length())));
            buffer.replace(inNewLength, inOldLength, text);
            if (cursor >= inOldLength) cursor += text.length() - (inOldLength - inNewLength);
            else if (cursor > inNewLength) cursor = inNewLength + text.length();
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrGetCurrentWordNative(Object curword) {
        synchronized (LOCK) {
            fillCurrentWord((CompositionState) curword);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrResetNative() {
        synchronized (LOCK) {
            setText("", 0);
            return SUCCESS;
        }
    }

    /** Arguments as passed: the editor's text, its cursor, whether the language changed. */
    @Implementation
    protected int KPTRunCmdInputMgrCoreSyncNative(String inAtCursorWord, int inAddLastWord, boolean inSendSpace) {
        synchronized (LOCK) {
            setText(inAtCursorWord, inAddLastWord);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrResetStrNative(int inHoldAC, String inAppname) {
        synchronized (LOCK) {
            setText(inAppname, -1);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrSyncToSuggestionNative(int selectedIndex, int learningtype) {
        synchronized (LOCK) {
            Sugg sugg = suggestion(selectedIndex, learningtype);
            if (sugg == null) return NOTFOUND;
            replaceWord(sugg.word, false);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdInputMgrFreezeWordNative(char inType, int bufBeforeCurWord, int bufEndWord) {
        return SUCCESS;
    }

    @Implementation
    protected int KPTRunCmdInputMgrReplaceAccentsNative(Object out) {
        return SUCCESS;
    }

    // ------------------------------------------------------------------------ suggestions

    @Implementation
    protected Object KPTRunCmdSuggestionsGetSuggestionsNative(int currBuff, float[] locProb, float[] lastun,
            int currCursorPos, int inPredCount, int inPredCapMode, int inPredFilter) {
        synchronized (LOCK) {
            // with glide points (x, y, their count): read against the open layout's keys
            List<Sugg> found = currCursorPos > 0 ? glide(keymap(openKeymap), locProb, lastun, currCursorPos)
                    : suggest(prefix());
            Reply r = ok().i(suggestionSet).i(found.size()).u8(1);
            for (int i = 0; i < found.size(); i++) {
                Sugg s = found.get(i);
                r.i(i + 1).i(1).i(s.word.length()).u8(s.personal ? 1 : 0).i(0).s16(s.word);
            }
            return r.end();
        }
    }

    @Implementation
    protected Object KPTRunCmdSuggestionsGetSpellCorrectionSuggestionsNative(Object spellObject) {
        synchronized (LOCK) {
            List<Sugg> found = spellCorrections(((SpellCheckResult) spellObject).getmSpellCheckerString());
            Reply r = ok().i(suggestionSet).i(found.size());
            for (int i = 0; i < found.size(); i++) {
                r.i(i + 1).i(10).i(found.get(i).word.length()).i(0).s16(found.get(i).word);
            }
            return r.end();
        }
    }

    /** No phrase knowledge: an empty list. */
    @Implementation
    protected Object KPTRunCmdSuggestionsGetPhraseSuggestionsNative(int inPredCount, int inPredCapMode) {
        return ok().i(0).end();
    }

    @Implementation
    protected int KPTRunCmdSuggestionsSetConfigNative(Object inOutProperties, Object inSpecialFlag) {
        synchronized (LOCK) {
            SuggestionConfig config = (SuggestionConfig) inOutProperties;
            if ((config.getFiledMask() & SuggestionConfig.KPT_SUGGS_CONFIG_MAX_SUGGESTIONS) != 0) {
                maxSuggestions = config.getMaxNumSuggestions();
            }
            if ((config.getFiledMask() & SuggestionConfig.KPT_SUGGS_CONFIG_COMPLETION) != 0 && config.getCompletionOn() != null) {
                completionOn = config.getCompletionOn();
            }
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdSuggestionsGetConfigNative(Object outConfig) {
        synchronized (LOCK) {
            ((SuggestionConfig) outConfig).setMaxNumSuggestions(maxSuggestions);
            ((SuggestionConfig) outConfig).setCompletionOn(completionOn);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdSuggestionsSetConfigAppContextNative(Object obj) {
        return SUCCESS;
    }

    @Implementation
    protected int KPTRunCmdSetAppContextAppNameNative(Object appContext) {
        return SUCCESS;
    }

    @Implementation
    protected int KPTRunCmdSuggestionsSelectLanguagesNative(int[] selectedLanguages, int size) {
        return SUCCESS;
    }

    /** The listed dictionaries become the active ones; none listed makes every one active. */
    @Implementation
    protected int KPTRunCmdSuggestionsSelectDictionariesNative(int[] dictStates, int size) {
        synchronized (LOCK) {
            for (Dict d : dicts) {
                boolean listed = dictStates == null || size == 0;
                for (int i = 0; !listed && i < size; i++) listed = dictStates[i] == d.componentId;
                d.active = listed;
            }
            return SUCCESS;
        }
    }

    /** Gives the text the last inserted suggestion replaced. */
    @Implementation
    protected int KPTRunCmdSuggestionsGetRevertedSuggestionNative(Object reversion) {
        synchronized (LOCK) {
            if (revertString == null) return NOTFOUND;
            try {
                Field field = SuggestionResponse.class.getDeclaredField("mRevertString");
                field.setAccessible(true);
                field.set(reversion, revertString);
            } catch (ReflectiveOperationException e) {
                return ERROR;
            }
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdMemoryFreeNative(int inOpCode) {
        return SUCCESS;
    }

    // ------------------------------------------------------------------------ personal dictionary

    @Implementation
    protected int KPTRunCmdPersonalAddWordsNative(String[] inWords, int inCount) {
        synchronized (LOCK) {
            if (inWords == null) return INVALIDARGUMENT;
            for (int i = 0; i < Math.min(inCount, inWords.length); i++) addPersonal(inWords[i]);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdPersonalRemoveAllNative() {
        synchronized (LOCK) {
            personal.clear();
            return SUCCESS;
        }
    }

    /**
     * Arguments as the personal dictionary dispatcher passes them: words, ids, tag, the field that
     * says which of them to remove by (1 word, 2 id, 3 tag), and the count.
     */
    @Implementation
    protected int KPTRunCmdPersonalRemoveWordsNative(String[] inWordList, int[] inUpper, int inWordCount, int inLower,
            int inKeepHistory) {
        synchronized (LOCK) {
            if (inLower == PersonalDictionaryArgs.KPT_PD_REMOVE_BY_WORD && inWordList != null) {
                for (int i = 0; i < Math.min(inKeepHistory, inWordList.length); i++) personal.remove(inWordList[i]);
                return SUCCESS;
            }
            if (inLower == PersonalDictionaryArgs.KPT_PD_REMOVE_BY_ID && inUpper != null) {
                for (int i = 0; i < Math.min(inKeepHistory, inUpper.length); i++) personal.values().remove(inUpper[i]);
                return SUCCESS;
            }
            return INVALIDARGUMENT;
        }
    }

    @Implementation
    protected int KPTRunCmdPersonalOpenViewNative(Object open) {
        synchronized (LOCK) {
            PersonalDictionaryArgs args = (PersonalDictionaryArgs) open;
            List<String> words = new ArrayList<String>();
            for (String word : personal.keySet()) {
                String query = args.getQuery();
                if (query == null || word.toLowerCase(Locale.ROOT).startsWith(query.toLowerCase(Locale.ROOT))) words.add(word);
            }
            switch (args.getViewOption()) {
                case PersonalDictionaryArgs.KPT_PD_VIEW_ALPHA_ASCENDING:
                    words.sort(String.CASE_INSENSITIVE_ORDER);
                    break;
                case PersonalDictionaryArgs.KPT_PD_VIEW_ALPHA_DESCENDING:
                    words.sort(Collections.reverseOrder(String.CASE_INSENSITIVE_ORDER));
                    break;
                case PersonalDictionaryArgs.KPT_PD_VIEW_NEWEST_FIRST:
                    Collections.reverse(words);
                    break;
                default:
                    break;
            }
            int handle = nextView++;
            views.put(handle, words);
            args.setViewHandle(handle);
            args.setNumWordsFoundFromOpenView(words.size());
            return SUCCESS;
        }
    }

    @Implementation
    protected Object KPTRunCmdPersonalViewPageNative(int view, int inDirection, int inNumberOfWords) {
        synchronized (LOCK) {
            List<String> words = views.get(view);
            if (words == null) return fail(NOTOPEN);
            int from = Math.max(0, Math.min(inDirection, words.size()));
            int to = Math.max(from, Math.min(words.size(), from + inNumberOfWords));
            Reply r = ok().i(to - from);
            for (String word : words.subList(from, to)) r.ls16(word);
            return r.end();
        }
    }

    @Implementation
    protected int KPTRunCmdPersonalCloseViewNative(Object inOutDictViewID) {
        synchronized (LOCK) {
            return views.remove(((PersonalDictionaryArgs) inOutDictViewID).getViewHandle()) == null ? NOTOPEN : SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdPersonalGetEntryCountNative(Object inOutContainer) {
        synchronized (LOCK) {
            ((PersonalDictionaryArgs) inOutContainer).setNumWordsFound(personal.size());
            return SUCCESS;
        }
    }

    /** The id comes in as the return id; the word goes out as the return word. */
    @Implementation
    protected int KPTRunCmdPersonalGetWordForIdNative(Object inOutContainer) {
        synchronized (LOCK) {
            PersonalDictionaryArgs args = (PersonalDictionaryArgs) inOutContainer;
            for (Map.Entry<String, Integer> e : personal.entrySet()) {
                if (e.getValue() == args.getReturnId()) {
                    args.setReturnWord(e.getKey());
                    return SUCCESS;
                }
            }
            return NOTFOUND;
        }
    }

    /** The word comes in as the query; its id goes out as the return id. */
    @Implementation
    protected int KPTRunCmdPersonalGetIdForWordNative(Object inOutContainer) {
        synchronized (LOCK) {
            PersonalDictionaryArgs args = (PersonalDictionaryArgs) inOutContainer;
            Integer id = personal.get(args.getQuery());
            if (id == null) return NOTFOUND;
            args.setReturnId(id);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdPersonalGetConfigNative(Object inOutContainer) {
        ((PersonalDictionaryArgs) inOutContainer).setMaxEntries(personalMax);
        return SUCCESS;
    }

    @Implementation
    protected int KPTRunCmdPersonalSetConfigNative(int inSize) {
        if (inSize <= 0) return INVALIDARGUMENT;
        personalMax = inSize;
        return SUCCESS;
    }

    /** A word list file: the words of its text, UTF-8, or UTF-16 with a byte order mark. */
    @Implementation
    protected int KPTRunCmdPersonalImportFromFileNative(String filepathname, int TD_FORMAT_TXT) {
        synchronized (LOCK) {
            try {
                for (String word : tokens(readText(filepathname))) addPersonal(word);
                return SUCCESS;
            } catch (IOException | RuntimeException e) {
                return READFAILED;
            }
        }
    }

    /** Writes the words one a line, UTF-8. */
    @Implementation
    protected int KPTRunCmdPersonalExportToFileNative(String filepathname, int TD_FORMAT_TXT) {
        synchronized (LOCK) {
            try {
                Files.write(new File(filepathname).toPath(), personal.keySet(), StandardCharsets.UTF_8);
                return SUCCESS;
            } catch (IOException | RuntimeException e) {
                return 0x1A;
            }
        }
    }

    // ------------------------------------------------------------------------ table lookup

    @Implementation
    protected int KPTRunCmdTableLookUpClearNative() {
        tableFilter = null;
        return SUCCESS;
    }

    @Implementation
    protected int KPTRunCmdTableLookUpSetFilterNative(int[] inFilter, int inSize) {
        tableFilter = (inFilter == null) ? null : Arrays.copyOf(inFilter, inSize);
        return SUCCESS;
    }

    /** The table's words whose key the filter holds (all of them without a filter). */
    @Implementation
    protected Object KPTRunCmdTableLookUpGetSuggestionsNative(int outSuggestionstotal) {
        synchronized (LOCK) {
            List<String> found = new ArrayList<String>();
            for (int i = 0; i < tableWords.size(); i++) {
                boolean match = tableFilter == null;
                for (int k = 0; !match && k < tableFilter.length; k++) match = tableFilter[k] == tableKeys.get(i)[0];
                if (match && (outSuggestionstotal <= 0 || found.size() < outSuggestionstotal)) found.add(tableWords.get(i));
            }
            Reply r = ok().i(0).i(found.size());
            for (int i = 0; i < found.size(); i++) r.i(i + 1).i(14).i(found.get(i).length()).i(0).s16(found.get(i));
            return r.end();
        }
    }

    @Implementation
    protected int KPTRunCmdTableLookUpSetTableNative(int tableId, int[] inTabKeys, int[] inCaseMode, String[] inWordMode,
            int[] inTabKeysMode) {
        synchronized (LOCK) {
            tableKeys.clear();
            tableWords.clear();
            for (int i = 0; i < inTabKeys.length; i++) {
                tableKeys.add(new int[] {inTabKeys[i], inCaseMode[i], inTabKeysMode[i]});
                tableWords.add(inWordMode[i]);
            }
            return SUCCESS;
        }
    }

    // ------------------------------------------------------------------------ key maps

    private static int layout(Object layoutID) {
        return ((KeyEventId) layoutID).getId();
    }

    @Implementation
    protected int KPTRunCmdKeyMapOpenNative(Object fileBuf, Object firstName, Object lastName) {
        synchronized (LOCK) {
            int id = layout(fileBuf);
            openKeymaps.put(id, keymap(id));
            openKeymap = id;
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdKeyMapCloseNative(Object layoutID, String firstName, String lastName) {
        synchronized (LOCK) {
            if (openKeymaps.remove(layout(layoutID)) == null) return NOTOPEN;
            if (openKeymap == layout(layoutID)) openKeymap = 0;
            return SUCCESS;
        }
    }

    /** The keys replace those of the open layout. */
    @Implementation
    protected int KPTRunCmdKeyMapSetLayoutNative(Object keyW, Object keyD, int inINDeviceContext, Object[] inSearchContext) {
        synchronized (LOCK) {
            int id = layout(keyW);
            if (!openKeymaps.containsKey(id)) return NOTOPEN;
            KeyboardKey[] keys = (KeyboardKey[]) keyD;
            if (keys == null || inINDeviceContext > keys.length) return INVALIDARGUMENT;
            int[][] stored = new int[inINDeviceContext][];
            for (int i = 0; i < inINDeviceContext; i++) {
                KeyboardKey key = keys[i];
                int items = key.getItemCount();
                stored[i] = new int[8 + 2 * items];
                int[] head = {key.getId(), key.getVId(), key.getCoordinates().x, key.getCoordinates().y, key.getHeight(),
                        key.getWidth(), key.getCombAttributes(), items};
                System.arraycopy(head, 0, stored[i], 0, 8);
                for (int j = 0; j < items; j++) {
                    stored[i][8 + 2 * j] = key.getKeyCodes()[j];
                    stored[i][9 + 2 * j] = key.getKeyAttributes()[j];
                }
            }
            openKeymaps.put(id, stored);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdKeyMapSaveNative(Object layoutIDMapNew, Object outbufferID) {
        synchronized (LOCK) {
            int[][] keys = openKeymaps.get(layout(layoutIDMapNew));
            if (keys == null) return NOTOPEN;
            savedKeymaps.put(layout(layoutIDMapNew), keys);
            return SUCCESS;
        }
    }

    /** Drops a saved layout, so the plain one comes back. */
    @Implementation
    protected int KPTRunCmdKeyMapDeleteNative(Object layoutID, String globalPointer, String localPointer) {
        synchronized (LOCK) {
            return savedKeymaps.remove(layout(layoutID)) == null ? NOTFOUND : SUCCESS;
        }
    }

    @Implementation
    protected Object KPTRunCmdKeyMapGetLayoutNative(int modeGroup, String mode, String globalPointer, String localPointer,
            String branch, int inUpdatedModel) {
        synchronized (LOCK) {
            int[][] keys = keymap(modeGroup);
            Reply r = ok().i(keys.length);
            for (int[] key : keys) {
                for (int value : key) r.i(value);
            }
            return r.end();
        }
    }

    @Implementation
    protected Object KPTRunCmdKeyMapGetActiveNative() {
        return ok().i(activeKeymap).end();
    }

    @Implementation
    protected int KPTRunCmdKeyMapSetActiveNative(int process, int[] deviceType, Object[] deviceModel, Object[] firstName,
            Object[] lastName, Object[] sorting, int[] keyPad) {
        activeKeymap = process;
        return SUCCESS;
    }

    @Implementation
    protected Object KPTRunCmdKeyMapGetOpenNative() {
        return openKeymap == 0 ? fail(NOTOPEN) : ok().i(openKeymap).end();
    }

    /** Layout ids, one a language: status, count, the ids, handle. */
    @Implementation
    protected Object KPTRunCmdKeyMapGetAvailableNative() {
        synchronized (LOCK) {
            Reply r = ok().i(languageIds.size());
            for (int id : languageIds.values()) r.i(id);
            return r.end();
        }
    }

    @Implementation
    protected Object KPTRunCmdKeyMapQueryNative(Object layoutID, Object inParams, boolean mInUpdateModel, int mInDeviceModel,
            int mInDeviceContext) {
        return fail(NOTIMPLEMENTED);
    }

    @Implementation
    protected int KPTRunCmdKeyMapSetLayoutDetailsNative(int style, int theme, float scale, int orientation, int dpi,
            Object[] size, Object[] DeviceModel) {
        return SUCCESS;
    }

    // ------------------------------------------------------------------------ packages

    @Implementation
    protected int KPTRunCmdPackageInstallNative(Object pCompInfo) {
        synchronized (LOCK) {
            PackageInstallState state = (PackageInstallState) pCompInfo;
            int id = installPackage(state.getPkgNameToInstall());
            if (id == 0) return NOTFOUND;
            state.setPkgIdInstalled(id);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdPackageUnInstallNative(int pCompID) {
        synchronized (LOCK) {
            for (Dict d : dicts) {
                if (d.packageId == pCompID && pCompID != 0) {
                    dicts.remove(d);
                    return SUCCESS;
                }
            }
            return NOTFOUND;
        }
    }

    private static ByteBuffer packages(List<Dict> list) {
        Reply r = ok().i(list.size());
        for (Dict d : list) {
            r.i(d.packageId).i(1);
            putComponent(r, d);
        }
        return r.end();
    }

    @Implementation
    protected Object KPTRunCmdPackageGetInstalledNative() {
        synchronized (LOCK) {
            List<Dict> list = new ArrayList<Dict>();
            for (Dict d : dicts) {
                if (d.packageId != 0) list.add(d);
            }
            return packages(list);
        }
    }

    /** The package files (.atp) in a folder, not installed (package id 0). */
    @Implementation
    protected Object KPTRunCmdPackageGetAvailableNative(String pDir) {
        synchronized (LOCK) {
            File[] files = (pDir == null) ? null : new File(pDir).listFiles((dir, name) -> name.endsWith(".atp"));
            if (files == null) return fail(NOTFOUND);
            List<Dict> list = new ArrayList<Dict>();
            for (File file : files) {
                Dict d = parsePackage(file);
                if (d != null) {
                    d.loaded = false;
                    d.languageId = languageId(d.language);
                    list.add(d);
                }
            }
            return packages(list);
        }
    }

    // ------------------------------------------------------------------------ SMS transliteration: no pairs

    @Implementation
    protected Object KPTRunCmdSMSGetAvailableNative() {
        return ok().i(0).end();
    }

    @Implementation
    protected int KPTRunCmdSMSConvertBufferNative(Object outBuf) {
        return NOTFOUND;
    }

    @Implementation
    protected int KPTRunCmdSMSConvertContentsNative(Object input) {
        return NOTFOUND;
    }

    // ------------------------------------------------------------------------ users

    @Implementation
    protected int KPTRunCmdUserSaveNative() {
        userSaves++;
        return currentUser == null ? NOTOPEN : SUCCESS;
    }

    @Implementation
    protected int KPTRunCmdUserCreateNative(String mInUserName) {
        synchronized (LOCK) {
            if (mInUserName == null) return INVALIDARGUMENT;
            if (users.containsKey(mInUserName)) return ALREADYEXISTS;
            int id = 1;
            for (int used : users.values()) id = Math.max(id, used + 1);
            users.put(mInUserName, id);
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdUserLoadNative() {
        return SUCCESS;
    }

    @Implementation
    protected int KPTRunCmdUserLoginNative(String indexLoggedInUser, int mStartOver, int userID) {
        synchronized (LOCK) {
            if (!users.containsKey(indexLoggedInUser)) return NOTFOUND;
            currentUser = indexLoggedInUser;
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdUserUnLoadNative() {
        return SUCCESS;
    }

    @Implementation
    protected int KPTRunCmdUserLogoutNative() {
        currentUser = null;
        return SUCCESS;
    }

    @Implementation
    protected Object KPTRunCmdUserGetAvailableNative() {
        synchronized (LOCK) {
            Reply r = ok().i(users.size());
            for (Map.Entry<String, Integer> e : users.entrySet()) r.i(e.getValue()).ls16(e.getKey());
            return r.end();
        }
    }

    @Implementation
    protected int KPTRunCmdUserGetCurrentNative(Object mOut) {
        synchronized (LOCK) {
            if (currentUser == null) return NOTFOUND;
            ((AvailableUserList) mOut).setAvailUsers(new AvailableUser[] {new AvailableUser(users.get(currentUser), currentUser)});
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdUserDestroyNative(String mOut) {
        synchronized (LOCK) {
            if (users.remove(mOut) == null) return NOTFOUND;
            if (mOut.equals(currentUser)) currentUser = null;
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdUserDestroyAllNative() {
        synchronized (LOCK) {
            users.clear();
            currentUser = null;
            return SUCCESS;
        }
    }

    // ------------------------------------------------------------------------ learning

    @Implementation
    protected int KPTRunCmdLearnBufferNative(String inBuffer, int inLength, int inCursorPos, int inLearnMode, int inLanguage,
            int inFlags) {
        synchronized (LOCK) {
            if (inBuffer == null) return INVALIDARGUMENT;
            learn(inBuffer.substring(0, Math.max(0, Math.min(inLength, inBuffer.length()))));
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdLearnBufferWithPruneNative(String inBuffer, int inLength, String inPruneBuffer, int inPruneLength,
            int inCursorPos, int inLearnMode, int inFlags) {
        synchronized (LOCK) {
            if (inBuffer == null) return INVALIDARGUMENT;
            if (inPruneBuffer != null) unlearn(inPruneBuffer.substring(0, Math.max(0, Math.min(inPruneLength, inPruneBuffer.length()))));
            learn(inBuffer.substring(0, Math.max(0, Math.min(inLength, inBuffer.length()))));
            return SUCCESS;
        }
    }

    /** Learns the text of the input buffer. */
    @Implementation
    protected int KPTRunCmdLearnContentsNative(int inContentsType, int inLearnMode, int inLanguage, int inFlags) {
        synchronized (LOCK) {
            learn(buffer.toString());
            return SUCCESS;
        }
    }

    /**
     * Learns the words of a file: those of a location file go under its location id, those of a
     * file a package unpacked become that package's dictionary, others are learned words.
     */
    @Implementation
    protected int KPTRunCmdLearnFileRunNative(String inFilePath, int inFileFormat, int inLearnMode, boolean inFlag,
            int inFlags) {
        synchronized (LOCK) {
            List<String> words;
            try {
                words = tokens(readText(inFilePath));
            } catch (IOException | RuntimeException e) {
                return READFAILED;
            }
            if (inFlag) {
                Set<String> location = locationWords.get(inFlags);
                if (location == null) locationWords.put(inFlags, location = new LinkedHashSet<String>());
                location.addAll(words);
                return SUCCESS;
            }
            String path = new File(inFilePath).getAbsolutePath();
            for (Dict d : dicts) {
                if (path.equals(d.unpackedFile)) {
                    d.words.addAll(words);
                    return SUCCESS;
                }
            }
            for (String word : words) {
                if (!isKnown(word)) learned.add(word);
            }
            return SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdUnLearnLocFileNative(String inFilePath, int inFileFormat, int inLearnMode, int inFlags) {
        synchronized (LOCK) {
            return locationWords.remove(inFlags) == null ? NOTFOUND : SUCCESS;
        }
    }

    @Implementation
    protected int KPTRunCmdLearnGetOptionsNative(Object outOptions) {
        ((LearnBufferRequest) outOptions).setOptionsLearning(learnOptions);
        return SUCCESS;
    }

    @Implementation
    protected int KPTRunCmdLearnSetOptionsNative(int inMask, Object inOptions) {
        learnOptions = inMask;
        return SUCCESS;
    }

    @Implementation
    protected int KPTRunCmdUnLearnBufferNative(String inBuffer, int inLength, int inFlags) {
        synchronized (LOCK) {
            if (inBuffer == null) return INVALIDARGUMENT;
            unlearn(inBuffer.substring(0, Math.max(0, Math.min(inLength, inBuffer.length()))));
            return SUCCESS;
        }
    }

    // ------------------------------------------------------------------------ licensing: always refused

    @Implementation
    protected int KPTRunCmdLicenseFrameworkNative(byte[] inLicenseData) {
        return ACCESSDENIED;
    }

    @Implementation
    protected int KPTRunCmdLicenseWithFileNative(String inLicenseFilePath) {
        return ACCESSDENIED;
    }

    @Implementation
    protected int KPTRunCmdLicenseWithKeyNative(Object inLicenseKey) {
        return ACCESSDENIED;
    }
}
