/*
 * Runs user-profile commands of the prediction engine through native calls and turns each native
 * result into a status code. The caller passes an AvailableUserList as params: create, destroy and
 * login read the name (and for login the id) of its first entry, and get-current hands the list
 * itself to native code. Get-available parses a little-endian reply buffer into AvailableUser
 * objects, stores them in the list, then frees the native reply. Every path starts from an error
 * status, so wrong params, an empty list or an unknown command all return an error.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * User commands. Create, login and destroy act on the first user of an AvailableUserList; the
 * list commands fill it. Save, load, unload, logout and destroy-all take no params.
 */
public class UserCommandDispatcher extends CommandHandler {

    @Override
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams params, CommandParams result) {
        KPTTypes.KPTStatusCode status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
        AvailableUser user = null;
        // Only a list with at least one entry yields a user; any other params leave user null, so
        // the three name-based commands below return the error status untouched.
        if (params instanceof AvailableUserList && ((AvailableUserList) params).getAvailCount() > 0) {
            user = ((AvailableUserList) params).getAvailUsers()[0];
        }
        switch (cmd) {
            case KPTCMD_USER_SAVE:
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUserSaveNative()));
                break;
            case KPTCMD_USER_LOAD:
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUserLoadNative()));
                break;
            case KPTCMD_USER_UNLOAD:
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUserUnLoadNative()));
                break;
            case KPTCMD_USER_LOGOUT:
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUserLogoutNative()));
                break;
            case KPTCMD_USER_DESTROYALL:
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUserDestroyAllNative()));
                break;
            case KPTCMD_USER_CREATE:
                if (user == null)
                    break;
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUserCreateNative(user.getUserName())));
                break;
            case KPTCMD_USER_DESTROY:
                if (user == null)
                    break;
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUserDestroyNative(user.getUserName())));
                break;
            case KPTCMD_USER_LOGIN:
                if (user == null)
                    break;
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUserLoginNative(user.getUserName(), 0, user.getUserId())));
                break;
            case KPTCMD_USER_GETCURRENT:
                if (!(params instanceof AvailableUserList))
                    break;
                // The native call sets the current user as the only entry of the list.
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUserGetCurrentNative(params)));
                break;
            case KPTCMD_USER_GETAVAILABLE:
                if (!(params instanceof AvailableUserList))
                    break;
                // Reply layout, little-endian: status int, count int, then per user its id, name
                // length and UTF-16 name, then the handle to free.
                ByteBuffer buf = (ByteBuffer) KPTRunCmdUserGetAvailableNative();
                // The order is set before asCharBuffer is called, because a char view takes the
                // byte order its buffer has when the view is created; this is why names are also
                // read as little-endian UTF-16.
                buf.order(ByteOrder.LITTLE_ENDIAN);
                int res = buf.getInt();
                // On a failed result the reply is not parsed any further and its status is
                // returned.
                if (!KPTTypes.KPTIsResultSuccess(res)) {
                    status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(res));
                    break;
                }
                int count = buf.getInt();
                AvailableUser[] users = new AvailableUser[count];
                for (int i = 0; i < count; i++) {
                    int userId = buf.getInt();
                    int nameLen = buf.getInt();
                    // The char view starts at the current position, so its first nameLen chars are
                    // this user's name; reading the view does not move buf, hence the explicit
                    // skip. Example: nameLen 3 moves the position 6 bytes on, to the next user's
                    // id.
                    String name = buf.asCharBuffer().toString().substring(0, nameLen);
                    buf.position(buf.position() + nameLen * 2);
                    users[i] = new AvailableUser(userId, name);
                }
                int handle = buf.getInt();
                ((AvailableUserList) params).setAvailUsers(users);
                // The status returned is that of the free call, not of the listing, which had
                // already succeeded.
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(handle)));
                break;
            default:
                break;
        }
        return status;
    }
}
