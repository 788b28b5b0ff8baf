/*
 * Carries suggestion settings between callers as plain fields with getters and setters, and
 * defines the bit values for its field mask. Each constant is a single power of two whose trailing
 * comment gives its bit, so they can be ORed together; nothing in this class ties the mask bits to
 * the fields.
 */
package app.core;

public class SuggestionConfig extends CommandParams {

	public static final int KPT_SUGGS_CONFIG_CAP_NEXT                      = 4096;   // Bit 12
	/**
	 * 8192 is bit 13, the one bit that MASK_ALL leaves out.
	 */
	public static final int KPT_SUGGS_CONFIG_CAP_NEXT_WORDPREDICTION       = 8192;
	public static final int KPT_SUGGS_CONFIG_COMPLETION                    = 64;     // Bit 6
	public static final int KPT_SUGGS_CONFIG_ERROR_CORRECTION              = 32;     // Bit 5
	public static final int KPT_SUGGS_CONFIG_FORCE_LOWER                   = 256;    // Bit 8
	public static final int KPT_SUGGS_CONFIG_FORCE_UPPER                   = 512;    // Bit 9
	/**
	 * 57343 is 0xDFFF, that is 65535 minus 8192: all of bits 0 to 15 except NEXT_WORDPREDICTION's
	 * bit 13.
	 */
	public static final int KPT_SUGGS_CONFIG_MASK_ALL                      = 57343;  // Bits 0 to 15 except bit 13
	public static final int KPT_SUGGS_CONFIG_MAX_ELISIONS                  = 4; // Bit 2
	public static final int KPT_SUGGS_CONFIG_MAX_PHRASE                    = 2;  // Bit 1
	public static final int KPT_SUGGS_CONFIG_MAX_SUGGESTIONS               = 1;             // Bit 0
	public static final int KPT_SUGGS_CONFIG_NUM_PINYIN_EC_CANDIDATES      = 32768;         // Bit 15
	public static final int KPT_SUGGS_CONFIG_PAGE_SIZE                     = 16384;         // Bit 14
	public static final int KPT_SUGGS_CONFIG_PUNCT_SPACE_IN_PHRASE         = 16;          // Bit 4
	public static final int KPT_SUGGS_CONFIG_SENTENCE_CASE                 = 1024;		// Bit 10
	public static final int KPT_SUGGS_CONFIG_THRESHOLD                     = 8;        // Bit 3
	public static final int KPT_SUGGS_CONFIG_USER_CAPS                     = 2048;          // Bit 11
	public static final int KPT_SUGGS_CONFIG_USE_STORED_CAPS               = 128;          // Bit 7

	/**
	 * Read and written through getFiledMask and setFiledMask, spelled as they stand.
	 */
	private int mFieldMask;
	/**
	 * A second mask set by the full constructor and setFieldMasktemp; this class never combines it
	 * with mFieldMask.
	 */
	private int mFieldMasktemp;
	private int mMaxNumSuggestions;
	private int mMaxPhraseWords;
	private int mNumElisionCompletions;

	private int mSuggestionThreshold;
	private boolean mIncludePunctSpaceInPhrase;
	private boolean mErrorCorrectionOn;
	private boolean mCompletionOn;
	private boolean mUseStoredCaps;
	private boolean mForceLower;

	private boolean mForceUpper;
	private boolean mUseSentenceCase;
	private boolean mHonourUserCaps;
	private int mPageSize;
	/**
	 * The two counts are set independently of the arrays below and are not checked against their
	 * lengths.
	 */
	private int mNumComponents;
	/**
	 * Arrays are kept by reference in the constructor and setters, so later changes to the
	 * caller's array show here.
	 */
	private int[] mComponentId;
	private int mNumLanguages;
	private int[] mLanguageId;
	private boolean mNextWordPrediction;
    private boolean mCapNext;
    private int mNumPinyinECCandidates;
    private int mEnableAppContext;



	/**
	 * Leaves every setting at its Java default: 0, false and null arrays.
	 */
	public SuggestionConfig(int id) {
		super(id);
	}


	/**
	 * Boolean arguments are unboxed into boolean fields, so passing null throws
	 * NullPointerException. Page size, components, language count, next-word prediction, cap-next,
	 * pinyin candidates and app context are not set here and keep their defaults.
	 */
	public SuggestionConfig(int id, int fieldMask, int fieldMaskstemp, 
			int maxNumSuggestions, int maxPhraseWords, int numElisionCompletions,
			int suggestionThreshold, Boolean includePunctSpaceInPhrase, 
			Boolean errorCorrectionOn, Boolean completionOn, Boolean useStoredCaps, 
			Boolean forceLower,  Boolean forceUpper, Boolean useSentenceCase, 
			Boolean honourUserCaps, int[] languageId) {
		super(id);
		this.mFieldMask = fieldMask;
		this.setFieldMasktemp(fieldMaskstemp);
		this.mMaxNumSuggestions = maxNumSuggestions;
		this.mMaxPhraseWords = maxPhraseWords;
		this.mNumElisionCompletions = numElisionCompletions;        
		this.mSuggestionThreshold = suggestionThreshold;
		this.mIncludePunctSpaceInPhrase = includePunctSpaceInPhrase;
		this.mErrorCorrectionOn = errorCorrectionOn;
		this.mCompletionOn = completionOn;
		this.mUseStoredCaps = useStoredCaps;
		this.mForceLower = forceLower;
		this.mForceUpper = forceUpper;
		this.mUseSentenceCase = useSentenceCase;
		this.mHonourUserCaps = honourUserCaps;
		this.mLanguageId = languageId;
	}



