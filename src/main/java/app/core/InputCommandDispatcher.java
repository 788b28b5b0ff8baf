/*
 * Routes input-manager commands to matching native calls and turns each raw native result into a
 * KPTStatusCode. Most cases first check that params, and for some commands result, has the
 * expected message type, returning KPT_SC_ERROR otherwise, then pass that message's fields to the
 * native call. Simple commands get back an int that is mapped straight to a status. Six commands
 * get back a little-endian ByteBuffer: its first int is the result, reply fields follow in a fixed
 * order and are written back onto a message object, and on success a trailing handle is passed to
 * KPTRunCmdMemoryFreeNative.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Declares no fields of its own, so each dispatch call works only on its arguments and on the
 * replies of the native calls.
 */
public class InputCommandDispatcher extends CommandHandler {
    /**
     * Returns the status for cmd. A command not listed below, or for most commands a params of the
     * wrong type, gives KPT_SC_ERROR without any native call. Because instanceof is false for
     * null, a null params also gives KPT_SC_ERROR, except for RESET, where null selects the plain
     * reset. params carries the inputs and, for most buffer commands, also receives the reply.
     * result is used only by PREINSERTCHAR, SETCONFIG and GETIPINFO.
     */
    @Override
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams params, CommandParams result) {
        String text;
        int nativeHandle;
        int hr = 0;
        int status = 0;
        boolean isSuccess = false;
        // Starts as KPT_SC_ERROR so the bare guard returns below report an error without assigning
        // it first.
        KPTTypes.KPTStatusCode resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
        ByteBuffer replyBuffer;
        int nativeRes = 0;
        // Cases share one switch scope, so locals such as inputMode and numOfChars declared in the
        // INSERTSUGG case are reused by later cases, which assign them before reading.
        switch (cmd) {
            case KPTCMD_INPUTMGR_INSERTCHAR:
                // params must be a ComposeWindowMessage because it supplies the char, attributes
                // and id and also receives the reply.
                if (!(params instanceof ComposeWindowMessage))
                    return resCode;
                replyBuffer = (ByteBuffer) KPTRunCmdInputMgrInsertCharNative(((ComposeWindowMessage) params).getInsertChar(), ((ComposeWindowMessage) params).getAttributesInsertChar(), ((ComposeWindowMessage) params).getIdInsertChar());
                // The order must be set before the first getInt because every reply int is
                // little-endian. The later asCharBuffer views take the order the buffer has when
                // they are created, so the text chars are also read little-endian.
                replyBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // The first int of every reply is the raw result. Reading it moves the position by
                // 4 bytes, so the next getInt lands on the following field.
                nativeRes = replyBuffer.getInt(); //nativeRes
                isSuccess = KPTTypes.KPTIsResultSuccess(nativeRes);
                // On failure, return the mapped error at once, before any other reply field or the
                // trailing handle is read.
                if (!isSuccess) {
                    int errcode = KPTTypes.getSC(nativeRes);
                    resCode = KPTTypes.KPTGetStatusCode(errcode);
                    return resCode;
                 }
                 // This status is provisional; the assignment after the free call replaces it, so
                 // on success the command reports the status of that free.
                 status = KPTTypes.getSC(nativeRes);
                 resCode = KPTTypes.KPTGetStatusCode(status);

                 // The second int is the reply status. It is stored on params whatever its value.
                 // Only the value 4 is followed by the compose block; any other value is followed
                 // directly by the trailing handle.
                 nativeRes = replyBuffer.getInt();//replyStatus
                 ((ComposeWindowMessage) params).setInsertCharreplyStatus(nativeRes);
                 if (nativeRes == 4) { // KPT_REPLYCODE_COMPOSEWORD
                     // Each getInt must stay even where its value is not used, because each one
                     // moves the position 4 bytes. Layout from byte 8: handle, two mode ints, kmap
                     // type, auto-caps flag, reply field, char count (byte 32), then the chars
                     // from byte 36.
                     hr = replyBuffer.getInt();//handle
                     int inputMode = replyBuffer.getInt();//inputMode
                     int inMode = replyBuffer.getInt();//inputMode
                     int kmapType = replyBuffer.getInt();//kmapType
                     int isAutoCaps = replyBuffer.getInt();//isAutoCaps
                     int replyField = replyBuffer.getInt();
                     int numOfChars = replyBuffer.getInt();//numOfChars
                     // asCharBuffer views the bytes from the current position as chars without
                     // moving replyBuffer. toString takes every remaining char, and substring
                     // keeps the first numOfChars. A count larger than the chars left, or a
                     // negative count, throws StringIndexOutOfBoundsException.
                     text = replyBuffer.asCharBuffer().toString().substring(0,numOfChars);
                     // The view did not advance replyBuffer, so skip the text by hand at 2 bytes
                     // per char. Example: 5 chars starting at byte 36 move the position to 46,
                     // where sugType is read, and the handle follows at 50.
                     replyBuffer.position(replyBuffer.position() + numOfChars * 2);
                     int sugType = replyBuffer.getInt();//sugType
                     ((ComposeWindowMessage) params).setInsertCharacterReply(inputMode, inMode, kmapType, isAutoCaps, replyField, text, numOfChars, sugType);
                 }

                  // The handle comes after all optional fields in every layout, so it can only be
                  // read once those fields have been consumed. The free call's status overwrites
                  // resCode and becomes this command's result.
                  nativeHandle = replyBuffer.getInt();
                  resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(nativeHandle)));
                  break;
            case KPTCMD_INPUTMGR_PREINSERTCHAR:
                // Unlike most guards, this one checks only params; result is cast later to
                // PreInsertCharMessage to receive the reply.
                if (!(params instanceof PreInsertCharMessage)) {
                    return resCode;
                }
                // Flattens the candidates into three parallel arrays of length insertCharsCount.
                // getInsertChars must hold at least that many entries, or the loop throws
                // ArrayIndexOutOfBoundsException. A count of 0 sends three empty arrays.
                InsertCandidate insertChars[] = ((PreInsertCharMessage) params).getInsertChars();
                int insertCharsCount = ((PreInsertCharMessage) params).getInsertCharsCount();
                char[] insertCharsArray = new char[insertCharsCount];
                int[] idsArray = new int[insertCharsCount];
                int[] attrArray = new int[insertCharsCount];
                for (int i = 0; i < insertCharsCount; i++) {
                    // The value is converted to int and then narrowed to char, so only its low 16
                    // bits reach the native call.
                    insertCharsArray[i] = (char) (int) insertChars[i].getInsertChar();
                    idsArray[i] = insertChars[i].getId();
                    attrArray[i] = insertChars[i].getAttributes();
                }
                replyBuffer = (ByteBuffer) KPTRunCmdInputMgrPreInsertCharNative(insertCharsArray, idsArray, attrArray, insertCharsCount);
                replyBuffer.order(ByteOrder.LITTLE_ENDIAN);
                nativeRes = replyBuffer.getInt(); //nativeRes
                isSuccess = KPTTypes.KPTIsResultSuccess(nativeRes);
                if (!isSuccess) {
                    int errcode = KPTTypes.getSC(nativeRes);
                    resCode = KPTTypes.KPTGetStatusCode(errcode);
                    return resCode;
                }
                status = KPTTypes.getSC(nativeRes);
                resCode = KPTTypes.KPTGetStatusCode(status);
                // Layout after the result: reply status (byte 4), suggestion count (byte 8), then
                // for each suggestion its id, type, char count, total width and chars, with the
                // handle after the last suggestion.
                int replyStatus = replyBuffer.getInt();
                int numSuggestions = replyBuffer.getInt();
                // A count of 0 gives an empty array and skips the loop. A negative count throws
                // NegativeArraySizeException.
                Suggestion suggs[] = new Suggestion[numSuggestions];
                for (int i = 0; i < numSuggestions; i++) {
                    suggs[i] = new Suggestion();
                    int suggId = replyBuffer.getInt();
                    suggs[i].setSuggestionId(suggId);
                    int suggType = replyBuffer.getInt();
                    suggs[i].setSuggestionType(suggType);
                    int numOfChars = replyBuffer.getInt();
                    suggs[i].setSuggestionLength(numOfChars);//len
                    // Read so that the position moves past this field to the suggestion text.
                    int sugTotalWidth = replyBuffer.getInt();//sugTotalWidth
                    text = replyBuffer.asCharBuffer().toString().substring(0,numOfChars);
                    // Example: the first suggestion's text starts at byte 28. With 3 chars the
                    // position moves to 34, where the next suggestion's id, or the handle, is
                    // read.
                    replyBuffer.position(replyBuffer.position() + numOfChars * 2);
                    suggs[i].setSuggestionString(text);
                }
                // Read before the reply is stored so that the free below can run once the
                // suggestions are safely in Java strings.
                nativeHandle = replyBuffer.getInt();
                ((PreInsertCharMessage) result).setPreInsertCharReply(replyStatus, suggs, numSuggestions);
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(nativeHandle)));
                break;
            // This command and every int-returning case below get a plain result with no reply
            // buffer and nothing to free.
            case KPTCMD_INPUTMGR_INSERTSTRING:
                if (!(params instanceof ComposeWindowMessage)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrInsertStringNative(((ComposeWindowMessage) params).getInsertString(), ((ComposeWindowMessage) params).getLength(), ((ComposeWindowMessage) params).getIdsInsertString(),
                        ((ComposeWindowMessage) params).getAttributes(), ((ComposeWindowMessage) params).getToRemoveBeforeCursorInsertString(), ((ComposeWindowMessage) params).getToRemoveAfterCursorInsertString());
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            // This reply has no reply-status field. The compose block follows the result directly,
            // so the handle word sits at byte 4 and the char count at byte 28.
            case KPTCMD_INPUTMGR_INSERTSUGG:
                if (!(params instanceof ComposeWindowMessage))
                    return resCode;
                replyBuffer = (ByteBuffer) KPTRunCmdInputMgrInsertSuggestionNative(((ComposeWindowMessage) params).getSuggestionSet(), ((ComposeWindowMessage) params).getSuggestionId(), ((ComposeWindowMessage) params).isAppendSpace(), ((ComposeWindowMessage) params).getSuggAttributes());
                replyBuffer.order(ByteOrder.LITTLE_ENDIAN);
                nativeRes = replyBuffer.getInt(); //nativeRes
                isSuccess = KPTTypes.KPTIsResultSuccess(nativeRes);

                if (!isSuccess) {
                    int errcode = KPTTypes.getSC(nativeRes);
                    resCode = KPTTypes.KPTGetStatusCode(errcode);
                    return resCode;
                }
                status = KPTTypes.getSC(nativeRes);
                resCode = KPTTypes.KPTGetStatusCode(status);
                // Read so that the position moves past this word; the value is not stored.
                hr = replyBuffer.getInt();//handle
                int inputMode = replyBuffer.getInt();//inputMode
                int inMode = replyBuffer.getInt();//inputMode
                int kmapType = replyBuffer.getInt();//kmapType
                int isAutoCaps = replyBuffer.getInt();//isAutoCaps
                int replyField = replyBuffer.getInt();
                int numOfChars = replyBuffer.getInt();//numOfChars
                // Same text decoding as INSERTCHAR: for example, 4 chars from byte 32 end at 40,
                // where sugType is read, followed by the handle at 44.
                text = replyBuffer.asCharBuffer().toString().substring(0,numOfChars);
                replyBuffer.position(replyBuffer.position() + numOfChars * 2);
                int sugType = replyBuffer.getInt();//sugType

                // The handle comes after sugType; reading it before the free keeps the layout
                // order.
                nativeHandle = replyBuffer.getInt();

                ((ComposeWindowMessage) params).setInsertSuggestionReply(inputMode, inMode, kmapType, isAutoCaps, replyField, text, numOfChars, sugType);
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(nativeHandle)));
                break;
            case KPTCMD_INPUTMGR_SYNCTOSUGG:
                if (!(params instanceof ComposeWindowMessage)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }

                nativeRes = KPTRunCmdInputMgrSyncToSuggestionNative(((ComposeWindowMessage) params).getSyncSuggestionSet(), ((ComposeWindowMessage) params).getSyncSuggestionId());
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            // Same reply layout and setter as INSERTSUGG. Only the inputs differ: a suggestion
            // type and the new compose-window text.
            case KPTCMD_INPUTMGR_SET_COMPOSEWINDOW_TEXT:
                if (!(params instanceof ComposeWindowMessage))
                    return resCode;
                replyBuffer = (ByteBuffer) KPTRunCmdInputMgrSetCWTextNative(((ComposeWindowMessage) params).getSuggType(), ((ComposeWindowMessage) params).getCWText());
                replyBuffer.order(ByteOrder.LITTLE_ENDIAN);
                nativeRes = replyBuffer.getInt(); //nativeRes
                isSuccess = KPTTypes.KPTIsResultSuccess(nativeRes);

                if (!isSuccess) {
                    int errcode = KPTTypes.getSC(nativeRes);
                    resCode = KPTTypes.KPTGetStatusCode(errcode);
                    return resCode;
                }
                status = KPTTypes.getSC(nativeRes);
                resCode = KPTTypes.KPTGetStatusCode(status);
                hr = replyBuffer.getInt();//handle
                inputMode = replyBuffer.getInt();//inputMode
                inMode = replyBuffer.getInt();//inputMode
                kmapType = replyBuffer.getInt();//kmapType
                isAutoCaps = replyBuffer.getInt();//isAutoCaps
                replyField = replyBuffer.getInt();
                numOfChars = replyBuffer.getInt();//numOfChars
                text = replyBuffer.asCharBuffer().toString().substring(0,numOfChars);
                replyBuffer.position(replyBuffer.position() + numOfChars * 2);
                sugType = replyBuffer.getInt();//sugType

                nativeHandle = replyBuffer.getInt();

                ((ComposeWindowMessage) params).setInsertSuggestionReply(inputMode, inMode, kmapType, isAutoCaps, replyField, text, numOfChars, sugType);
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(nativeHandle)));
                break;
            // No inputs are taken from params. The type check still matters because the reply is
            // written onto params.
            case KPTCMD_INPUTMGR_REVERT_PINYIN_EC_AMBIG_CANDIDATE:
                if (!(params instanceof ComposeWindowMessage))
                    return resCode;
                replyBuffer = (ByteBuffer) KPTRunCmdInputMgrRevertPinyinECCandidateNative();
                replyBuffer.order(ByteOrder.LITTLE_ENDIAN);
                nativeRes = replyBuffer.getInt(); //nativeRes
                isSuccess = KPTTypes.KPTIsResultSuccess(nativeRes);

                if (!isSuccess) {
                    int errcode = KPTTypes.getSC(nativeRes);
                    resCode = KPTTypes.KPTGetStatusCode(errcode);
                    return resCode;
                }
                status = KPTTypes.getSC(nativeRes);
                resCode = KPTTypes.KPTGetStatusCode(status);
                // Same layout as INSERTSUGG: the handle word, then the mode, kmap, auto-caps,
                // reply-field and count ints before the chars.
                hr = replyBuffer.getInt();//handle
                inputMode = replyBuffer.getInt();//inputMode
                inMode = replyBuffer.getInt();//inputMode
                kmapType = replyBuffer.getInt();//kmapType
                isAutoCaps = replyBuffer.getInt();//isAutoCaps
                replyField = replyBuffer.getInt();
                numOfChars = replyBuffer.getInt();//numOfChars
                text = replyBuffer.asCharBuffer().toString().substring(0,numOfChars);
                replyBuffer.position(replyBuffer.position() + numOfChars * 2);
                sugType = replyBuffer.getInt();//sugType

                nativeHandle = replyBuffer.getInt();

                ((ComposeWindowMessage) params).setInsertSuggestionReply(inputMode, inMode, kmapType, isAutoCaps, replyField, text, numOfChars, sugType);
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(nativeHandle)));
                break;
            case KPTCMD_INPUTMGR_REMOVE:
                // Passes the number of chars to remove before and after the cursor, as the
                // TextEditInfo holds them.
                if (!(params instanceof TextEditInfo)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrRemoveNative(((TextEditInfo) params).getNumBeforeCursor(), ((TextEditInfo) params).getNumAfterCursor());
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_RESET:
                // A null params selects the plain reset. A TextEditInfo selects the reset that
                // takes options and text. Any other type is an error.
                if (null == params) {
                    nativeRes = KPTRunCmdInputMgrResetNative();
                    resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                    break;
                }
                if (!(params instanceof TextEditInfo)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrResetStrNative(((TextEditInfo) params).getOptionsReset(), ((TextEditInfo) params).getTextReset());
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_REPLACECONTENTS:
                if (!(params instanceof TextEditInfo)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                // Passes the first and last char indexes with the replacement text and its length,
                // unchanged.
                nativeRes = KPTRunCmdInputMgrReplaceNative(((TextEditInfo) params).getFirstCharIndex(), ((TextEditInfo) params).getLastCharIndex(), ((TextEditInfo) params).getReplacementText(), ((TextEditInfo) params).getReplacementLength());
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_GETCURRWORD:
                if (!(params instanceof CompositionState)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                // The message object is passed whole, unlike UPDATECURRWORD, which passes three of
                // its getters.
                nativeRes = KPTRunCmdInputMgrGetCurrentWordNative(((CompositionState) params));
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_UPDATECURRWORD:
                if (!(params instanceof CompositionState)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrUpdateCurrentWordNative(((CompositionState) params).getAttributesCurrentWord(), ((CompositionState) params).getOffsetCurrentWord(), ((CompositionState) params).getCountCurrentWord());
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_GETCURSOR:
                if (!(params instanceof CursorRequest)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrGetCursorNative(((CursorRequest) params));
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_MOVECURSOR:
                if (!(params instanceof CursorRequest)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrMoveCursorNative(((CursorRequest) params).getMovementType(), ((CursorRequest) params).getOffset());
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_GETCONFIG:
                if (!(params instanceof InputSettings)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrGetConfigNative((InputSettings) params);
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_SETCONFIG:
                if (!(params instanceof InputSettings)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                // Both objects must be InputSettings; params goes in first and result second.
                if (!(result instanceof InputSettings)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrSetConfigNative((InputSettings) params, (InputSettings) result);
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_GETIPINFO:
                if (!(params instanceof CursorRequest)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                // A null result skips the check and is passed on as null; a non-null result must
                // be a CompositionState.
                if (null != result) {
                    if (!(result instanceof CompositionState)) {
                        resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                        return resCode;
                    }
                }

                nativeRes = KPTRunCmdInputMgrGetIPInfoNative(((CursorRequest) params), (CompositionState) result);
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_GETBUFFERTEXT:
                if (!(params instanceof InputBuffer)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }

                nativeRes = KPTRunCmdInputMgrGetBufferTextNative(((InputBuffer) params));
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_CORESYNC:
                if (!(params instanceof CoreSyncText)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                // Passes the platform text, cursor position and language-change value taken from
                // the CoreSyncText.
                nativeRes = KPTRunCmdInputMgrCoreSyncNative(((CoreSyncText) params).getPlatformText(), ((CoreSyncText) params).getCursorPos(), ((CoreSyncText) params).getLanguageChange());
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_SETPARAM:
                if (!(params instanceof ParamHolder)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrSetParamNative(((ParamHolder) params));
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_GETPARAM:
                if (!(params instanceof ParamHolder)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrGetParamNative(((ParamHolder) params));
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_REPLACEACCENTS:
                if (!(params instanceof InputBuffer)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                // params is passed as the CommandParams it was given, after the InputBuffer check.
                nativeRes = KPTRunCmdInputMgrReplaceAccentsNative(params);
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_COMPOSEWINDOW_GETCURSOR:
                if (!(params instanceof CursorRequest)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrComposeWindowGetCursorNative(((CursorRequest) params));
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_GET_COMPOSEWINDOW_STATUS:
                if (!(params instanceof ComposeWindowRequest)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrGetComposeWindowStatusNative(((ComposeWindowRequest) params));
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_SET_COMPOSEWINDOW_STATUS:
                if (!(params instanceof ComposeWindowRequest)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                // Only the status value is passed, not the request object, so nothing comes back
                // through params.
                nativeRes = KPTRunCmdInputMgrSetComposeWindowStatusNative(((ComposeWindowRequest) params).getComposeWindowStatus());
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_SETCOMPOSEWINDOW_CONFIG:
                if (!(params instanceof ComposeWindowRequest)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                // Only the language value is passed; GETCOMPOSEWINDOW_CONFIG below passes the
                // whole request object.
                nativeRes = KPTRunCmdInputMgrSetComposeWindowConfigNative(((ComposeWindowRequest) params).getComposeWindowLanguage());
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_GETCOMPOSEWINDOW_CONFIG:
                if (!(params instanceof ComposeWindowRequest)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrGetComposeWindowConfigNative(((ComposeWindowRequest) params));
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_COMPOSEWINDOW_MOVECURSOR:
                if (!(params instanceof CursorRequest)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrComposeWindowMoveCursorNative(((CursorRequest) params).getMovementType(), ((CursorRequest) params).getOffset());
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_COMPOSEWINDOW_REMOVE:
                if (!(params instanceof TextEditInfo)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrComposeWindowRemoveNative(((TextEditInfo) params).getNumBeforeComposeWindowCursor(), ((TextEditInfo) params).getNumAfterComposeWindowCursor());
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_FREEZEWORD:
                // Reads the same three inserted-char fields as INSERTCHAR but gets back a plain
                // int, so there is no reply to parse and no handle to free.
                nativeRes = KPTRunCmdInputMgrFreezeWordNative(((ComposeWindowMessage) params).getInsertChar(), ((ComposeWindowMessage) params).getAttributesInsertChar(), ((ComposeWindowMessage) params).getIdInsertChar());
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_GETTEXT_BEFORE_CURSOR:
                if (!(params instanceof InputBuffer)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                nativeRes = KPTRunCmdInputMgrGetBufferTextBfrCursorNative(((InputBuffer) params));
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_INPUTMGR_INSERTCHAR_WITHAC:
                if (!(params instanceof InsertCharBatch)) {
                    resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                    return resCode;
                }
                // Flattening works as in PREINSERTCHAR: the entry array must hold at least
                // charactercount items, and each char keeps only its low 16 bits.
                InsertCandidate characterarray[] = ((InsertCharBatch) params).getInsertChars();
                int charactercount = ((InsertCharBatch) params).getInsertCharsCount();
                char[] characterSet = new char[charactercount];
                int[] idsArray1 = new int[charactercount];
                int[] attrArray1 = new int[charactercount];
                for (int i2 = 0; i2 < charactercount; i2++) {
                    characterSet[i2] = (char) (int) characterarray[i2].getInsertChar();
                    idsArray1[i2] = characterarray[i2].getId();
                    attrArray1[i2] = characterarray[i2].getAttributes();
                }
                replyBuffer = (ByteBuffer) KPTRunCmdInputInsertCharWithACNative(characterSet, idsArray1, attrArray1, charactercount);
                replyBuffer.order(ByteOrder.LITTLE_ENDIAN);
                nativeRes = replyBuffer.getInt(); //nativeRes
                isSuccess = KPTTypes.KPTIsResultSuccess(nativeRes);
                if (!isSuccess) {
                    int errcode = KPTTypes.getSC(nativeRes);
                    resCode = KPTTypes.KPTGetStatusCode(errcode);
                    return resCode;
                }
                status = KPTTypes.getSC(nativeRes);
                resCode = KPTTypes.KPTGetStatusCode(status);
                // In this reply the second int is a suggestion count, not a reply status, and it
                // decides the layout that follows.
                int numSuggs = replyBuffer.getInt(); //replyStatus
                // When the count is positive, a compose block with no handle word follows, so
                // inputMode is read from byte 8. When the count is 0 or negative, the handle is
                // read straight after the count, at byte 8.
                if(numSuggs > 0) {
                    inputMode = replyBuffer.getInt();//inputMode
                    inMode = replyBuffer.getInt();//inputMode
                    kmapType = replyBuffer.getInt();//kmapType
                    isAutoCaps = replyBuffer.getInt();//isAutoCaps
                    replyField = replyBuffer.getInt();
                    numOfChars = replyBuffer.getInt();//numOfChars
                    // Example: the char count is read at byte 28 and the text starts at 32. With 6
                    // chars the position moves to 44, where sugType is read, and the handle
                    // follows at 48.
                    text = replyBuffer.asCharBuffer().toString().substring(0, numOfChars);
                    replyBuffer.position(replyBuffer.position() + numOfChars * 2);
                    sugType = replyBuffer.getInt();//sugType
                    ((InsertCharBatch) params).setInsertSuggestionReply(inputMode, inMode, kmapType, isAutoCaps, replyField, text, numOfChars, sugType, numSuggs);
                }
                else
                    ((InsertCharBatch) params).setCount(numSuggs);
                // Read in both branches, so the native free runs whether or not any suggestion
                // came back.
                nativeHandle = replyBuffer.getInt();
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(nativeHandle)));
                break;
            default:
                // Unknown commands return the error without calling any native method.
                resCode = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                return resCode;
        }
        // Reached by every case that breaks. It carries the last status set in that case, which
        // for buffer commands is the free call's status.
        return resCode;
    }
}
