/*
 * Dispatcher that ignores the command, params and result entirely and answers every call with the
 * same not-implemented status, never calling the engine.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

/**
 * Output (logging) commands. The engine exposes no native call for them, so each one reports
 * KPT_SC_NOTIMPLEMENTED.
 */
public class OutputCommandDispatcher extends CommandHandler {

    @Override
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams params, CommandParams result) {
        return KPTTypes.KPTStatusCode.KPT_SC_NOTIMPLEMENTED;
    }
}
