/*
 * Routes file-learning commands to native calls. For each supported command it checks that the
 * parameters are a FileParseRequest and passes that request's fields to the native call. It then
 * turns the raw native result into a status code through getSC and KPTGetStatusCode. Any other
 * command, or parameters of another type, yields KPT_SC_ERROR without a native call.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

/**
 * Handles the dispatch of file commands.
 */
public class FileCommandDispatcher extends CommandHandler {

    @Override
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams commandParams,CommandParams commandResult) {
        KPTTypes.KPTStatusCode retval;
        switch (cmd) {
            case KPTCMD_LEARNFILE_RUN:
                // This check runs before the casts below, so a wrong parameter type returns an
                // error instead of throwing ClassCastException.
                if (!(commandParams instanceof FileParseRequest))
                    return KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                // Learning forwards path, parser id, options, the location-file flag and the
                // location id, in that order.
                retval=KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdLearnFileRunNative((((FileParseRequest) commandParams).getFilePath()),
                        (((FileParseRequest) commandParams).getParserId()), (((FileParseRequest) commandParams).getOptions()),
                        (((FileParseRequest) commandParams).getIsLocationFile()), (((FileParseRequest) commandParams).getLocationId()))));
                break;

            case KPTCMD_UNLEARN_LOCFILE:
                if (!(commandParams instanceof FileParseRequest))
                    return KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                // Unlearning forwards the same fields except the location-file flag.
                retval = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUnLearnLocFileNative(
                        (((FileParseRequest) commandParams).getFilePath()),
                        (((FileParseRequest) commandParams).getParserId()), (((FileParseRequest) commandParams).getOptions()),
                        (((FileParseRequest) commandParams).getLocationId()))));
                break;
            default:
                retval = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                break;
        }
        return retval;

    }
}
