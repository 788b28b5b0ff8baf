/*
 * Routes ATR commands to native calls and turns each packed native result into a KPTStatusCode
 * through getSC and KPTGetStatusCode. Add, delete, delete-all and get pass the entry's shortcut
 * (plus substitution for add) straight through. Listing instead receives a little-endian
 * ByteBuffer from native code, decodes it into AtrEntry objects stored on the AtrEntryList input,
 * then frees the native memory whose id ends the buffer.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * ATR commands handler implementation
 *
 */

//************************************************************************************************************************************
//!*********************************************************************************************************************************
//!   AtrCommandHandler class  - All methods related to ATR Module will be called by this class.
//!*********************************************************************************************************************************
//************************************************************************************************************************************
public class AtrCommandHandler extends CommandHandler {

    /**
     * Starts from KPT_SC_ERROR, so an unhandled command or an inParams of the wrong type returns
     * that error without any native call.
     */
    @Override
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams inParams, CommandParams outParams) {

        KPTTypes.KPTStatusCode ret = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
        switch (cmd) {
            case KPTCMD_GET_ATRLIST: // ATR Entry list
                if (!(inParams instanceof AtrEntryList))
                    break;
                // Byte order must be set before the first getInt. The buffer holds status, entry
                // count, then per entry two length ints followed by the shortcut and substitution
                // as 2-byte chars, and finally a memory id.
                Buffer buf = (ByteBuffer)
                        KPTRunCmdAtrGetAtrListNative(inParams);
                ((ByteBuffer)buf).order(ByteOrder.LITTLE_ENDIAN);
                int result = ((ByteBuffer)buf).getInt();
                int result1 = KPTTypes.getSC(result);
                if (KPTTypes.KPTIsResultSuccess(result)) {
                    ret = KPTTypes.KPTGetStatusCode(result1);
                    int numATRs = ((ByteBuffer)buf).getInt();
                    AtrEntry[] atrs = new AtrEntry[numATRs];
                    for (int i = 0; i < numATRs; i++) {
                        atrs[i] = new AtrEntry(KPTCommands.KPTCmd.KPTCMD_ATR.getBitNumber());
                        int shortlength = ((ByteBuffer)buf).getInt();
                        int substlength = ((ByteBuffer)buf).getInt();
                        // asCharBuffer views everything from the current position to the limit and
                        // does not move this buffer, so substring cuts out just the shortcut and
                        // the position is advanced by hand; a 3-char shortcut moves it 6 bytes.
                        String text = ((ByteBuffer)buf).asCharBuffer().toString();
                        String shortcut = text.substring(0, shortlength);
                        // position +2 for each char
                        ((ByteBuffer)buf).position(((ByteBuffer)buf).position() + (shortlength * 2));
                        atrs[i].setShortcut(shortcut);
                        // Same view-and-skip step for the substitution, starting right after the
                        // shortcut's chars.
                        String text2 = ((ByteBuffer)buf).asCharBuffer().toString();
                        String substitution = text2.substring(0, substlength);
                        ((ByteBuffer)buf).position(((ByteBuffer)buf).position() + (substlength * 2));
                        atrs[i].setSubstitution(substitution);

                    }
                    ((AtrEntryList) inParams).setATREntries(atrs);

                    // The memory id follows the last entry; the free call's status replaces ret,
                    // so a failed free is reported even after a good listing.
                    int memId = ((ByteBuffer)buf).getInt();
                    int res = KPTRunCmdMemoryFreeNative(memId);
                    ret = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(res));
                } else {
                    // On a failed listing nothing else is read and no free call is made.
                    ret = KPTTypes.KPTGetStatusCode(result1);
                }
                break;
            case KPTCMD_ADD_ATRENTRY:
                if (!(inParams instanceof AtrEntry))
                    break;
                result = KPTRunCmdAtrAddWordNative(((AtrEntry)inParams).getShortcut(), ((AtrEntry)inParams).getSubstitution());
                result1 = KPTTypes.getSC(result);
                ret = KPTTypes.KPTGetStatusCode(result1);
                break;

            case KPTCMD_DELETE_ATRENTRY:
                if (!(inParams instanceof AtrEntry))
                    break;
                result = KPTRunCmdAtrRemoveWordNative(((AtrEntry)inParams).getShortcut());
                result1 = KPTTypes.getSC(result);
                ret = KPTTypes.KPTGetStatusCode((result1));
                break;

            case KPTCMD_DELETE_ALL_ATRENTRIES:
                result = KPTRunCmdAtrRemoveAllWordsNative();
                result1 = KPTTypes.getSC(result);
                ret = KPTTypes.KPTGetStatusCode((result1));
                break;

            case KPTCMD_GET_ATRENTRY:

                if (!(inParams instanceof AtrEntry))
                    break;
                // The native call receives inParams itself, so a found entry is written into that
                // object rather than returned.
                result = KPTRunCmdAtrGetAtrWordNative(((AtrEntry)inParams).getShortcut(), inParams);
                result1 = KPTTypes.getSC(result);
                ret = KPTTypes.KPTGetStatusCode(result1);
                break;

            default:
                break;
        }
        return ret;
    }
}
