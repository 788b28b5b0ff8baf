/*
 * Runs the engine's table lookup commands through native calls and turns each native result into a
 * KPTStatusCode. Clearing needs no input. The other commands read their input from a
 * SuggestionListData passed as params, and getting suggestions also writes the decoded reply back
 * into that same object. Any command other than the four handled ones, or params of another type,
 * yields KPT_SC_ERROR.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Table lookup commands on a SuggestionListData: set the table from its items (the suggestion set
 * is the table id), filter by the items' keys, clear, and get the words the filter reaches.
 */
public class TableLookupCommandDispatcher extends CommandHandler {

    @Override
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams params, CommandParams result) {
        KPTTypes.KPTStatusCode status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
        if (cmd == KPTCommands.KPTCmd.KPTCMD_TABLELOOKUP_CLEARTABLE) {
            // Clearing is handled before the params type check, so it works with any params, even
            // null.
            return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdTableLookUpClearNative()));
        }
        if (!(params instanceof SuggestionListData)) {
            return status;
        }
        SuggestionListData data = (SuggestionListData) params;
        // A null item array counts as zero items, so setting the table or the filter then sends
        // empty arrays rather than failing.
        int count = (data.getItems() == null) ? 0 : data.getItemCount();
        switch (cmd) {
            case KPTCMD_TABLELOOKUP_SETTABLE:
                // The items go to the engine as parallel arrays, one index per table row.
                int[] keys = new int[count];
                int[] caseModes = new int[count];
                String[] words = new String[count];
                int[] keyModes = new int[count];
                for (int i = 0; i < count; i++) {
                    keys[i] = data.getItems()[i].getKey();
                    caseModes[i] = data.getItems()[i].getCaseMode();
                    words[i] = data.getItems()[i].getWord();
                    keyModes[i] = data.getItems()[i].getKeyMode();
                }
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdTableLookUpSetTableNative(data.getSuggestionSet(),
                        keys, caseModes, words, keyModes)));
                break;
            case KPTCMD_TABLELOOKUP_SETFILTER:
                int[] filter = new int[count];
                for (int i = 0; i < count; i++) {
                    filter[i] = data.getItems()[i].getKey();
                }
                // The filter is the key of each item, in item order, and the count is passed
                // alongside the array.
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdTableLookUpSetFilterNative(filter, count)));
                break;
            case KPTCMD_TABLELOOKUP_GETSUGGESTIONS:
                // Reply layout, little-endian: status int, suggestion set int, count int, then per
                // suggestion id, type, length and one skipped int, then length UTF-16 chars; the
                // handle to free comes last. The suggestion count asked for is the maximum.
                ByteBuffer buf = (ByteBuffer) KPTRunCmdTableLookUpGetSuggestionsNative(data.getSuggestionCount());
                buf.order(ByteOrder.LITTLE_ENDIAN);
                int res = buf.getInt();
                // On a failed result the rest of the reply is not read and data is left unchanged.
                if (!KPTTypes.KPTIsResultSuccess(res)) {
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(res));
                    break;
                }
                int suggestionSet = buf.getInt();
                int numSuggestions = buf.getInt();
                Suggestion[] suggestions = new Suggestion[numSuggestions];
                for (int i = 0; i < numSuggestions; i++) {
                    suggestions[i] = new Suggestion();
                    suggestions[i].setSuggestionId(buf.getInt());
                    suggestions[i].setSuggestionType(buf.getInt());
                    int length = buf.getInt();
                    suggestions[i].setSuggestionLength(length);
                    buf.getInt();
                    // asCharBuffer views the bytes from the current position without moving it, so
                    // the string is cut to length chars here and the position is advanced by hand;
                    // for example, a length of 4 moves 8 bytes on to the next suggestion.
                    suggestions[i].setSuggestionString(buf.asCharBuffer().toString().substring(0, length));
                    buf.position(buf.position() + length * 2);
                }
                int handle = buf.getInt();
                // data is only updated once the whole reply has been read.
                data.setSuggestionSet(suggestionSet);
                data.setSuggestions(suggestions);
                data.setSuggestionCount(numSuggestions);
                // On success the status returned is that of freeing the reply handle.
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(handle)));
                break;
            default:
                break;
        }
        return status;
    }
}
