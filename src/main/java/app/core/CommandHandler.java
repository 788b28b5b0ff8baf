/*
 * Overrides the three dispatch overloads of KPTDispatcherNative so that each returns KPT_SC_ERROR
 * for every command, without reading the command or its parameters.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTDispatcherNative;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

public class CommandHandler extends KPTDispatcherNative
{
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams param1, CommandParams param2)
    {
        return KPTTypes.KPTStatusCode.KPT_SC_ERROR;
    }

    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams param1, CommandParams[] param2)
    {
        return KPTTypes.KPTStatusCode.KPT_SC_ERROR;
    }

    /**
     * Like the other two overloads, this array-on-both-sides form does no work.
     */
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams[] param1, CommandParams[] param2)
    {
        return KPTTypes.KPTStatusCode.KPT_SC_ERROR;
    }
}
