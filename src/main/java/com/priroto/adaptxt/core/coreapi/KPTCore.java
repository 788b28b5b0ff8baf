package com.priroto.adaptxt.core.coreapi;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

import app.core.AtrCommandHandler;
import app.core.CommandHandler;
import app.core.CommandParams;
import app.core.ComponentCommandHandler;
import app.core.DictionaryCommandHandler;
import app.core.FileCommandDispatcher;
import app.core.FrameworkInitConfig;
import app.core.FrameworkInitParams;
import app.core.InputCommandDispatcher;
import app.core.KeymapCommandDispatcher;
import app.core.LearningCommandDispatcher;
import app.core.LicensingCommandDispatcher;
import app.core.LockingCommandDispatcher;
import app.core.OutputCommandDispatcher;
import app.core.PackageCommandDispatcher;
import app.core.PersonalDictionaryDispatcher;
import app.core.SmsCommandDispatcher;
import app.core.SuggestionCommandDispatcher;
import app.core.TableLookupCommandDispatcher;
import app.core.UserCommandDispatcher;

/**
 * @brief This class provides the native methods
 *
 */

public class KPTCore {

    private FrameworkInitConfig mFrameWork;
    private CommandHandler mDispatcher;

    /**
     * @brief This static block loads the native framework library (kptframeworkv2)
     */
    static{
        // A load failure is only printed; the class still loads, and the first native call will
        // then throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("kptframeworkv2");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("Native code library failed to load.\n" + e);
        }
    }

    /**
     * Initialises the type mappings
     */
    public KPTCore() {

        // Type mappings must be ready before any status code is converted, so this runs in every
        // instance's constructor.
        KPTTypes.KPTTypesMap();
    }

    // Native method declarations
    private native int KPTFwkCancelCmdNative();
    private native int KPTFwkCreateNative(Object initData);
    private native int KPTFwkDestroyNative();
    private native int KPTFwkGetLockNative(int waitMillisec);
    private native int KPTFwkGetVersionNative(short[] verData);
    private native int KPTFwkReleaseAllocNative();
    private native int KPTFwkReleaseLockNative();

    private native int KPTInitFwkNative(Object iItems,
                    byte[] authorization,
                    String snJsonPath,
                    int range,
                    int compactTineThresh);

    //Dispatchers
    private final int KPTDISPATCH_COMPONENT     = 1;
    private final int KPTDISPATCH_CONFIG        = 2;
    private final int KPTDISPATCH_DICTIONARY    = 3;
    private final int KPTDISPATCH_ERRORMGT      = 4;
    private final int KPTDISPATCH_INPUTMGT      = 5;
    private final int KPTDISPATCH_KEYMAPPING    = 6;
    private final int KPTDISPATCH_LEARNING      = 7;
    private final int KPTDISPATCH_LEARNFILE     = 8;
    private final int KPTDISPATCH_LICENSING     = 9;
    private final int KPTDISPATCH_OUTPUT        = 10;
    private final int KPTDISPATCH_PKGMGT        = 11;
    private final int KPTDISPATCH_PDICT         = 12;
    private final int KPTDISPATCH_SESS          = 13;
    private final int KPTDISPATCH_SMS           = 14;
    private final int KPTDISPATCH_SUGG          = 15;
    private final int KPTDISPATCH_TABLOOKUP     = 16;
    private final int KPTDISPATCH_USERS         = 17;
    private final int KPTDISPATCH_ATR           = 18;


    /**
     * This method maps a command to its dispatcher type.
     * @param cmd command from KPTCommands.java
     * @return dispatcher type, or 0 if the command has none
     */
    private int getDispatcherType(KPTCommands.KPTCmd cmd) {

        // Each command maps to exactly one dispatcher type; the group commands such as KPTCMD_DICT
        // map with their subcommands.
        switch (cmd) {
        case KPTCMD_COMPONENTS:
        case KPTCMD_COMPONENTS_GETAVAILABLE:
        case KPTCMD_COMPONENTS_GETLOADED:
        case KPTCMD_COMPONENTS_LOAD:
        case KPTCMD_COMPONENTS_UNLOAD:
            return KPTDISPATCH_COMPONENT;

        case KPTCMD_CONFIG:
        case KPTCMD_CONFIG_GETLOCKINGSTATE:
        case KPTCMD_CONFIG_SETLOCKINGSTATE:
            return KPTDISPATCH_CONFIG;

        case KPTCMD_DICT:
        case KPTCMD_DICT_GETLIST:
        case KPTCMD_DICT_GETLANGLIST:
        case KPTCMD_DICT_GETSTATE:
        case KPTCMD_DICT_SETSTATES:
        case KPTCMD_DICTIONARY_GETIDFORWORD:
        case KPTCMD_DICT_GETSUPPORTEDMODES:
            return KPTDISPATCH_DICTIONARY;

        case KPTCMD_ERROR:
        case KPTCMD_ERROR_POPSTACK:
        case KPTCMD_ERROR_CLEARSTACK:
            return KPTDISPATCH_ERRORMGT;

        case KPTCMD_INPUTMGR:
        case KPTCMD_INPUTMGR_INSERTCHAR:
        case KPTCMD_INPUTMGR_PREINSERTCHAR:
        case KPTCMD_INPUTMGR_INSERTSTRING:
        case KPTCMD_INPUTMGR_INSERTSUGG:
        case KPTCMD_INPUTMGR_SYNCTOSUGG:
        case KPTCMD_INPUTMGR_REMOVE:
        case KPTCMD_INPUTMGR_RESET:
        case KPTCMD_INPUTMGR_REPLACECONTENTS:
        case KPTCMD_INPUTMGR_GETCURRWORD:
        case KPTCMD_INPUTMGR_UPDATECURRWORD:
        case KPTCMD_INPUTMGR_GETCURSOR:
        case KPTCMD_INPUTMGR_MOVECURSOR:
        case KPTCMD_INPUTMGR_GETCONFIG:
        case KPTCMD_INPUTMGR_SETCONFIG:
        case KPTCMD_INPUTMGR_GETIPINFO:
        case KPTCMD_INPUTMGR_GETBUFFERTEXT:
        case KPTCMD_INPUTMGR_CORESYNC:
        case KPTCMD_INPUTMGR_SETPARAM:
        case KPTCMD_INPUTMGR_GETPARAM:
        case KPTCMD_INPUTMGR_REPLACEACCENTS:
        case KPTCMD_INPUTMGR_COMPOSEWINDOW_GETCURSOR:
        case KPTCMD_INPUTMGR_GET_COMPOSEWINDOW_STATUS:
        case KPTCMD_INPUTMGR_SET_COMPOSEWINDOW_STATUS:
        case KPTCMD_INPUTMGR_GETCOMPOSEWINDOW_CONFIG:
        case KPTCMD_INPUTMGR_SETCOMPOSEWINDOW_CONFIG:
        case KPTCMD_INPUTMGR_COMPOSEWINDOW_MOVECURSOR:
        case KPTCMD_INPUTMGR_COMPOSEWINDOW_REMOVE:
        case KPTCMD_INPUTMGR_SET_COMPOSEWINDOW_TEXT:
        case KPTCMD_INPUTMGR_REVERT_PINYIN_EC_AMBIG_CANDIDATE:
        case KPTCMD_INPUTMGR_FREEZEWORD:
        case KPTCMD_INPUTMGR_GETTEXT_BEFORE_CURSOR:
        case KPTCMD_INPUTMGR_INSERTCHAR_WITHAC:
            return KPTDISPATCH_INPUTMGT;

        case KPTCMD_KEYMAP:
        case KPTCMD_KEYMAP_GETOPEN:
        case KPTCMD_KEYMAP_GETAVAILABLE:
        case KPTCMD_KEYMAP_GETACTIVE:
        case KPTCMD_KEYMAP_SETACTIVE:
        case KPTCMD_KEYMAP_DELETE:
        case KPTCMD_KEYMAP_OPEN:
        case KPTCMD_KEYMAP_CLOSE:
        case KPTCMD_KEYMAP_SAVE:
        case KPTCMD_KEYMAP_GETLAYOUT:
        case KPTCMD_KEYMAP_SETLAYOUT:
        case KPTCMD_KEYMAP_QUERY:
        case KPTCMD_KEYMAP_SETLAYOUTDETAILS:
            return KPTDISPATCH_KEYMAPPING;

        case KPTCMD_LEARN:
        case KPTCMD_LEARN_GETOPTIONS:
        case KPTCMD_LEARN_SETOPTIONS:
        case KPTCMD_LEARN_CONTENTS:
        case KPTCMD_LEARN_BUFFER:
        case KPTCMD_LEARN_BUFFER_WITHPRUNING:
        case KPTCMD_UNLEARN_BUFFER:
            return KPTDISPATCH_LEARNING;

        case KPTCMD_LEARNFILE:
        case KPTCMD_LEARNFILE_RUN:
        case KPTCMD_UNLEARN_LOCFILE:
            return KPTDISPATCH_LEARNFILE;

        case KPTCMD_LICENSE:
        case KPTCMD_LICENSE_FRAMEWORK:
        case KPTCMD_LICENSE_WITHFILE:
        case KPTCMD_LICENSE_WITHKEY:
            return KPTDISPATCH_LICENSING;

        case KPTCMD_OUTPUT:
        case KPTCMD_OUTPUT_GETOPTIONS:
        case KPTCMD_OUTPUT_SETOPTIONS:
        case KPTCMD_OUTPUT_GETCATEGORIES:
        case KPTCMD_OUTPUT_SETCATEGORIES:
        case KPTCMD_OUTPUT_GETLOGGINGSTATE:
        case KPTCMD_OUTPUT_SETLOGGINGSTATE:
        case KPTCMD_OUTPUT_MODIFYINDENT:
        case KPTCMD_OUTPUT_ENABLEOUTPUT:
        case KPTCMD_OUTPUT_DISABLEOUTPUT:
        case KPTCMD_OUTPUT_ADDCUSTOMOUTPUT:
        case KPTCMD_OUTPUT_REMOVECUSTOMOUTPUT:
        case KPTCMD_OUTPUT_WRITE:
            return KPTDISPATCH_OUTPUT;

        case KPTCMD_PACKAGE:
        case KPTCMD_PACKAGE_INSTALL:
        case KPTCMD_PACKAGE_GETAVAILABLE:
        case KPTCMD_PACKAGE_GETINSTALLED:
        case KPTCMD_PACKAGE_UNINSTALL:
            return KPTDISPATCH_PKGMGT;

        case KPTCMD_PERSONAL:
        case KPTCMD_PERSONAL_OPENVIEW:
        case KPTCMD_PERSONAL_VIEWPAGE:
        case KPTCMD_PERSONAL_CLOSEVIEW:
        case KPTCMD_PERSONAL_GETENTRYCOUNT:
        case KPTCMD_PERSONAL_COMMITWORDS:
        case KPTCMD_PERSONAL_ADDWORDS:
        case KPTCMD_PERSONAL_EDITWORD:
        case KPTCMD_PERSONAL_REMOVEWORDS:
        case KPTCMD_PERSONAL_REMOVEALLWORDS:
        case KPTCMD_PERSONAL_GETIDFORWORD:
        case KPTCMD_PERSONAL_GETIDSFORTAG:
        case KPTCMD_PERSONAL_GETTAGFORWORD:
        case KPTCMD_PERSONAL_GETWORDFORID:
        case KPTCMD_PERSONAL_EXPORTTOFILE:
        case KPTCMD_PERSONAL_IMPORTFROMFILE:
        case KPTCMD_PERSONAL_GETCONFIG:
        case KPTCMD_PERSONAL_SETCONFIG:
            return KPTDISPATCH_PDICT;

        case KPTCMD_SESSION:
        case KPTCMD_SESSION_OPEN:
        case KPTCMD_SESSION_CLOSE:
        case KPTCMD_SESSION_CLOSEALL:
        case KPTCMD_SESSION_GETLIST:
        case KPTCMD_SESSION_GETSESSIONTOCLOSE:
        case KPTCMD_SESSION_GETACTIVE:
        case KPTCMD_SESSION_SETACTIVE:
        case KPTCMD_SESSION_INSERTITEM:
        case KPTCMD_SESSION_UPDATEITEM:
        case KPTCMD_SESSION_RETRIEVEITEM:
        case KPTCMD_SESSION_REMOVEITEM:
        case KPTCMD_SESSION_CLEAR:
        case KPTCMD_SESSION_GETPOLICY:
        case KPTCMD_SESSION_SETPOLICY:
            return KPTDISPATCH_SESS;

        case KPTCMD_SMS:
        case KPTCMD_SMS_GETAVAILABLE:
        case KPTCMD_SMS_CONVERTCONTENTS:
        case KPTCMD_SMS_CONVERTBUFFER:
            return KPTDISPATCH_SMS;

        case KPTCMD_SUGGS:
        case KPTCMD_SUGGS_GETSUGGESTIONS:
        case KPTCMD_SUGGS_GETPHRASESUGGESTION:
        case KPTCMD_SUGGS_GETCONFIG:
        case KPTCMD_SUGGS_SETCONFIG:
        case KPTCMD_SUGGS_SELECTLANGUAGES:
        case KPTCMD_SUGGS_SELECTDICTIONARIES:
        case KPTCMD_SUGGS_GETSPELLCORRECTIONS:
        case KPTCMD_SUGGS_GETREVERTTEDSUGGESTION:
        case KPTCMD_SUGGS__SETAPPCONTEXT_NAME:
        case KPTCMD_SETAPPCTXTSTATE:
            return KPTDISPATCH_SUGG;


        case KPTCMD_TABLELOOKUP:
        case KPTCMD_TABLELOOKUP_SETTABLE:
        case KPTCMD_TABLELOOKUP_CLEARTABLE:
        case KPTCMD_TABLELOOKUP_SETFILTER:
        case KPTCMD_TABLELOOKUP_GETSUGGESTIONS:
            return KPTDISPATCH_TABLOOKUP;


        case KPTCMD_USER:
        case KPTCMD_USER_CREATE:
        case KPTCMD_USER_DESTROY:
        case KPTCMD_USER_DESTROYALL:
        case KPTCMD_USER_GETAVAILABLE:
        case KPTCMD_USER_GETCURRENT:
        case KPTCMD_USER_LOAD:
        case KPTCMD_USER_LOGIN:
        case KPTCMD_USER_LOGOUT:
        case KPTCMD_USER_SAVE:
        case KPTCMD_USER_UNLOAD:
            return KPTDISPATCH_USERS;

        case KPTCMD_ATR:
        case KPTCMD_ADD_ATRENTRY:
        case KPTCMD_DELETE_ATRENTRY:
        case KPTCMD_GET_ATRENTRY:
        case KPTCMD_GET_ATRLIST:
        case KPTCMD_DELETE_ALL_ATRENTRIES:
            return KPTDISPATCH_ATR;

        // 0 is kept out of the KPTDISPATCH_ range (1 to 18) so it can mark an unmapped command.
        default:
            return 0;
        }
    }

    /**
     * Dispatcher Factory
     * @param command command to find a dispatcher for
     * @return CommandHandler
     */

    private CommandHandler  getdispatcherFactory(KPTCommands.KPTCmd command){

        CommandHandler baseCmdDispatcher;

        // Type 0 (no dispatcher) falls to the default branch, so an unmapped command still gets a
        // plain CommandHandler and never a null; a new command left out of getDispatcherType
        // silently takes that path.
        switch (getDispatcherType(command)) {

        case KPTDISPATCH_COMPONENT:
            baseCmdDispatcher =  new ComponentCommandHandler();
            break;

        // Config commands (the locking state get and set) are handled by LockingCommandDispatcher.
        case KPTDISPATCH_CONFIG:
            baseCmdDispatcher =  new LockingCommandDispatcher();
            break;

        case KPTDISPATCH_DICTIONARY:
            baseCmdDispatcher =  new DictionaryCommandHandler();
            break;

        // Error-management commands share ComponentCommandHandler with component commands, so that
        // handler must accept both groups.
        case KPTDISPATCH_ERRORMGT:
            baseCmdDispatcher =  new ComponentCommandHandler();
            break;

        case KPTDISPATCH_INPUTMGT:
            baseCmdDispatcher =  new InputCommandDispatcher();
            break;

        case KPTDISPATCH_KEYMAPPING:
            baseCmdDispatcher =  new KeymapCommandDispatcher();
            break;

        case KPTDISPATCH_LEARNING:
            baseCmdDispatcher =  new LearningCommandDispatcher();
            break;

        case KPTDISPATCH_LEARNFILE:
            baseCmdDispatcher =  new FileCommandDispatcher();
            break;

        case KPTDISPATCH_LICENSING:
            baseCmdDispatcher =  new LicensingCommandDispatcher();
            break;

        case KPTDISPATCH_OUTPUT:
            baseCmdDispatcher =  new OutputCommandDispatcher();
            break;

        case KPTDISPATCH_PKGMGT:
            baseCmdDispatcher =  new PackageCommandDispatcher();
            break;

        case KPTDISPATCH_PDICT:
            baseCmdDispatcher =  new PersonalDictionaryDispatcher();
            break;

        // Session commands are also routed to ComponentCommandHandler, not to a session-specific
        // handler.
        case KPTDISPATCH_SESS:
            baseCmdDispatcher =  new ComponentCommandHandler();
            break;

        case KPTDISPATCH_SMS:
            baseCmdDispatcher =  new SmsCommandDispatcher();
            break;

        case KPTDISPATCH_SUGG:
            baseCmdDispatcher =  new SuggestionCommandDispatcher();
            break;


        case KPTDISPATCH_TABLOOKUP:
            baseCmdDispatcher =  new TableLookupCommandDispatcher();
            break;


        case KPTDISPATCH_USERS:
            baseCmdDispatcher =  new UserCommandDispatcher();
            break;

        case KPTDISPATCH_ATR:
        	baseCmdDispatcher =  new AtrCommandHandler();
        	break;

        default:
            baseCmdDispatcher = new CommandHandler();
            break;
        }

        return baseCmdDispatcher;
    }

    /**
     * @brief Cancels a currently running command, if any.
     *
     * @return status code of the native call
     * @see KPTStatusCode
     */
    public KPTStatusCode KPTFwkCancelCmd()  {
        // Every native wrapper turns the raw int into a KPTStatusCode through getSC and
        // KPTGetStatusCode.
        return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTFwkCancelCmdNative()));
    }

    /**
     * @brief Initialises the Framework and, on success, reads its version.
     *
     * @param maxItemCount <br>maximum number of items to be able to handle
     * @param maxItemSize <br>maximum size(bytes) of any one item
     * @param fwkCompInitJSON <br>file path to the initialization information for
     *         framework components e.g. Licensing
     * @param useAllThreads <br>whether to use all threads in potentially multithreaded components
     *
     * @return status code of the create call, or of the version query if creation succeeded
     * @see KPTStatusCode
     */
    public KPTStatusCode KPTFwkCreate (int maxItemCount,
                                    int maxItemSize,
                                    String fwkCompInitJSON,
                                    boolean useAllThreads)
     {

        FrameworkInitParams ItemDetails = new FrameworkInitParams(maxItemCount,maxItemSize);
        // Each create or init replaces mFrameWork, so only the configuration of the latest call is
        // kept.
        mFrameWork = new FrameworkInitConfig(ItemDetails,fwkCompInitJSON,useAllThreads);
        KPTStatusCode result = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTFwkCreateNative(mFrameWork.getinititems())));

        // The version is read only after a successful create; on failure mFrameWork keeps no
        // version and the create status is returned unchanged.
        if(result == KPTStatusCode.KPT_SC_SUCCESS) {
            // The native call fills four shorts, copied in order into setVersion.
            short specifierHi[] = new short[4];
            // Replaces the create status, so a successful create followed by a failed version
            // query reports the query failure.
            result = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTFwkGetVersionNative(specifierHi)));
            // The version is stored even when the query fails; the array then holds whatever the
            // native call left, zero if it wrote nothing.
            mFrameWork.setVersion(specifierHi[0], specifierHi[1], specifierHi[2], specifierHi[3]);
        }

        return result;
   }

    /**
     * @brief Destroys the Framework.
     *
     * @return status code of the native call
     * @see KPTStatusCode
     */
    public KPTStatusCode KPTFwkDestroy()  {
        return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTFwkDestroyNative()));
    }

    /**
     * @brief Gets (acquires) the framework lock.
     *
     * @param waitMilliSec <br> Milliseconds to wait if locks are not currently
     *         available.\n\n
     *
     * @return status code of the native call
     * @see KPTStatusCode
     */
    public KPTStatusCode KPTFwkGetLock(int waitMilliSec)  {
        // The lock taken here is held until KPTFwkReleaseLock is called.
        return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTFwkGetLockNative(waitMilliSec)));
    }

    /**
     * @brief Reads the version of the framework as four numbers and stores them
     *         in the given object.
     *
     * @param hVersion  - Output of the FW release's versions
     *
     * @return Object of KPTStatusCode
     * @see KPTStatusCode
     */
    public KPTStatusCode KPTFwkGetVersion(FrameworkInitConfig hVersion)  {
        short specifierHi[] = new short[4];
        int a  =  KPTFwkGetVersionNative(specifierHi);
        KPTStatusCode result = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(a));
        // hVersion is written whatever the status, so callers should check the result before
        // trusting the numbers; a null hVersion throws a NullPointerException.
        hVersion.setVersion(specifierHi[0], specifierHi[1], specifierHi[2], specifierHi[3]);
        return result;

    }

    /**
     * @brief This function frees up memory allocated by the framework.
     *
     * @return status code of the native call
     * @see KPTStatusCode
     */
    public KPTStatusCode KPTFwkReleaseAlloc()  {
        return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTFwkReleaseAllocNative()));
    }

    /**
     * @brief This function releases the lock acquired through KPTFwkGetLock
     *
     * @return status code of the native call
     * @see KPTStatusCode
     */
    public KPTStatusCode KPTFwkReleaseLock ()  {
        return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTFwkReleaseLockNative()));
    }

    /**
     * @brief Runs a command, using the same parameters object for input and output.
     *
     * @param commandID - command to run
     * @param commandParams - Input and Output Parameters for Command
     *
     * @return status code returned by the dispatcher
     * @see KPTStatusCode
     */
    public synchronized KPTStatusCode KPTFwkRunCmd (KPTCmd commandID,
                                                    CommandParams commandParams)
    {

        // A new handler is built on every call and stored in the field; the method is synchronized
        // so two callers never overwrite mDispatcher between its assignment and its use.
        mDispatcher = getdispatcherFactory(commandID);
        // The same object is passed as input and output, so the dispatcher may write results over
        // the fields it read.
        return mDispatcher.dispatch(commandID, commandParams, commandParams);

    }

    /**
     * @brief Runs a command through the dispatcher that handles it.
     *
     * @param commandID - command to run
     * @param commandInput - Input Parameters for Command
     * @param commandOutput - Output Parameters for Command
     *
     * @return status code returned by the dispatcher
     * @see KPTStatusCode
     */
    public synchronized KPTStatusCode KPTFwkRunCmd (KPTCmd commandID,
                                                    CommandParams commandInput,
                                                    CommandParams commandOutput)
    {

        // Builds a fresh handler for this command on every call; the field only keeps the most
        // recent one.
        mDispatcher = getdispatcherFactory(commandID);
        return mDispatcher.dispatch(commandID, commandInput, commandOutput);

    }

    /**
     *
     * @param commandID - command to run
     * @param commandInput - Input Parameters for Command
     * @param ipCommand - Output Parameters for Command
     * @return status code returned by the dispatcher
     * @see KPTStatusCode
     */
    public synchronized KPTStatusCode KPTFwkRunCmd (KPTCmd commandID,
                                                    CommandParams commandInput,
                                                    CommandParams ipCommand[])
    {

        // This overload passes a single input and an array of outputs, for commands that return
        // several parameter objects.
        mDispatcher = getdispatcherFactory(commandID);
        return (mDispatcher.dispatch(commandID,commandInput, ipCommand));

    }
    /**
     *
     * @param commandID - command to run
     * @param commandInput - Input Parameters for Command
     * @param commandOutput - Output Parameters for Command
     * @return status code returned by the dispatcher
     */
    public synchronized KPTStatusCode KPTFwkRunCmd (KPTCmd commandID, CommandParams commandInput[],
            CommandParams commandOutput[])
    {
        // This overload passes arrays for both input and output, for commands that take and return
        // several parameter objects.
        mDispatcher = getdispatcherFactory(commandID);
        return mDispatcher.dispatch(commandID,commandInput, commandOutput);

    }

    /**
     * @brief Initialises the Framework with authorization data and, on success,
     *         reads its version.
     *
     * @param maxItemCount - maximum number of items to be able to handle
     * @param maxItemSize - maximum size(bytes) of any one item
     * @param fwkCompInitJSON - file path to the initialization information for framework components
     * @param useAllThreads - whether to use all threads in potentially multithreaded components
     * @param authorization - Input authorization data as bytes
     * @param snJSONFullPath - Input Serial Number JSON File path as String
     * @param rangeTableSize - Rangetable size
     * @param maxTineThreshold - Input Max Tine Threshold as int
     *
     * @return Object of KPTStatusCode
     * @see KPTStatusCode
     */
    public KPTStatusCode KPTInitFwk (int maxItemCount,
                                     int maxItemSize,
                                     String fwkCompInitJSON,
                                     boolean useAllThreads,
                                     byte[] authorization,
                                     String snJSONFullPath,
                                     int rangeTableSize,
                                     int maxTineThreshold
                                    )
    {
        FrameworkInitParams ItemDetails = new FrameworkInitParams(maxItemCount,maxItemSize);
        mFrameWork = new FrameworkInitConfig(ItemDetails,fwkCompInitJSON,useAllThreads);
        // authorization, snJSONFullPath, rangeTableSize and maxTineThreshold go straight to the
        // native call without checks here.
        KPTStatusCode result = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTInitFwkNative(mFrameWork.getinititems(), authorization, snJSONFullPath, rangeTableSize, maxTineThreshold)));

        // As in KPTFwkCreate, the version is read only after success, and a failed version query
        // replaces the success status.
        if(result == KPTStatusCode.KPT_SC_SUCCESS) {
            short specifierHi[] = new short[4];
            result = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTFwkGetVersionNative(specifierHi)));
            mFrameWork.setVersion(specifierHi[0], specifierHi[1], specifierHi[2], specifierHi[3]);
        }

        return result;
   }


}
