/*
 * Carries input-manager configuration for one command: CR/LF merging, space and error correction
 * switches, error-correction mode, compose window mode and language, fuzzy pinyin pair flags and
 * number learning, plus a field mask. The first constructor leaves every setting at false or 0.
 * The second sets the mask and the Boolean and correction settings but not the compose mode or
 * fuzzy flags; the third also sets those two through their setters. Boolean arguments are unboxed
 * into primitive fields, so passing null to a constructor or a Boolean setter throws
 * NullPointerException. Compose window language is set only through setCompositionLanguage.
 */
package app.core;

/**
 * Typing modes and/or profile
 */

public class InputSettings extends CommandParams {

    /**
     * Stored exactly as given. Changing a setting through a setter does not set any bit here.
     */
    private int mFieldMask;
    private boolean mMergeCRLFOn;
    private boolean mSpaceCorrectionSuggestionsOn, mErrorCorrectionSuggestionsOn;
    private int mComposeWindowLanguage;
    private int mComposeWindowMode;
    private int mErrorCorrectionMode;
    /**
     * Holds an OR of KPT_FUZZY_* flags, which go up to 0x800, more than one byte holds; for
     * example, S_SH|L_N = 0x401.
     */
    private int mFuzzyByte;
    private boolean mLearnNumbers;

    /**
     * Input modes are distinct single bits from 0x01 to 0x20, so they can be ORed together.
     */
    public static final int KPT_INPUT_DEFAULT_MODE = 0x00000001;
    public static final int KPT_INPUT_PINYIN_MODE =  0x00000002;
    public static final int KPT_INPUT_ZHUYIN_MODE = 0x00000004;
    public static final int KPT_INPUT_CANGJIE_MODE = 0x00000008;
    public static final int KPT_INPUT_STROKE_MODE = 0x00000010;
    public static final int KPT_INPUT_PINYIN_AMBIG_MODE = 0x00000020;

    /**
     * Twelve single-bit flags from 0x001 to 0x800, each enabling one pair; for example, Z_ZH|C_CH
     * = 0x006.
     */
    public static final int KPT_FUZZY_S_SH = 0x00000001;
    public static final int KPT_FUZZY_Z_ZH = 0x00000002;
    public static final int KPT_FUZZY_C_CH = 0x00000004;
    public static final int KPT_FUZZY_F_H = 0x00000008;
    public static final int KPT_FUZZY_R_L = 0x00000010;
    public static final int KPT_FUZZY_AN_ANG = 0x00000020;
    public static final int KPT_FUZZY_EN_ENG = 0x00000040;
    public static final int KPT_FUZZY_IN_ING = 0x00000080;
    public static final int KPT_FUZZY_IAN_IANG = 0x00000100;
    public static final int KPT_FUZZY_UAN_UANG = 0x00000200;
    public static final int KPT_FUZZY_L_N = 0x00000400;
    public static final int KPT_FUZZY_K_G = 0x00000800;

    //  Alternative preferred ways to handle errors
    //
    public static final int KPT_INPUT_CORRECTION_AGRESSIVE = 0;
    /**
     * Sequential values 0, 1 and 2 rather than bits, so exactly one of them is chosen at a time.
     */
    public static final int KPT_INPUT_CORRECTION_MEDIUM = 1;
    public static final int KPT_INPUT_CORRECTION_LOW = 2;

    /**
     * Config mask bits, one per setting group, from 0x01 to 0x40.
     */
    public static final int KPT_INP_MGR_CONFIG_MASK_MERGE_CRLF = 1;
    public static final int KPT_INP_MGR_CONFIG_MASK_SPACE_CORRECT = 2;
    public static final int KPT_INP_MGR_CONFIG_MASK_ERROR_CORRECT = 4;
    public static final int KPT_INP_MGR_CONFIG_MASK_ERROR_CORRECTION_MODE = 8;
    public static final int KPT_INP_MGR_CONFIG_MASK_COMPOSITION_MODE = 0x10;
    public static final int KPT_INP_MGR_CONFIG_MASK_FUZZY_BYTE = 0x20;
    public static final int KPT_INP_MGR_CONFIG_MASK_LEARN_NUMBERS = 0x40;
    /**
     * All seven config bits ORed together, giving 0x7F (127).
     */
    public static final int KPT_INP_MGR_CONFIG__MASK_ALL = (
                                KPT_INP_MGR_CONFIG_MASK_MERGE_CRLF |
                                KPT_INP_MGR_CONFIG_MASK_SPACE_CORRECT |
                                KPT_INP_MGR_CONFIG_MASK_ERROR_CORRECT |
                                KPT_INP_MGR_CONFIG_MASK_ERROR_CORRECTION_MODE |
                                KPT_INP_MGR_CONFIG_MASK_COMPOSITION_MODE |
                                KPT_INP_MGR_CONFIG_MASK_FUZZY_BYTE |
                                KPT_INP_MGR_CONFIG_MASK_LEARN_NUMBERS);


