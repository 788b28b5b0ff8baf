/*
 * Turns dictionary commands into native calls and maps each native result code to a status. In the
 * single-parameter dispatch, the state, word-id and supported-modes commands pass the request
 * object straight to native. The two list commands instead decode a little-endian buffer returned
 * by native: a result code, a count, that many records, then a handle. They store the decoded
 * array in the DictLangConfig output and free the native block through that handle. The array
 * dispatch packs each DictionaryInfo's state into parallel arrays for one native call. Commands
 * with no case, or parameters of the wrong type, return KPT_SC_ERROR.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTTypes;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DictionaryCommandHandler extends CommandHandler {

    @Override
    public KPTStatusCode dispatch(KPTCmd cmd, CommandParams in, CommandParams out) {
        // Starts as an error, and no case has a default, so any unlisted command returns this
        // value.
        KPTStatusCode status = KPTStatusCode.KPT_SC_ERROR;
        switch (cmd) {
            case KPTCMD_DICT_GETSTATE:
                if (in instanceof DictionaryInfo) {
                    status =
                        KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdDictionaryGetStateNative((DictionaryInfo) in)));
                } else {
                    status = KPTStatusCode.KPT_SC_ERROR;
                }
                break;

            case KPTCMD_DICT_GETLIST:
                // When in is not a LanguageEntry, the native call receives null.
                LanguageEntry key1 = null;
                if (in instanceof LanguageEntry) {
                    key1 = (LanguageEntry) in;
                }
                if (out instanceof DictLangConfig) {
                    ByteBuffer buffer =
                        (ByteBuffer) KPTRunCmdDictionaryGetListNative(key1);
                    // The native fields are little-endian; ByteBuffer defaults to big-endian,
                    // which would misread every count and length.
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    // The first int is the native result code. On failure the method returns
                    // before reading any list, so out is left unchanged.
                    int result = buffer.getInt();
                    if (!KPTTypes.KPTIsResultSuccess(result)) {
                        status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
                        return status;
                    }
                    // On success this status is later replaced by the result of the memory-free
                    // call.
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
                    // A record is: int id, then an int length and that many name bytes, then an
                    // int char count and that many UTF-16 file-name chars. It continues with an
                    // int language id, a length-prefixed code and a length-prefixed local name,
                    // and ends with the state fields. A count of 0 yields an empty array; a
                    // negative count throws NegativeArraySizeException.
                    int listLength = buffer.getInt();
                    DictionaryInfo[] dictionaryList = new DictionaryInfo[listLength];
                    for (int i = 0; i < listLength; i++) {
                        dictionaryList[i] =
                            new DictionaryInfo(KPTCmd.KPTCMD_DICT_GETLIST.getBitNumber());
                        int id = buffer.getInt();
                        int strLen = buffer.getInt();
                        byte[] strBuffer = new byte[strLen];
                        buffer.get(strBuffer, 0, strLen);
                        // The bytes are decoded with the platform default charset.
                        String dictName = new String(strBuffer);
                        int dictFileNameLen = buffer.getInt();
                        // the file name is stored as UTF-16 chars
                        String fileName =
                            buffer.asCharBuffer().toString().substring(0, dictFileNameLen);
                        ((Buffer) buffer).position(buffer.position() + (dictFileNameLen * 2));

                        int langid = buffer.getInt();
                        strLen = buffer.getInt();
                        byte[] strLang = new byte[strLen];
                        buffer.get(strLang, 0, strLen);
                        String langCode = new String(strLang);
                        strLen = buffer.getInt();
                        byte[] strDesc = new byte[strLen];
                        buffer.get(strDesc, 0, strLen);
                        String langLocalName = new String(strDesc);
                        // Each language is built with a constant 1 as its first argument, and its
                        // id is set separately.
                        LanguageEntry key = new LanguageEntry(1, langCode, langLocalName);
                        key.setId(langid);
                        // Getting DictState fieldmask state, comp,priority etc.
                        int fieldMaskState = buffer.getInt();
                        int fieldMaskLangComp = buffer.getInt();
                        int fieldMaskPriority = buffer.getInt();
                        // A boolean is one signed byte, so only values 1 to 127 read as true; a
                        // byte of 0x80 reads as -128 and gives false.
                        boolean isDictActive = buffer.get() > 0;
                        int fieldMaskisLoaded = buffer.getInt();
                        boolean isLoaded = buffer.get() > 0;
                        int licenseState = buffer.getInt();
                        // fieldMaskState is not part of the state call; it goes to setDictInfo
                        // below.
                        dictionaryList[i].setDictState(fieldMaskLangComp, fieldMaskPriority,
                            isDictActive, fieldMaskisLoaded, isLoaded, licenseState);
                        dictionaryList[i].setDictInfo(id, dictName, fileName, key,
                            fieldMaskState);
                    }
                    // free memory
                    int handle = buffer.getInt();
                    // The cast is guarded by the instanceof check on out above.
                    DictLangConfig list1 = (DictLangConfig) (out);
                    list1.setDictList(dictionaryList);
                    status =
                        KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(handle)));
                } else {
                    status = KPTStatusCode.KPT_SC_ERROR;
                }

                break;

            // Same framing as the dictionary list, but each record holds only an int id, a
            // length-prefixed code and a length-prefixed local name.
            case KPTCMD_DICT_GETLANGLIST:
                LanguageEntry key = null;
                if (in instanceof LanguageEntry) {
                    key = (LanguageEntry) in;
                }
                if (out instanceof DictLangConfig) {
                    ByteBuffer buffer =
                        (ByteBuffer) KPTRunCmdDictionaryGetLangListNative(key);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    int result = buffer.getInt();
                    if (!KPTTypes.KPTIsResultSuccess(result)) {
                        status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
                        return status;
                    }
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(result));
                    int listLength = buffer.getInt();
                    LanguageEntry[] langist = new LanguageEntry[listLength];
                    for (int i = 0; i < listLength; i++) {
                        int id = buffer.getInt();
                        int strLen = buffer.getInt();
                        byte[] strLang = new byte[strLen];
                        buffer.get(strLang, 0, strLen);
                        String langCode = new String(strLang);
                        strLen = buffer.getInt();
                        byte[] strDesc = new byte[strLen];
                        buffer.get(strDesc, 0, strLen);
                        String langLocalName = new String(strDesc);
                        langist[i] = new LanguageEntry(1, langCode, langLocalName);
                        langist[i].setId(id);
                    }
                    // free memory
                    int handle = buffer.getInt();
                    DictLangConfig list1 = (DictLangConfig) (out);
                    list1.setLangList(langist);
                    status =
                        KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(handle)));
                } else {
                    status = KPTStatusCode.KPT_SC_ERROR;
                }

                break;

            case KPTCMD_DICTIONARY_GETIDFORWORD:
                if (in instanceof WordSearchRequest) {
                    // The request object goes to native as is; only the returned code is mapped
                    // here.
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdDictionaryGetIdForWordNative((WordSearchRequest) in)));
                } 
                else {
                    status = KPTStatusCode.KPT_SC_ERROR;
                }
                break;
            case KPTCMD_DICT_GETSUPPORTEDMODES:
                if (in instanceof DictionaryInfo) {
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdDictionaryGetSupportedModesNative((DictionaryInfo)in)));
                }else {
                    status = KPTStatusCode.KPT_SC_ERROR;
                } 
                break;
        }
        return status;
    }

    @Override
    public KPTStatusCode dispatch(KPTCmd cmd, CommandParams[] in, CommandParams[] out) {
        KPTStatusCode status = KPTStatusCode.KPT_SC_ERROR;
        switch (cmd) {

            case KPTCMD_DICT_SETSTATES:
                // This checks the array's runtime type: a CommandParams[] holding DictionaryInfo
                // elements fails it and the status stays an error.
                if (in instanceof DictionaryInfo[]) {
                    // Index i in every array below describes in[i], so the native side receives
                    // six arrays of equal length.
                    int listSize = in.length;
                    int[] fieldMaskState = new int[listSize];
                    int[] componentId = new int[listSize];
                    boolean[] isActive = new boolean[listSize];
                    int[] priority = new int[listSize];
                    boolean[] isLoaded = new boolean[listSize];
                    int[] licenseState = new int[listSize];

                    for (int i = 0; i < listSize; i++) {
                        fieldMaskState[i] =
                            ((DictionaryInfo) in[i]).getFieldMaskState();
                        componentId[i] =
                            ((DictionaryInfo) in[i]).getComponentId();
                        isActive[i] =
                            ((DictionaryInfo) in[i]).isDictActive();
                        priority[i] =
                            ((DictionaryInfo) in[i]).getDictPriority();
                        isLoaded[i] =
                            ((DictionaryInfo) in[i]).isDictLoaded();
                        licenseState[i] =
                            ((DictionaryInfo) in[i]).getLicenseState()
                                .getLicenseStateInt();
                    }

                    // A single native call receives the count and all six arrays; its code becomes
                    // the status.
                    status =
                        KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdDictionarySetStatesNative(listSize,
                            fieldMaskState, componentId, isActive, priority, isLoaded, licenseState)));
                }
                // Any other command leaves the status at KPT_SC_ERROR.
                break;
        }
        return status;
    }

}
