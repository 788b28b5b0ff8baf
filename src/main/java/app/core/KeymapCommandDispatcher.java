/*
 * Runs key map commands through native calls and turns their int results into status codes with
 * getSC and KPTGetStatusCode. GETACTIVE and GETOPEN are served before the id check, since they
 * fill the id in rather than read it; every other command needs a non-null id. The two read
 * commands get back a little-endian ByteBuffer. Its native handle is freed once the data is
 * parsed, and the result of that free becomes the returned status.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Key map commands on a KeyEventData, whose id names the layout: open, read, change, save, close
 * and delete a layout, and get or set the active and the open one. Another params type, a
 * missing id or an unknown command gives KPT_SC_ERROR.
 */
public class KeymapCommandDispatcher extends CommandHandler {

    @Override
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams params, CommandParams result) {
        // The status stays an error unless a branch replaces it.
        KPTTypes.KPTStatusCode status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
        // instanceof is false for null, so null params also give the error.
        if (!(params instanceof KeyEventData)) {
            return status;
        }
        KeyEventData data = (KeyEventData) params;
        KeyEventId layout = data.getId();
        ByteBuffer buf;
        int res;
        switch (cmd) {
            case KPTCMD_KEYMAP_GETACTIVE:
            case KPTCMD_KEYMAP_GETOPEN:
                // Reply layout, little-endian: status int, layout id int, handle to free.
                buf = (ByteBuffer) ((cmd == KPTCommands.KPTCmd.KPTCMD_KEYMAP_GETACTIVE)
                        ? KPTRunCmdKeyMapGetActiveNative() : KPTRunCmdKeyMapGetOpenNative());
                // Byte order must be set before the first getInt, or every int is read big-endian.
                buf.order(ByteOrder.LITTLE_ENDIAN);
                res = buf.getInt();
                // A failed first int returns its status at once, and data keeps its old id.
                if (!KPTTypes.KPTIsResultSuccess(res)) {
                    return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(res));
                }
                // The answer goes back through params; the result argument is not touched.
                data.setId(new KeyEventId(buf.getInt()));
                // The status of the free is returned, so a successful read still reports failure
                // if freeing fails.
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(buf.getInt())));
                return status;
            default:
                break;
        }
        if (layout == null) {
            return status;
        }
        switch (cmd) {
            case KPTCMD_KEYMAP_OPEN:
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdKeyMapOpenNative(layout, null, null)));
                break;
            case KPTCMD_KEYMAP_CLOSE:
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdKeyMapCloseNative(layout, null, null)));
                break;
            case KPTCMD_KEYMAP_SAVE:
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdKeyMapSaveNative(layout, null)));
                break;
            case KPTCMD_KEYMAP_DELETE:
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdKeyMapDeleteNative(layout, null, null)));
                break;
            case KPTCMD_KEYMAP_SETACTIVE:
                // SETACTIVE passes the plain int id, while the other commands pass the KeyEventId
                // object.
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdKeyMapSetActiveNative(layout.getId(),
                        null, null, null, null, null, null)));
                break;
            case KPTCMD_KEYMAP_SETLAYOUT:
                // The keys replace those of the open layout; the count says how many are used.
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdKeyMapSetLayoutNative(layout, data.getKeys(),
                        data.getCount(), null)));
                break;
            case KPTCMD_KEYMAP_GETLAYOUT:
                // Reply layout, little-endian: status int, key count int, then per key its id,
                // virtual id, x, y, height, width, combined attributes and item count ints, and
                // per item a char code int and an attribute int; the handle to free comes last.
                buf = (ByteBuffer) KPTRunCmdKeyMapGetLayoutNative(layout.getId(), null, null, null, null, 0);
                // Example: one key with two items takes 4 + 4 + 8 × 4 + 2 × 8 + 4 = 60 bytes.
                buf.order(ByteOrder.LITTLE_ENDIAN);
                res = buf.getInt();
                if (!KPTTypes.KPTIsResultSuccess(res)) {
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(res));
                    break;
                }
                // The key count sizes the array and drives the loop below.
                int count = buf.getInt();
                KeyboardKey[] keys = new KeyboardKey[count];
                for (int i = 0; i < count; i++) {
                    // Java evaluates arguments left to right, so the first int becomes the id and
                    // the second the virtual id.
                    keys[i] = new KeyboardKey(buf.getInt(), buf.getInt());
                    int x = buf.getInt();
                    int y = buf.getInt();
                    int height = buf.getInt();
                    int width = buf.getInt();
                    // Height comes before width, both in the buffer and in setKeyPosition.
                    keys[i].setKeyPosition(x, y, height, width);
                    keys[i].setCombAttributes(buf.getInt());
                    int items = buf.getInt();
                    char[] codes = new char[items];
                    int[] attrs = new int[items];
                    for (int j = 0; j < items; j++) {
                        // Each code is narrowed to char, which keeps its low 16 bits.
                        codes[j] = (char) buf.getInt();
                        attrs[j] = buf.getInt();
                    }
                    keys[i].setCodeAttribMap(codes, attrs, items);
                }
                // The handle follows the last key, so it can only be read after every key has been
                // parsed.
                int handle = buf.getInt();
                // keys and count are written into data together; on a failed read above, data
                // keeps its old keys.
                data.setKeys(keys);
                data.setCount(count);
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(handle)));
                break;
            default:
                break;
        }
        return status;
    }
}