    public InputSettings(int command) {
        super(command);
    }

    public InputSettings(int command, int fieldMask, Boolean mergeCRLFOn, Boolean spaceSuggestionsOn,
                         Boolean errorCorrectionOn, int errorCorrectionMode, Boolean learnNumbers) {
        // Compose window mode, language and fuzzy flags stay at 0 with this constructor.
        super(command);
        mFieldMask = fieldMask;
        // Unboxing happens here, so a null argument throws NullPointerException before the object
        // is built.
        mMergeCRLFOn = mergeCRLFOn;
        mSpaceCorrectionSuggestionsOn = spaceSuggestionsOn;
        mErrorCorrectionSuggestionsOn = errorCorrectionOn;
        mErrorCorrectionMode = errorCorrectionMode;
        mLearnNumbers = learnNumbers;
    }

    public InputSettings(int command, int fieldMask, Boolean mergeCRLFOn, Boolean spaceSuggestionsOn,
                         Boolean errorCorrectionOn, int errorCorrectionMode,
                         int composeWindowMode, int fuzzyByte, Boolean learnNumbers) {
        super(command);
        mFieldMask = fieldMask;
        mMergeCRLFOn = mergeCRLFOn;
        mSpaceCorrectionSuggestionsOn = spaceSuggestionsOn;
        mErrorCorrectionSuggestionsOn = errorCorrectionOn;
        mErrorCorrectionMode = errorCorrectionMode;
        // Sets the fields through the public setters, which have the same effect as direct
        // assignment.
        setComposeWindowMode(composeWindowMode);
        setFuzzyPiniynPairs(fuzzyByte);
        mLearnNumbers = learnNumbers;
    }

    public int getComposeWindowLanguage() {
        return mComposeWindowLanguage;
    }

    public int getComposeWindowMode() {
        return mComposeWindowMode;
    }

    public int getErrorCorrectionMode() {
        return mErrorCorrectionMode;
    }

    /**
     * Boxes the primitive field, so it never returns null.
     */
    public Boolean getErrorCorrectionSuggestionsOn() {
        return mErrorCorrectionSuggestionsOn;
    }

    public int getFieldMask() {
        return mFieldMask;
    }

    /** Fuzzy pinyin pair flags (KPT_FUZZY_*). */
    public int getFuzzyPiniynPairs() {
        return mFuzzyByte;
    }
    public Boolean getLearnNumbersStatusOn () {
        return mLearnNumbers;
    }

    /** true, if merge CR/LF on, false - off. */
    public Boolean getMergeCRLFOn() {
        return mMergeCRLFOn;
    }

    /** true, if space suggestions on, false - off. */
    public Boolean getSpaceCorrectionSuggestionsOn() {
        return mSpaceCorrectionSuggestionsOn;
    }

    public void setComposeWindowMode(int mode) {
        mComposeWindowMode = mode;
    }

    public void setCompositionLanguage(int language) {
        mComposeWindowLanguage = language;
    }

    public void setErrorCorrectionMode(int mode) {
        mErrorCorrectionMode = mode;
    }

    public void setErrorCorrectionSuggestionsOn(Boolean errorCorrectionOn) {
        mErrorCorrectionSuggestionsOn = errorCorrectionOn;
    }

    public void setFieldMask(int fieldMask) {
        mFieldMask = fieldMask;
    }

    public void setFuzzyPiniynPairs(int fuzzyByte) {
        mFuzzyByte = fuzzyByte;
    }

    /**
     * Unboxes the argument, so null throws NullPointerException and leaves the previous value in
     * place.
     */
    public void setLearnNumbersStatusOn(Boolean isLearnNumbers) {
        mLearnNumbers = isLearnNumbers;
    }

    public void setMergeCRLFOn(Boolean mergeCRLFOn) {
        mMergeCRLFOn = mergeCRLFOn;
    }

    public void setSpaceCorrectionSuggestionsOn(Boolean spaceSuggestionsOn) {
        mSpaceCorrectionSuggestionsOn = spaceSuggestionsOn;
    }
}
