/*
 * Holds one suggestion's data: its type code, id, text, length, personal-dictionary flag, and
 * table-lookup column and context. Each value is written and read through a setter and getter
 * pair. The int constants are the codes compared against getSuggestionType. They run from 0 to 30,
 * skipping 21 and 27, and 22 is declared last.
 */
package app.core;

public class Suggestion {

	/**
	 * Type codes: 0 means an empty suggestion, and the rest name the kind of candidate the
	 * suggestion is.
	 */
	public static final int KPT_SUGGS_TYPE_EMPTY = 0;
	public static final int KPT_SUGGS_TYPE_WORD = 1;
	public static final int KPT_SUGGS_TYPE_ELISION = 2;
	public static final int KPT_SUGGS_TYPE_PHRASE_TEXT = 3;
	public static final int KPT_SUGGS_TYPE_PHRASE_DELIMITER = 4;
	public static final int KPT_SUGGS_TYPE_PHRASE_PUNCTUATION = 5;
	public static final int KPT_SUGGS_TYPE_PREFIX_MATCH = 6;
	public static final int KPT_SUGGS_TYPE_CONTENT = 7;
	public static final int KPT_SUGGS_TYPE_PUNCTUATION_LIST = 8;
	public static final int KPT_SUGGS_TYPE_ACRONYM_EXPANSION = 9;
	public static final int KPT_SUGGS_TYPE_ERROR_CORRECTION = 10;
	public static final int KPT_SUGGS_TYPE_SPACE_CORRECTION = 11;
	public static final int KPT_SUGGS_TYPE_SPACE_CONTRACTION = 12;
	public static final int KPT_SUGGS_TYPE_NEXT_LETTER = 13;
	public static final int KPT_SUGGS_TYPE_TABLE_LOOKUP = 14;
	public static final int KPT_SUGGS_TYPE_REVERT_CORRECTION = 15;
	public static final int KPT_SUGGS_TYPE_COMPOSITION = 16;
	public static final int KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION = 17;
	public static final int KPT_SUGGS_TYPE_ATR = 18;
	public static final int KPTSUGGSTYPE_CHINESEREVERT = 19;
	public static final int KPTSUGGSTYPE_CHINESEABBREVIATION = 20;
	public static final int KPTSUGGSTYPE_PINYIN_EC_CANDIDATE = 23;
	public static final int KPTSUGGSTYPE_PINYIN_AC_CANDIDATE = 24;
	public static final int KPTSUGGSTYPE_PINYIN_NULL_CANDIDATE = 25;
	public static final int KPTSUGGSTYPE_PINYIN_ABBR_CANDIDATE = 26;
	public static final int KPTSUGGSTYPE_PINYIN_AMBIG_CANDIDATE = 28;
	public static final int KPT_SUGGS_TYPE_GLIDE_STEM = 29;
	public static final int KPT_SUGGS_TYPE_GLIDE_FULLWORD = 30;
	public static final int KPT_SUGGS_TYPE__CJK_SMS = 22;
	private int mExtraDetails;
	/**
	 * Holds null until setIsPersonalDictWord is called, and getIsPersonalDictWord unboxes it, so
	 * the setter must run before the getter.
	 */
	private Boolean mIsPersonalDictWord;
	private int mSuggestionId;
	public int getSuggestionType() {
		return mSuggestionType;
	}
	
	public boolean getIsPersonalDictWord() {
		return mIsPersonalDictWord;
	}
	public int getSuggestionId() {
		return mSuggestionId;
	}
	/**
	 * Returns whatever was last set and is not computed from the string, so the caller must keep
	 * the two consistent.
	 */
	public int getSuggestionLength() {
		return mSuggestionLength;
	}
	public String getSuggestionString() {
		return mSuggestionString;
	}
	public int getTableLookupColumn() {
		return mTableLookupColumn;
	}
	public int getTableLookupContext() {
		return mTableLookupContext;
	}
	/**
	 * Any nonzero byte, such as 1 or -1, stores true; only 0 stores false.
	 */
	public void setIsPersonalDictWord(byte mIsPersonalDictWord) {
		if(0==mIsPersonalDictWord){
			this.mIsPersonalDictWord = false;
		}else{
			this.mIsPersonalDictWord = true;
		}
	}

	public void setSuggestionId(int mSuggestionId) {
		this.mSuggestionId = mSuggestionId;
	}
	public void setSuggestionLength(int mSuggestionLength) {
		this.mSuggestionLength = mSuggestionLength;
	}
	public void setSuggestionString(String mSuggestionString) {
		this.mSuggestionString = mSuggestionString;
	}
	public void setSuggestionType(int mSuggestionType) {
		this.mSuggestionType = mSuggestionType;
	}
	public void setTableLookupColumn(int mTableLookupColumn) {
		this.mTableLookupColumn = mTableLookupColumn;
	}
	public void setTableLookupContext(int mTableLookupContext) {
		this.mTableLookupContext = mTableLookupContext;
	}
	
	// suggestion length.
	private int mSuggestionLength;
	// suggestion string.
	private String mSuggestionString;
	// suggestion type.
	private int mSuggestionType;
	// column into the lookup table.
	private int mTableLookupColumn;
	// context in the table lookup.
	private int mTableLookupContext;


}
