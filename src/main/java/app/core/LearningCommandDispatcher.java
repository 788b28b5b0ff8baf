/*
 * Routes learning commands to native engine calls. The params must be a LearnBufferRequest, whose
 * getters supply the buffer, size, options, language and stage arguments. Each native int result
 * is turned into a status code through getSC and then KPTGetStatusCode. The result params is never
 * written here; for get-options the engine fills the request object itself.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

/**
 * Learning commands: learns or unlearns the text of a LearnBufferRequest and gets or sets the
 * learning options. Another params type or an unknown command gives KPT_SC_ERROR.
 */
public class LearningCommandDispatcher extends CommandHandler {

    @Override
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams params, CommandParams result) {
        KPTTypes.KPTStatusCode status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
        if (!(params instanceof LearnBufferRequest)) {
            return status;
        }
        LearnBufferRequest request = (LearnBufferRequest) params;
        // Every case below maps the native int to a status the same way; only the native call and
        // its argument list differ.
        int nativeRes;
        switch (cmd) {
            case KPTCMD_LEARN_BUFFER:
                // The cursor is taken to be at the end of the buffer; the learn phase goes as the
                // flags.
                nativeRes = KPTRunCmdLearnBufferNative(request.getBuffer(), request.getBufferSize(), request.getBufferSize(),
                        request.getOptionsLearning(), request.getLanguage(), request.getStageExternalBuffer());
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_LEARN_BUFFER_WITHPRUNING:
                // setLearnBufferWithPrune keeps the prune text in the file path field.
                String prune = request.getFilePath();
                // A null prune text is sent with length 0 instead of calling length on it, and the
                // buffer size is passed again in the fifth place.
                nativeRes = KPTRunCmdLearnBufferWithPruneNative(request.getBuffer(), request.getBufferSize(), prune,
                        (prune == null) ? 0 : prune.length(), request.getBufferSize(), request.getOptionsLearning(),
                        request.getStageExternalBuffer());
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_LEARN_CONTENTS:
                // Learn contents takes the stage and range of the input buffer rather than the
                // text buffer and its size.
                nativeRes = KPTRunCmdLearnContentsNative(request.getStageInputBuffer(), request.getOptionsLearning(),
                        request.getLanguage(), request.getRangeInputBuffer());
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_LEARN_GETOPTIONS:
                // The native call fills the options of params.
                nativeRes = KPTRunCmdLearnGetOptionsNative(request);
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_LEARN_SETOPTIONS:
                // Set options passes the options value and also the whole request to the native
                // call.
                nativeRes = KPTRunCmdLearnSetOptionsNative(request.getOptionsLearning(), request);
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            case KPTCMD_UNLEARN_BUFFER:
                // Unlearning takes only the buffer, its size and the external-buffer stage, with
                // no options or language.
                nativeRes = KPTRunCmdUnLearnBufferNative(request.getBuffer(), request.getBufferSize(), request.getStageExternalBuffer());
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nativeRes));
                break;
            // Commands without a case, including ones of other groups, leave the initial error
            // status.
            default:
                break;
        }
        return status;
    }
}