	/**
	 * Boolean getters box the primitive field, so they never return null.
	 */
	public Boolean getCompletionOn() {
		return mCompletionOn;
	}



	public int[] getComponentId() {
		return mComponentId;
	}



	public Boolean getErrorCorrectionOn() {
		return mErrorCorrectionOn;
	}




	public int getFieldMasktemp() {
		return mFieldMasktemp;
	}



	public int getFiledMask() {
		return mFieldMask;
	}



	public Boolean getForceLower() {
		return mForceLower;
	}



	public Boolean getForceUpper() {
		return mForceUpper;
	}



	public Boolean getHonourUserCaps() {
		return mHonourUserCaps;
	}



	public int[] getLanguageId() {
		return mLanguageId;
	}



	public int getMaxNumSuggestions() {
		return mMaxNumSuggestions;
	}



	public int getMaxPhraseWords() {
		return mMaxPhraseWords;
	}

	/**
	 * Reports the flag set through setNextWordPredictionStatus; it is not derived from any mask
	 * bit.
	 */
	public Boolean getNextWordPredictionStatus()
	{
		return mNextWordPrediction;
	}

	public int getNumComponents() {
		return mNumComponents;
	}
    /**
     * Backed by mNumPinyinECCandidates; the get and set names drop the Pinyin part.
     */
    public int getNumECCandidates() {
        return mNumPinyinECCandidates;
    }


	public int getNumElisionCompletions() {
		return mNumElisionCompletions;
	}


	public int getNumLanguages() {
		return mNumLanguages;
	}



	public int getPageSize() {
		return mPageSize;
	}



	public int getSuggestionThreshold() {
		return mSuggestionThreshold;
	}




	public Boolean getUseSentenceCase() {
		return mUseSentenceCase;
	}



	public Boolean getUseStoredCaps() {
		return mUseStoredCaps;
	}



	public Boolean getincludePunctSpaceInPhrase() {
		return mIncludePunctSpaceInPhrase;
	}

    /**
     * App context is an int, not a flag, and its get and set names keep the m prefix as they
     * stand.
     */
    public int getmEnableAppContext()
    {
        return mEnableAppContext;
    }

    public boolean isCapNext() {
        return mCapNext;
    }

    public void setCapNext(boolean capNext) {
        this.mCapNext = capNext;
    }


    /**
     * Boolean setters unbox their argument, so null throws NullPointerException.
     */
    public void setCompletionOn(Boolean completionOn) {
		this.mCompletionOn = completionOn;
	}



	public void setComponentId(int[] componentId) {
		this.mComponentId = componentId;
	}



	public void setErrorCorrectionOn(Boolean errorCorrectionOn) {
		this.mErrorCorrectionOn = errorCorrectionOn;
	}




	public void setFieldMasktemp(int fieldMasktemp) {
		this.mFieldMasktemp = fieldMasktemp;
	}



	public void setFiledMask(int filedMask) {
		this.mFieldMask = filedMask;
	}



	public void setForceLower(Boolean forceLower) {
		this.mForceLower = forceLower;
	}



	public void setForceUpper(Boolean forceUpperCase) {
		this.mForceUpper = forceUpperCase;
	}



	public void setHonourUserCaps(Boolean honourUserCaps) {
		this.mHonourUserCaps = honourUserCaps;
	}



	public void setLanguageId(int[] languageId) {
		this.mLanguageId = languageId;
	}



	public void setMaxNumSuggestions(int maxNumSuggestions) {
		this.mMaxNumSuggestions = maxNumSuggestions;
	}



	public void setMaxPhraseWords(int maxPhraseWords) {
		this.mMaxPhraseWords = maxPhraseWords;
	}

	/**
	 * Takes a primitive boolean, unlike the other flag setters, so null cannot be passed.
	 */
	public void setNextWordPredictionStatus(boolean status) {
		this.mNextWordPrediction = status;
	}

	public void setNumComponents(int numComponents) {
		this.mNumComponents = numComponents;
	}
    public void setNumECCandidates(int numECCandidates) {
        this.mNumPinyinECCandidates = numECCandidates;
    }

	public void setNumElisionCompletions(int numElisionCompletions) {
		this.mNumElisionCompletions = numElisionCompletions;
	}


	public void setNumLanguages(int numLanguages) {
		this.mNumLanguages = numLanguages;
	}



	/**
	 * No range check: any int, including zero or a negative value, is stored as given.
	 */
	public void setPageSize(int pageSize) {
		this.mPageSize = pageSize;
	}



	public void setSuggestionThreshold(int suggestionThreshold) {
		this.mSuggestionThreshold = suggestionThreshold;
	}




	public void setUseSentenceCase(Boolean useSentenceCase) {
		this.mUseSentenceCase = useSentenceCase;
	}



	public void setUseStoredCaps(Boolean useStoredCaps) {
		this.mUseStoredCaps = useStoredCaps;
	}



	public void setincludePunctSpaceInPhrase(Boolean includePunctSpaceInPhrase) {
		this.mIncludePunctSpaceInPhrase = includePunctSpaceInPhrase;
	}

    public void setmEnableAppContext(int appContext) {
        this.mEnableAppContext = appContext;
    }
}
