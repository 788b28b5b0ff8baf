/*
 * Holds one snapshot of typing-engine state for a command: the composition string with its
 * per-character ids and attributes, the original composition string, the fixed prefix and suffix
 * of the current word, and a range of current-word attribute updates. Callers fill it through four
 * grouped public setters, each of which routes through private one-field setters, and read it back
 * through plain getters. Two bit masks record which groups of fields are present. The setters
 * store these masks without checking them against the other fields, so a reader should test a mask
 * bit before relying on the matching field.
 */
package app.core;

/**
 * Specifies a state of the IME-based typing process;
 * this includes current-word context, composition-string attributes, etc.
 */
public class CompositionState extends CommandParams {
    // This mask specifies which fields are present
    // in the so-called "composition (update) info record".
    public static final int KPT_COMPOSITION_MASK_COMP_STRING = 1;
    public static final int KPT_COMPOSITION_MASK_IDS = 2;
    public static final int KPT_COMPOSITION_MASK_ATTRIBUTES = 4;
    public static final int KPT_COMPOSITION_MASK_ORIG_COMP_STRING = 8;
    /**
     * All four composition bits ORed together: 1|2|4|8 = 15.
     */
    public static final int KPT_COMPOSITION_MASK_ALL =
            (KPT_COMPOSITION_MASK_COMP_STRING | KPT_COMPOSITION_MASK_IDS
                    | KPT_COMPOSITION_MASK_ATTRIBUTES | KPT_COMPOSITION_MASK_ORIG_COMP_STRING);

    /**
     * Distinct single-bit flags, so they can be combined; for example, AMBIGUOUS|UPPER = 3.
     */
    public static final int KPT_CHARACTER_AMBIGUOUS = 1;
    public static final int KPT_CHARACTER_UPPER = 2;
    public static final int KPT_CHARACTER_SYMBOL = 4;

    // This mask specifies which fields are present
    // in the so-called "current word update info record."
    static final int KPT_CURRENT_WORD_MASK_FIXED_PREFIX = 1;
    static final int KPT_CURRENT_WORD_MASK_FIXED_SUFFIX = 2;
    static final int KPT_CURRENT_WORD_MASK_COMPOSITION = 4;
    /**
     * Public even though its three component bits are package-private; 1|2|4 = 7.
     */
    public static final int KPT_CURRENT_WORD_MASK_ALL = ( KPT_CURRENT_WORD_MASK_FIXED_PREFIX
            | KPT_CURRENT_WORD_MASK_FIXED_SUFFIX | KPT_CURRENT_WORD_MASK_COMPOSITION);

    /**
     * Composition group. Each string and its length are stored as separate values, and nothing
     * here keeps a length equal to its string's length.
     */
    private String mCompString;
    private int mFieldMaskComposition;
    private int[] mIdsComposition;
    private int[] mAttributesComposition;
    private int mCompStringLength;
    private String mOriginalCompString;
    private int mOriginalCompStringLength;

    /**
     * Current-word group, governed by mFieldMaskCurrentWord.
     */
    private int mFieldMaskCurrentWord;
    private String mFixedPrefix;
    private int mFixedPrefixLength;
    private String mFixedSuffix;
    private int mFixedSuffixLength;

    /**
     * Range of current-word attribute updates: a starting offset and a count, set together by
     * setCurrentWordUpdateInfo.
     */
    private int[] mAttributesCurrentWordUpdate;
    private int mOffsetCurrentWordUpdate;
    private int mCountCurrentWordUpdate;

    private int mSuggestionOffset;
    private int mCompositionOffset;

    /** Constructor. */
    public CompositionState(int command) {
        // Only the command reaches the superclass. Every other field starts at its Java default of
        // null or 0 until one of the public setters runs.
        super(command);
    }

    /** Private mutation-methods, used by the public setters below. */

    private void setAttributesComposition(int[] attributesComposition) {
        // Stores the caller's array reference, not a copy, so later writes to that array show
        // through getAttributesComposition.
        mAttributesComposition = attributesComposition;
    }
    private void setAttributesCurrentWord(int[] value) {
        mAttributesCurrentWordUpdate = value;
    }
    private void setCompString(String value) {
        mCompString = value;
    }
    private void setCompStringLength(int value) {
        mCompStringLength = value;
    }
    private void setCountCurrentWord(int value) {
        mCountCurrentWordUpdate = value;
    }
    private void setFieldMaskComposition(int value) {
        mFieldMaskComposition = value;
    }
    private void setFieldMaskCurrentWord(int value) {
        mFieldMaskCurrentWord = value;
    }
    private void setFixedPrefix(String fixedPrefix) {
        mFixedPrefix = fixedPrefix;
    }
    private void setFixedPrefixLength(int value) {
        mFixedPrefixLength = value;
    }
    private void setFixedSuffix(String fixedSuffix) {
        mFixedSuffix = fixedSuffix;
    }
    private void setFixedSuffixLength(int value) {
        mFixedSuffixLength = value;
    }
    private void setIdsComposition(int[] value) {
        mIdsComposition = value;
    }
    private void setOffsetCurrentWord(int value) {
        mOffsetCurrentWordUpdate = value;
    }
    private void setOriginalCompString(String name) {
        mOriginalCompString = name;
    }
    private void setOriginalCompStringLength (int value) {
        mOriginalCompStringLength = value;
    }
    private void setSuggestionOffset(int value) {
        mSuggestionOffset = value;
    }

