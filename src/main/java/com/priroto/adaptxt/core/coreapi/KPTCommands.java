package com.priroto.adaptxt.core.coreapi;

/**
 * Command API defined by AdaptxtCore.
 *
 */
public class KPTCommands
{
    /**
     * Enumeration identifying all types of commands
     */
    public enum KPTCmd
    {
        /** Start value for commands */
        KPTCMD_CONFIG(20),
        /** Get the remote locking for a config setting */
        KPTCMD_CONFIG_GETLOCKINGSTATE(21),
        /** Set the remote locking for a config setting */
        KPTCMD_CONFIG_SETLOCKINGSTATE(22),
        /** getting and setting the list of available / selected dictionaries */
        KPTCMD_DICT(40),
        /** request dictionary list */
        KPTCMD_DICT_GETLIST(41),
        /** request dictionary language list */
        KPTCMD_DICT_GETLANGLIST(42),
        /** request state of one dictionary */
        KPTCMD_DICT_GETSTATE(43),
        /** set state of multiple dictionaries */
        KPTCMD_DICT_SETSTATES(44),
        /** get dictionary ID for a given word */
        KPTCMD_DICTIONARY_GETIDFORWORD(46),
        /** get list of supported modes for a given dictionary */
        KPTCMD_DICT_GETSUPPORTEDMODES(47),
        /** Error handling Range */
        KPTCMD_ERROR(60),
        /** pop the latest error from the stack */
        KPTCMD_ERROR_POPSTACK(61),
        /** clear the error and warning stacks */
        KPTCMD_ERROR_CLEARSTACK(62),
        /** insertion, logging, instanced input modifications */
        KPTCMD_INPUTMGR(65),
        /** insert a character at cursor */
        KPTCMD_INPUTMGR_INSERTCHAR(66),
        /** inserts a character into the prebuffer */
        KPTCMD_INPUTMGR_PREINSERTCHAR(67),
        /** insert a string at cursor */
        KPTCMD_INPUTMGR_INSERTSTRING(68),
        /** insert a suggestion */
        KPTCMD_INPUTMGR_INSERTSUGG(69),
        /** replace the current word with suggestion contents */
        KPTCMD_INPUTMGR_SYNCTOSUGG(70),
        /** remove characters at cursor */
        KPTCMD_INPUTMGR_REMOVE(71),
        /** reset input buffer */
        KPTCMD_INPUTMGR_RESET(72),
        /** replaces content of the input buffer */
        KPTCMD_INPUTMGR_REPLACECONTENTS(73),
        /** gets the current word out of the buffer of an instance */
        KPTCMD_INPUTMGR_GETCURRWORD(74),
        /** instructs the core to update the buffers current word */
        KPTCMD_INPUTMGR_UPDATECURRWORD(75),
        /** gets the cursor position within an input manager */
        KPTCMD_INPUTMGR_GETCURSOR(76),
        /** moves the cursor position */
        KPTCMD_INPUTMGR_MOVECURSOR(77),
        /* get a config setting outside of an instance */
        KPTCMD_INPUTMGR_GETCONFIG(78),
        /* set a config setting outside of an instance */
        KPTCMD_INPUTMGR_SETCONFIG(79),
        /* get information about the current input processor */
        KPTCMD_INPUTMGR_GETIPINFO(80),
        /* get the buffercontents without updating core state */
        KPTCMD_INPUTMGR_GETBUFFERTEXT(81),
        /* get updates from the core buffer */
        KPTCMD_INPUTMGR_CORESYNC(82),
        /* set input manager parameter */
        KPTCMD_INPUTMGR_SETPARAM(83),
        /* get input manager parameter */
        KPTCMD_INPUTMGR_GETPARAM(84),
        /* set mappings from characters with accents to dead key accent characters, & dead key accent characters to modified characters. */
        KPTCMD_INPUTMGR_REPLACEACCENTS(85),
        /* removes characters of compose buffer at cursor */
        KPTCMD_INPUTMGR_COMPOSEWINDOW_REMOVE(86),
        /* moves the cursor in compose buffer */
        KPTCMD_INPUTMGR_COMPOSEWINDOW_MOVECURSOR(87),
        /* returns the text and cursor position of compose buffer */
        KPTCMD_INPUTMGR_COMPOSEWINDOW_GETCURSOR(88),
        /* enables and disables the compose window*/
        KPTCMD_INPUTMGR_SET_COMPOSEWINDOW_STATUS(89),
        /* returns if the compose window is enabled and inserted*/
        KPTCMD_INPUTMGR_GET_COMPOSEWINDOW_STATUS(90),
        /* sets the compose window config */
        KPTCMD_INPUTMGR_SETCOMPOSEWINDOW_CONFIG(91),
        /* get the compose window config */
        KPTCMD_INPUTMGR_GETCOMPOSEWINDOW_CONFIG(92),
        /* sets the Text into Compose buffer */
        KPTCMD_INPUTMGR_SET_COMPOSEWINDOW_TEXT(93),
        /* Revert EC Ambiguous Pinyin candidate. */
        KPTCMD_INPUTMGR_REVERT_PINYIN_EC_AMBIG_CANDIDATE(94),
        /* Freeze/protect the word*/
        KPTCMD_INPUTMGR_FREEZEWORD(95),
        /* get the text left of the cursor */
        KPTCMD_INPUTMGR_GETTEXT_BEFORE_CURSOR(96),
        /* insert a character at cursor and does autocorrection. */
        KPTCMD_INPUTMGR_INSERTCHAR_WITHAC(97),
        /** creation, opening, activation of keymap files */
        KPTCMD_KEYMAP(100),
        /** get list of currently open keymaps */
        KPTCMD_KEYMAP_GETOPEN(101),
        /** get list of available keymaps */
        KPTCMD_KEYMAP_GETAVAILABLE(102),
        /** get information about active keymap */
        KPTCMD_KEYMAP_GETACTIVE(103),
        /** set active keymap */
        KPTCMD_KEYMAP_SETACTIVE(104),
        /** delete physical keymap file */
        KPTCMD_KEYMAP_DELETE(105),
        /** open keymap file */
        KPTCMD_KEYMAP_OPEN(106),
        /** close keymap file */
        KPTCMD_KEYMAP_CLOSE(107),
        /** save keymap file */
        KPTCMD_KEYMAP_SAVE(108),
        /** get physical keyboard layout */
        KPTCMD_KEYMAP_GETLAYOUT(109),
        /** set physical keyboard layout */
        KPTCMD_KEYMAP_SETLAYOUT(110),
        /** Query keymap */
        KPTCMD_KEYMAP_QUERY(111),
        /** set physical keyboard layout details */
        KPTCMD_KEYMAP_SETLAYOUTDETAILS(112),
        /** learning Word/Language/Fileprocessing , and modifying output format */
        KPTCMD_LEARN(120),
        /** get flags for delayed learning */
        KPTCMD_LEARN_GETOPTIONS(121),
        /** set flags for delayed learning */
        KPTCMD_LEARN_SETOPTIONS(122),
        /** learn words from buffer contents */
        KPTCMD_LEARN_CONTENTS(123),
        /** learn content from learn buffer for given tags */
        KPTCMD_LEARN_BUFFER(124),
        /** learn content from learn buffer with pruning */
        KPTCMD_LEARN_BUFFER_WITHPRUNING(125),
        /** unlearn content from learn buffer for given tags */
        KPTCMD_UNLEARN_BUFFER(126),
        /** Learning a Language file */
        KPTCMD_LEARNFILE(140),
        /** Start the learning process for a given language pack */
        KPTCMD_LEARNFILE_RUN(141),
        /** Unlearn a Language file */
        KPTCMD_UNLEARN_LOCFILE(142),
        /** License handling */
        KPTCMD_LICENSE(160),
        /** get the license details of the framework */
        KPTCMD_LICENSE_FRAMEWORK(161),
        /** set the license file */
        KPTCMD_LICENSE_WITHFILE(162),
        /** set the license key */
        KPTCMD_LICENSE_WITHKEY(163),
        /** Getting GetList of given type of components */
        KPTCMD_COMPONENTS(180),
        /** get available components */
        KPTCMD_COMPONENTS_GETAVAILABLE(181),
        /** get loaded components */
        KPTCMD_COMPONENTS_GETLOADED(182),
        /** load a component */
        KPTCMD_COMPONENTS_LOAD(183),
        /** unload a component */
        KPTCMD_COMPONENTS_UNLOAD(184),
        /** Word Lookup */
        KPTCMD_TABLELOOKUP(200),
        /** set table for word lookup based on keymap configuration */
        KPTCMD_TABLELOOKUP_SETTABLE(201),
        /** clear lookup table */
        KPTCMD_TABLELOOKUP_CLEARTABLE(202),
        /** set filter criteria */
        KPTCMD_TABLELOOKUP_SETFILTER(203),
        /** get suggestions using filter */
        KPTCMD_TABLELOOKUP_GETSUGGESTIONS(204),
        /** Output Buffer */
        KPTCMD_OUTPUT(220),
        /** get current output options */
        KPTCMD_OUTPUT_GETOPTIONS(221),
        /** set new output options */
        KPTCMD_OUTPUT_SETOPTIONS(222),
        /** get available output categories */
        KPTCMD_OUTPUT_GETCATEGORIES(223),
        /** select output for outputwrite */
        KPTCMD_OUTPUT_SETCATEGORIES(224),
        /** get output file logging state */
        KPTCMD_OUTPUT_GETLOGGINGSTATE(225),
        /** toggle output file logging state */
        KPTCMD_OUTPUT_SETLOGGINGSTATE(226),
        /** modify indentation of next outputwrite */
        KPTCMD_OUTPUT_MODIFYINDENT(227),
        /** enable output type by command */
        KPTCMD_OUTPUT_ENABLEOUTPUT(228),
        /** disable output type by command */
        KPTCMD_OUTPUT_DISABLEOUTPUT(229),
        /** add custom output file */
        KPTCMD_OUTPUT_ADDCUSTOMOUTPUT(230),
        /** remove custom output file */
        KPTCMD_OUTPUT_REMOVECUSTOMOUTPUT(231),
        /** process output write request */
        KPTCMD_OUTPUT_WRITE(232),
        /** functions for creating and installing/uninstalling components */
        KPTCMD_PACKAGE(240),
        /** request installation of package(s) */
        KPTCMD_PACKAGE_INSTALL(241),
        /** get list of available packages */
        KPTCMD_PACKAGE_GETAVAILABLE(242),
        /** get list of installed packages */
        KPTCMD_PACKAGE_GETINSTALLED(243),
        /** uninstall package(s) */
        KPTCMD_PACKAGE_UNINSTALL(244),
        /** to manipulate the Personal Dictionary and layouts. */
        KPTCMD_PERSONAL(260),
        /** personal Open View */
        KPTCMD_PERSONAL_OPENVIEW(261),
        /** personal View Page */
        KPTCMD_PERSONAL_VIEWPAGE(262),
        /** personal Close View */
        KPTCMD_PERSONAL_CLOSEVIEW(263),
        /** personal Get Entry Count */
        KPTCMD_PERSONAL_GETENTRYCOUNT(264),
        /** personal Commit Words */
        KPTCMD_PERSONAL_COMMITWORDS(265),
        /** personal Add Words */
        KPTCMD_PERSONAL_ADDWORDS(266),
        /** personal Edit Word */
        KPTCMD_PERSONAL_EDITWORD(267),
        /** personal Remove Words*/
        KPTCMD_PERSONAL_REMOVEWORDS(268),
        /** personal Remove All Words*/
        KPTCMD_PERSONAL_REMOVEALLWORDS(269),
        /** personal Get Id for Word*/
        KPTCMD_PERSONAL_GETIDFORWORD(270),
        /** personal Get Ids for Tag*/
        KPTCMD_PERSONAL_GETIDSFORTAG(271),
        /** personal Get Tag for word*/
        KPTCMD_PERSONAL_GETTAGFORWORD(272),
        /** personal Get Word for ID*/
        KPTCMD_PERSONAL_GETWORDFORID(273),
        /** personal Export To File*/
        KPTCMD_PERSONAL_EXPORTTOFILE(274),
        /** personal Import From File*/
        KPTCMD_PERSONAL_IMPORTFROMFILE(275),
        /** personal Get Config*/
        KPTCMD_PERSONAL_GETCONFIG(276),
        /** personal Set Config*/
        KPTCMD_PERSONAL_SETCONFIG(277),
        /** functions for manipulating sessions */
        KPTCMD_SESSION(280),
        /** open session */
        KPTCMD_SESSION_OPEN(281),
        /** close session without data */
        KPTCMD_SESSION_CLOSE(282),
        /** close all sessions */
        KPTCMD_SESSION_CLOSEALL(283),
        /** get list of open sessions */
        KPTCMD_SESSION_GETLIST(284),
        /** closing a session with optional data return */
        KPTCMD_SESSION_GETSESSIONTOCLOSE(285),
        /** get ID of active session */
        KPTCMD_SESSION_GETACTIVE(286),
        /** set ID of active session */
        KPTCMD_SESSION_SETACTIVE(287),
        /** add item to session */
        KPTCMD_SESSION_INSERTITEM(288),
        /** update session with data for given key */
        KPTCMD_SESSION_UPDATEITEM(289),
        /** retrieve changed data items */
        KPTCMD_SESSION_RETRIEVEITEM(290),
        /** remove data */
        KPTCMD_SESSION_REMOVEITEM(291),
        /** clear all session buffers */
        KPTCMD_SESSION_CLEAR(292),
        /** get session policy */
        KPTCMD_SESSION_GETPOLICY(293),
        /** set session policy */
        KPTCMD_SESSION_SETPOLICY(294),
        /** processing vocabulary files (for SMS character normalisation) */
        KPTCMD_SMS(300),
        /** get number of available core IDs found in dict file with given tag */
        KPTCMD_SMS_GETAVAILABLE(301),
        /** convert contents from learnbuffer for given tag to SMS form */
        KPTCMD_SMS_CONVERTCONTENTS(302),
        /** adapt buffer contents to SMS */
        KPTCMD_SMS_CONVERTBUFFER(303),
        /** get suggestions for current input */
        KPTCMD_SUGGS(320),
        /** suggestions call */
        KPTCMD_SUGGS_GETSUGGESTIONS(321),
        /** phrase suggestions call */
        KPTCMD_SUGGS_GETPHRASESUGGESTION(322),
        /** get config */
        KPTCMD_SUGGS_GETCONFIG(323),
        /** set config */
        KPTCMD_SUGGS_SETCONFIG(324),
        /** select languages */
        KPTCMD_SUGGS_SELECTLANGUAGES(325),
        /** select dictionaries */
        KPTCMD_SUGGS_SELECTDICTIONARIES(326),
        /** get correction suggestions for a given string and ranking */
        KPTCMD_SUGGS_GETSPELLCORRECTIONS(327),
        /** get backup suggestions for a string */
        KPTCMD_SUGGS_GETREVERTTEDSUGGESTION(328),
        /** functions for manipulating user data */
        KPTCMD_USER(340),
        /** create user data with name */
        KPTCMD_USER_CREATE(341),
        /** destroy user data */
        KPTCMD_USER_DESTROY(342),
        /** destroy all user data */
        KPTCMD_USER_DESTROYALL(343),
        /** get list of available user data */
        KPTCMD_USER_GETAVAILABLE(344),
        /** get user data that is loaded */
        KPTCMD_USER_GETCURRENT(345),
        /** load specified user data */
        KPTCMD_USER_LOAD(346),
        /** log in to user data */
        KPTCMD_USER_LOGIN(347),
        /** log out of active user data */
        KPTCMD_USER_LOGOUT(348),
        /** save specified user data */
        KPTCMD_USER_SAVE(349),
        /** unload specified user data */
        KPTCMD_USER_UNLOAD(350),
        KPTCMD_ATR(370),
        KPTCMD_ADD_ATRENTRY(371),
        KPTCMD_DELETE_ATRENTRY(372),
        KPTCMD_GET_ATRENTRY(373),
        KPTCMD_GET_ATRLIST(374),
        KPTCMD_DELETE_ALL_ATRENTRIES(375),
        KPTCMD_SUGGS__SETAPPCONTEXT_NAME(391),
        /** sets state of an Application Context (f.ex. Search Dialog) */
        KPTCMD_SETAPPCTXTSTATE(392);

            /** bit number of command */
        private int mBit;
        private KPTCmd (int nBit)
        {
            mBit = nBit;
        }
        /**
         * Get the bit number of this command
         * @return int representing bit number
         */
        public int getBitNumber()
        {
            return mBit;
        }
    };
}
