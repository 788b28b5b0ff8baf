/*
 * Forwards licensing commands to native calls when params is a CryptoKeyRequest. The framework
 * command sends its key info, the file command its file path, and the key command the whole params
 * object. Each native int goes through getSC and KPTGetStatusCode.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

/**
 * Licensing commands: hands the licence data of a CryptoKeyRequest to the engine and returns its
 * status; unknown commands or another params type give KPT_SC_ERROR.
 */
public class LicensingCommandDispatcher extends CommandHandler {

    @Override
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams params, CommandParams result) {
        KPTTypes.KPTStatusCode status = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
        // The type check runs before the switch, so a wrong params type never reaches the casts
        // below.
        if (!(params instanceof CryptoKeyRequest)) {
            return status;
        }
        switch (cmd) {
            case KPTCMD_LICENSE_FRAMEWORK:
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdLicenseFrameworkNative(((CryptoKeyRequest) params).getKeyInfo())));
                break;
            case KPTCMD_LICENSE_WITHFILE:
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdLicenseWithFileNative(((CryptoKeyRequest) params).getFilePath())));
                break;
            case KPTCMD_LICENSE_WITHKEY:
                // Unlike the other two cases, the whole params object is handed over, and the
                // native side reads its fields.
                status = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdLicenseWithKeyNative(params)));
                break;
            default:
                break;
        }
        return status;
    }
}
