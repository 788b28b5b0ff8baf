/*
 * Routes suggestion commands to native calls and turns their results into KPTStatusCode values.
 * Each case first checks that params is the expected request type and reports KPT_SC_ERROR
 * otherwise; only SELECTDICTIONARIES still calls native code, with no components. Simple cases map
 * the returned int through getSC and KPTGetStatusCode. The three list cases instead get a
 * little-endian ByteBuffer whose first int is that result, decode its entries into Suggestion
 * objects stored back on params, then pass a trailing int to KPTRunCmdMemoryFreeNative, whose
 * result becomes the returned status.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;

/**
 * This is the command handler for all suggestion related Processes.
 *
 */
public class SuggestionCommandDispatcher extends CommandHandler {

    /**
     * This is the command handler which handles all Suggestion related commands in the platform.
     *
     * @param cmd The command for which the Dispatcher should be called.
     * @param params  Is the passed Request object holding all arguments.
     * @param vData   Is the passed Response object for the response.
     * @return KPTAPI_SC_* {@link KPTTypes}
     */
    @Override
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams params, CommandParams vData) {
        // Every case assigns this before the switch ends, unless the glide checks return early.
        KPTTypes.KPTStatusCode status;

        ByteBuffer resultBuf;
        int result;
        // Used only by the spell-correction case, as the character length of each entry.
        int indexList;
        switch (cmd) {
            // The native call reads and fills the SuggestionConfig itself; only its int result
            // comes back here.
            case KPTCMD_SUGGS_GETCONFIG:
                if (!(params instanceof SuggestionConfig)) {
                    status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                } else {
                    result = KPTRunCmdSuggestionsGetConfigNative(params);
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
                }
                break;

            // Unlike GETCONFIG, the response object vData is passed along with the config.
            case KPTCMD_SUGGS_SETCONFIG:
                if (!(params instanceof SuggestionConfig)) {
                    status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                } else {
                    result = KPTRunCmdSuggestionsSetConfigNative(params, vData);
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
                }
                break;

            // Buffer layout read below: int result, int suggestion set, int count, byte
            // end-of-page flag, then count entries, then one int passed to the memory-free call.
            case KPTCMD_SUGGS_GETSUGGESTIONS:

                if (!(params instanceof SuggestionResponse)) {
                    status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                } else {
                    byte isEOP = 0;
                    int countInput = 0;
                    int resultCode;
                    Suggestion sugg;
                    // Empty arrays with countInput 0 are what a request without glide data sends
                    // to the native call.
                    float[] xCoordinateValues = new float[0];
                    float[] yCoordinateValues = new float[0];
                    int suggTypeGlide = 0;
                    int glideSessionState = 0;
                    // Glide data is optional; when present, both coordinate arrays must exist and
                    // match in length.
                    if (((SuggestionResponse) params).getGlideSuggRequest() != null) {
                        xCoordinateValues =
                                ((SuggestionResponse) params).getGlideSuggRequest()
                                        .getXCoordinateValues();
                        yCoordinateValues =
                                ((SuggestionResponse) params).getGlideSuggRequest()
                                        .getYCoordinateValues();
                        // A missing array returns INVALIDARGUMENT at once, before any native call
                        // and without touching params.
                        if (xCoordinateValues == null || yCoordinateValues == null) {
                            return KPTTypes.KPTStatusCode.KPT_SC_INVALIDARGUMENT;
                        }
                        countInput = xCoordinateValues.length;

                        // For example, 12 x values with 11 y values is rejected here, since each
                        // point needs both coordinates.
                        if (countInput != yCoordinateValues.length) {

                            return KPTTypes.KPTStatusCode.KPT_SC_INVALIDARGUMENT;
                        }

                        suggTypeGlide = ((SuggestionResponse) params).getGlideSuggRequest()
                                .getSuggTypeOptions();
                        glideSessionState = ((SuggestionResponse) params).getGlideSuggRequest()
                                .getGlideSessionState();
                    }
                    resultBuf = (ByteBuffer)
                            KPTRunCmdSuggestionsGetSuggestionsNative(((SuggestionResponse) params)
                                    .getSuggestionRequestTag(), xCoordinateValues,
                                    yCoordinateValues, countInput, suggTypeGlide, glideSessionState,
                                    ((SuggestionResponse) params)
                                            .getPageRequestID());

                    // ByteBuffer reads big-endian by default, so the order must be set before the
                    // first getInt or every int, including the result, would be misread.
                    resultBuf.order(ByteOrder.LITTLE_ENDIAN);
                    result = resultBuf.getInt();
                    // Both branches compute the same status; on failure nothing further is read
                    // and params is left unchanged.
                    if (!KPTTypes.KPTIsResultSuccess(result)) {
                        status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
                    } else {
                        status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));

                        int count;
                        int suggestionSet;

                        // The suggestion set is stored on params before the entries are decoded.
                        suggestionSet = resultBuf.getInt();
                        ((SuggestionResponse) params).setSuggestionSet(suggestionSet);
                        count = resultBuf.getInt();
                        // The end-of-page flag is a single byte, so the first entry starts 13
                        // bytes after the result.
                        isEOP = resultBuf.get();
                        int i;
                        // A negative count from the buffer would throw NegativeArraySizeException
                        // here.
                        Suggestion[] suggestionsFromNative = new Suggestion[count];
                        for (i = 0; i < count; i++) {
                            suggestionsFromNative[i] = new Suggestion();
                            sugg = suggestionsFromNative[i];


                            // Each entry: int id, int type, int length, byte personal-dictionary
                            // flag, one further int, then length UTF-16 characters, giving a
                            // 17-byte header.
                            int tempID = resultBuf.getInt();
                            sugg.setSuggestionId(tempID);
                            int tempSuggestionType = resultBuf.getInt();
                            sugg.setSuggestionType(tempSuggestionType);
                            int tempLength = resultBuf.getInt();
                            sugg.setSuggestionLength(tempLength);
                            byte tempIsPersonalDict = resultBuf.get();
                            sugg.setIsPersonalDictWord(tempIsPersonalDict);
                            // This int is read and discarded only so the characters are read from
                            // the right offset.
                            resultBuf.getInt();
                            String tempSuggestion;
                            // The view starts at the current position, uses the buffer's
                            // little-endian order and holds the remaining bytes divided by two as
                            // characters; reading it does not move resultBuf.
                            CharBuffer charBuffer = resultBuf.asCharBuffer();

                            // The string is set only when strictly more characters remain than the
                            // length; with exactly length characters left, the suggestion keeps no
                            // string.
                            if (charBuffer.length() > tempLength) {
                                tempSuggestion =
                                        charBuffer.subSequence(0, tempLength).toString();

                                sugg.setSuggestionString(tempSuggestion);
                            }

                            // The position moves past the characters by hand, two bytes each: a
                            // 5-character word skips 10 bytes, so that entry took 27 bytes in all.
                            resultBuf.position(resultBuf.position() + (2 * tempLength));
                        }
                        int tempFreeData;

                        // This trailing int is read after the last entry, so every entry must be
                        // consumed exactly to reach it.
                        tempFreeData = resultBuf.getInt();

                        ((SuggestionResponse) params).setSuggestionEntries(suggestionsFromNative);
                        ((SuggestionResponse) params).setCount(count);
                        ((SuggestionResponse) params).setIsEOP(isEOP);
                        // The free call's status replaces the decode status, so a failed free is
                        // reported even when the entries were stored.
                        resultCode = KPTRunCmdMemoryFreeNative(tempFreeData);
                        status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(resultCode));
                    }
                }

                break;

            // Layout: int result, int suggestion set, int count, then entries of int id, int type,
            // int length, one further int and the characters, then the int for the memory-free
            // call.
            case KPTCMD_SUGGS_GETSPELLCORRECTIONS:

                if (!(params instanceof SpellCheckResult)) {
                    status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                } else {
                    resultBuf = (ByteBuffer)
                            KPTRunCmdSuggestionsGetSpellCorrectionSuggestionsNative((SpellCheckResult)
                                    params);
                    resultBuf.order(ByteOrder.LITTLE_ENDIAN);
                    result = resultBuf.getInt();

                    if (!KPTTypes.KPTIsResultSuccess(result)) {
                        status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
                    } else {
                        status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));

                        int tempSuggestionType;
                        int tempSuggestionSet;
                        int tempID;
                        int tempFreeData;
                        int resultCode;
                        // The suggestion set must be read so that the count is taken from the next
                        // offset.
                        tempSuggestionSet = resultBuf.getInt();
                        int count;
                        count = resultBuf.getInt();
                        int i;
                        Suggestion[] suggestionsFromNative = new Suggestion[count];
                        for (i = 0; i < count; i++) {
                            suggestionsFromNative[i] = new Suggestion();
                            tempID = resultBuf.getInt();
                            suggestionsFromNative[i].setSuggestionId(tempID);
                            tempSuggestionType = resultBuf.getInt();
                            suggestionsFromNative[i].setSuggestionType(tempSuggestionType);
                            indexList = resultBuf.getInt();
                            suggestionsFromNative[i].setSuggestionLength(indexList);
                            // This per-entry int is held in tempFreeData, but the value read after
                            // the loop replaces it before the free call.
                            tempFreeData = resultBuf.getInt();
                            CharBuffer charBuffer = resultBuf.asCharBuffer();
                            // If fewer than indexList characters remain, substring throws
                            // StringIndexOutOfBoundsException.
                            String tempString = charBuffer.toString().substring(0, indexList);
                            // The header here is 16 bytes, one less than in GETSUGGESTIONS, since
                            // there is no personal-dictionary flag byte.
                            resultBuf.position(resultBuf.position() + (2 * indexList));
                            suggestionsFromNative[i].setSuggestionString(tempString);
                        }

                        // Only this trailing int reaches KPTRunCmdMemoryFreeNative.
                        tempFreeData = resultBuf.getInt();
                        ((SpellCheckResult) params).setSuggestionEntries(suggestionsFromNative);
                        ((SpellCheckResult) params).setCount(count);
                        resultCode = KPTRunCmdMemoryFreeNative(tempFreeData);
                        status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(resultCode));
                    }
                }

                break;

            // The native call fills the SuggestionResponse directly; no buffer is decoded.
            case KPTCMD_SUGGS_GETREVERTTEDSUGGESTION:
                if (!(params instanceof SuggestionResponse)) {
                    status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                } else {

                    result =
                            KPTRunCmdSuggestionsGetRevertedSuggestionNative((SuggestionResponse)
                                    params);
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
                }
                break;

            case KPTCMD_SUGGS_GETPHRASESUGGESTION:
                if (!(params instanceof SuggestionResponse)) {
                    status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                } else {

                    // The phrase lookup is keyed by the suggestion set and id already held on
                    // params.
                    resultBuf = (ByteBuffer)
                            KPTRunCmdSuggestionsGetPhraseSuggestionsNative(
                                    ((SuggestionResponse)
                                            params).getSuggestionSet(),
                                    ((SuggestionResponse)
                                            params).getSuggestionID());

                    resultBuf.order(ByteOrder.LITTLE_ENDIAN);

                    result = resultBuf.getInt();

                    if (!KPTTypes.KPTIsResultSuccess(result)) {
                        status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
                    } else {
                        status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
                        int count;
                        int tempSuggestionLength;
                        int tempSuggestionType;
                        int tempID;
                        int tempFreeData;
                        // This layout has no suggestion set or end-of-page field, so the count
                        // follows the result directly.
                        count = resultBuf.getInt();
                        int resultCode;
                        int i;
                        Suggestion[] tempSuggestionsFromNative =
                                new Suggestion[count];
                        for (i = 0; i < count; i++) {
                            tempSuggestionsFromNative[i] = new Suggestion();


                            tempID = resultBuf.getInt();
                            tempSuggestionsFromNative[i].setSuggestionId(tempID);
                            tempSuggestionType = resultBuf.getInt();
                            tempSuggestionsFromNative[i].setSuggestionType(tempSuggestionType);
                            tempSuggestionLength = resultBuf.getInt();
                            tempSuggestionsFromNative[i].setSuggestionLength(tempSuggestionLength);
                            tempFreeData = resultBuf.getInt();
                            CharBuffer charBuffer = resultBuf.asCharBuffer();
                            String string = charBuffer.toString();
                            // A length beyond the remaining characters makes substring throw, as
                            // in the spell-correction case.
                            string = string.substring(0, tempSuggestionLength);
                            resultBuf.position(resultBuf.position() + (2 * tempSuggestionLength));

                            tempSuggestionsFromNative[i].setSuggestionString(string);
                        }


                        // As in the other list cases, this int follows the last entry and is
                        // passed to the memory-free call.
                        tempFreeData = resultBuf.getInt();
                        ((SuggestionResponse) params).setSuggestionEntries(tempSuggestionsFromNative);
                        ((SuggestionResponse) params).setCount(count);

                        // The free call's status replaces the decode status.
                        resultCode = KPTRunCmdMemoryFreeNative(tempFreeData);
                        status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(resultCode));
                    }
                }
                break;

            case KPTCMD_SUGGS_SELECTLANGUAGES:

                if (!(params instanceof SuggestionConfig)) {
                    status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                } else {
                    // The language ids and their count are passed as separate values read from the
                    // config.
                    result =
                            KPTRunCmdSuggestionsSelectLanguagesNative(((SuggestionConfig) params)
                                    .getLanguageId(), ((SuggestionConfig) params)
                                    .getNumLanguages());
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
                }
                break;

            case KPTCMD_SUGGS_SELECTDICTIONARIES:
                int componentID[];
                int numComponents;
                // This is the only case that does not reject other params types; it calls native
                // code with a null array and zero components instead.
                if (params instanceof SuggestionConfig) {
                    componentID = ((SuggestionConfig) params).getComponentId();
                    numComponents = ((SuggestionConfig) params).getNumComponents();
                } else {
                    componentID = null;
                    numComponents = 0;
                }
                result =
                        KPTRunCmdSuggestionsSelectDictionariesNative(componentID, numComponents);
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));

                break;
            // The whole SuggestionConfig goes to the native app-context call.
            case KPTCMD_SETAPPCTXTSTATE:
                if (!(params instanceof SuggestionConfig)) {
                    status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                } else {
                    result =
                            KPTRunCmdSuggestionsSetConfigAppContextNative((SuggestionConfig) params);
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
                }

                break;
            // This command expects an AppEntry rather than a SuggestionConfig.
            case KPTCMD_SUGGS__SETAPPCONTEXT_NAME:
                if (!(params instanceof AppEntry)) {
                    status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                } else {
                    result =
                            KPTRunCmdSetAppContextAppNameNative((AppEntry) params);
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
                }

                break;
            // Any command this dispatcher does not handle is reported as KPT_SC_ERROR, with no
            // native call.
            default:
                status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
        }

        // In the list cases this is the free call's status when decoding succeeded, otherwise the
        // mapped native result.
        return status;
    }
}
