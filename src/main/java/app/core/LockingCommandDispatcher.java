/*
 * Runs the two locking-state configuration commands through native calls and turns each integer
 * result into a status code.
 */
package app.core;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

public class LockingCommandDispatcher extends CommandHandler{

    @Override
    public KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd cmd, CommandParams config, CommandParams defConfig) {
        // A config that is not a LockingConfig, including null, returns the status for -1 without
        // calling native code; setting the state also needs defConfig to be a LockingConfig.
        if(config instanceof LockingConfig == false) {
            return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(-1));
        }

        KPTTypes.KPTStatusCode resCode = null;
        switch(cmd) {
            case KPTCMD_CONFIG_GETLOCKINGSTATE:
            {
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdConfigurationGetLockingStateNative(config)));
                break;
            }

            case KPTCMD_CONFIG_SETLOCKINGSTATE:
            {
                if(defConfig instanceof LockingConfig == false) {
                    return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(-1));
                }
                resCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdConfigurationSetLockingStateNative(((LockingConfig)config).getLockingInValid(), ((LockingConfig)config).getLockingOn(), defConfig)));
                break;
            }
        }
        // Any other command matches no case, so null is returned.
        return resCode;
    }
}