    /** Field access methods. */

    public int[] getAttributesComposition() {
        // Returns the internal array itself, so a caller that modifies it changes this object's
        // state.
        return mAttributesComposition;
    }

    public int[] getAttributesCurrentWord() {
        return mAttributesCurrentWordUpdate;
    }

    public String getCompString() {
        return mCompString;
    }

    /**
     *
     * @return composing string length
     */
    public int getCompStringLength() {
        return mCompStringLength;
    }

    /** Current composition offset. */
    public int getCompositionOffset() {
        return mCompositionOffset;
    }

    /** Current word update count. */
    public int getCountCurrentWord() {
        return mCountCurrentWordUpdate;
    }
   /**
     *
     * @return composition fields mask like KPT_COMPOSITION_MASK_ALL
     */
    public int getFieldMaskComposition() {
        return mFieldMaskComposition;
    }
    /**
     *
     * @return current word fields mask like KPT_CURRENT_WORD_MASK_ALL
     */
    public int getFieldMaskCurrentWord() {
        return mFieldMaskCurrentWord;
    }

    public String getFixedPrefix() {
        return mFixedPrefix;
    }
    public int getFixedPrefixLength() {
        return mFixedPrefixLength;
    }
    public String getFixedSuffix() {
        return mFixedSuffix;
    }
    public int getFixedSuffixLength() {
        return mFixedSuffixLength;
    }

    public int[] getIdsComposition() {
        return mIdsComposition;
    }

    /** Current word update offset. */
    public int getOffsetCurrentWord() {
        return mOffsetCurrentWordUpdate;
    }
    public String getOriginalCompString() {
        return mOriginalCompString;
    }

    /**
     *
     * @return original composition length.
     */
    public int getOriginalCompStringLength() {
        return mOriginalCompStringLength;
    }

    /**
     * @return suggestion offset
     */
    public int getSuggestionOffset() {
        return mSuggestionOffset;
    }

    //===================================================================================
    // Public setters

    public void setCompositionInfo(int fieldMask, String compString,
                                    int[] idsComposition, int[] attributesComposition,
                                    int compStringLength, String originalCompString,
                                    int originalCompStringLength) {

        // Overwrites all seven composition fields whatever fieldMask says, so a field whose bit is
        // clear still takes the passed value, which may be null or 0.
        setFieldMaskComposition(fieldMask);
        setCompString(compString);
        setIdsComposition(idsComposition);
        setAttributesComposition(attributesComposition);
        setCompStringLength(compStringLength);
        setOriginalCompString(originalCompString);
        setOriginalCompStringLength(originalCompStringLength);
    }

    public void setCurrentWord(int fieldMaskCurrentWord, String fixedPrefix, int fixedPrefixLength,
                                String fixedSuffix, int fixedSuffixLength, int suggestionOffset) {
        // Replaces the whole current-word group and the suggestion offset in one call. The update
        // range set by setCurrentWordUpdateInfo and the composition fields are left untouched.
        setFieldMaskCurrentWord(fieldMaskCurrentWord);
        setFixedPrefix(fixedPrefix);
        setFixedPrefixLength(fixedPrefixLength);
        setFixedSuffix(fixedSuffix);
        setFixedSuffixLength(fixedSuffixLength);
        setSuggestionOffset(suggestionOffset);
    }

    /**
     * Updates only the two masks and leaves all data fields as they are. The current-word mask
     * comes first and the composition mask second, which is the reverse of their declaration
     * order.
     */
    public void setCurrentWordFieldMaskInfo(int fieldMaskCurrentWord, int FieldMaskComposition) {
        setFieldMaskCurrentWord(fieldMaskCurrentWord);
        setFieldMaskComposition(FieldMaskComposition);
    }

    public void setCurrentWordUpdateInfo(int[] attributesCurrentWord, int offsetCurrentWord,
                                            int countCurrentWord) {
        // The array is kept by reference, as in the other array setters. Offset and count are
        // stored without being checked against the array's length.
        setAttributesCurrentWord(attributesCurrentWord);
        setOffsetCurrentWord(offsetCurrentWord);
        setCountCurrentWord(countCurrentWord);
    }
}
