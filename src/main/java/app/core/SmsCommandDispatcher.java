/*
 * Routes three SMS commands to native calls and turns their raw result codes into KPTStatusCode
 * through getSC and KPTGetStatusCode. For GETAVAILABLE it reads a native ByteBuffer into
 * LanguagePair objects stored on params, then frees the native handle. The two convert commands
 * let the native side fill params directly.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * SMS transliteration commands on a TransliterationResult: the available language pairs, and the
 * conversion of the input buffer or of given text. Another params type gives KPT_SC_ERROR.
 */
public class SmsCommandDispatcher extends CommandHandler {

    @Override
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams params, CommandParams result) {
        // Stays KPT_SC_ERROR for any command that reaches default.
        KPTTypes.KPTStatusCode status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
        if (!(params instanceof TransliterationResult)) {
            return status;
        }
        switch (cmd) {
            case KPTCMD_SMS_GETAVAILABLE:
                // Reply layout, little-endian: status int, count int, then per pair the source and
                // target language ids, then the handle to free.
                ByteBuffer buf = (ByteBuffer) KPTRunCmdSMSGetAvailableNative();
                // The byte order must be set before the first getInt, because a ByteBuffer reads
                // big-endian by default.
                buf.order(ByteOrder.LITTLE_ENDIAN);
                int res = buf.getInt();
                if (!KPTTypes.KPTIsResultSuccess(res)) {
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(res));
                    // On failure params is left unchanged, and the status comes from the reply's
                    // own code.
                    break;
                }
                int count = buf.getInt();
                // count comes from the buffer; for example, count 2 means four id ints follow, so
                // the whole reply is seven ints including the handle.
                LanguagePair[] pairs = new LanguagePair[count];
                for (int i = 0; i < count; i++) {
                    pairs[i] = new LanguagePair();
                    pairs[i].setSourceLangId(buf.getInt());
                    pairs[i].setTargetLangId(buf.getInt());
                }
                int handle = buf.getInt();
                ((TransliterationResult) params).setSMSConversions(pairs);
                ((TransliterationResult) params).setNumConversions(count);
                // The returned status is that of the memory free, not that of the listing.
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(handle)));
                break;
            case KPTCMD_SMS_CONVERTBUFFER:
                // The native call fills the converted text of params.
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdSMSConvertBufferNative(params)));
                break;
            case KPTCMD_SMS_CONVERTCONTENTS:
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdSMSConvertContentsNative(params)));
                break;
            default:
                break;
        }
        return status;
    }
}
