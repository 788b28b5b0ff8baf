/*
 * Plain holder for the outcome of a transliteration command, identified by the command id passed
 * to the CommandParams constructor. Every field starts at Java defaults (0 or null) and is filled
 * only through setters. No setter validates, and none derives one field from another. Callers
 * therefore get back exactly what the producer stored.
 */
package app.core;

public class TransliterationResult extends CommandParams{

	/**
	 * Stored independently of mSmsConversions, so it need not equal that array's length.
	 */
	private int mNumConversions;
	private String mInputText;
	private String mConvertedText;
	/**
	 * The character indexes are kept as given; nothing checks them against each other or against
	 * the text lengths.
	 */
	private int mFirstCharIndex;
	private int mLastCharIndex;
	private int mSourceLangId;
	private int mTargetLangId;
	/**
	 * Both lengths are set separately from the strings, so they can disagree with
	 * mInputText.length() or mConvertedText.length().
	 */
	private int mInputTextLength;
	private int mConvertedTextLength;
	private LanguagePair[] mSmsConversions;	
	
	/**
	 * Only the command id is initialised here; the other fields stay 0 or null until their setters
	 * are called.
	 */
	public TransliterationResult(int commandId) {
		super(commandId);
	}

	/**
	 * @uml.property  name="mConvertedText"
	 */
	public String getConvertedText() {
		return mConvertedText;
	}

	/**
	 * @uml.property  name="mConvertedTextLength"
	 */
	public int getConvertedTextLength() {
		return mConvertedTextLength;
	}

	/**
	 * @uml.property  name="mFirstCharIndex"
	 */
	public int getFirstCharIndex() {
		return mFirstCharIndex;
	}

	/**
	 * @uml.property  name="mInputText"
	 */
	public String getInputText() {
		return mInputText;
	}

	/**
	 * @uml.property  name="mInputTextLength"
	 */
	public int getInputTextLength() {
		return mInputTextLength;
	}

	/**
	 * @uml.property  name="mLastCharIndex"
	 */
	public int getLastCharIndex() {
		return mLastCharIndex;
	}

	/**
	 * @uml.property  name="mNumConversions"
	 */
	public int getNumConversions() {
		return mNumConversions;
	}

	/**
	 * @uml.property  name="mSmsConversions"
	 */
	public LanguagePair[] getSMSConversions() {
		// Returns the stored array reference itself, so changes to its elements by a caller are
		// seen by every other holder of this result.
		return mSmsConversions;
	}

	/**
	 * @uml.property  name="mSourceLangId"
	 */
	public int getSourceLangId() {
		return mSourceLangId;
	}

	/**
	 * @uml.property  name="mTargetLangId"
	 */
	public int getTargetLangId() {
		return mTargetLangId;
	}

	/**
	 * @uml.property  name="mConvertedText"
	 */
	public void setConvertedText(String pConvertedText) {
		mConvertedText = pConvertedText;
	}

	/**
	 * @uml.property  name="mConvertedTextLength"
	 */
	public void setConvertedTextLength(int pConvertedTextLength) {
		mConvertedTextLength = pConvertedTextLength;
	}

	/**
	 * @uml.property  name="mFirstCharIndex"
	 */
	public void setFirstCharIndex(int pFirstCharIndex) {
		mFirstCharIndex = pFirstCharIndex;
	}

	/**
	 * @uml.property  name="mInputText"
	 */
	public void setInputText(String pInputText) {
		mInputText = pInputText;
	}

	/**
	 * @uml.property  name="mInputTextLength"
	 */
	public void setInputTextLength(int pInputTextLength) {
		mInputTextLength = pInputTextLength;
	}

	/**
	 * @uml.property  name="mLastCharIndex"
	 */
	public void setLastCharIndex(int pLastCharIndex) {
		mLastCharIndex = pLastCharIndex;
	}

	/**
	 * @uml.property  name="mNumConversions"
	 */
	public void setNumConversions(int pNumConversions) {
		mNumConversions = pNumConversions;
	}

	/**
	 * @uml.property  name="mSmsConversions"
	 */
	public void setSMSConversions(LanguagePair[] pSmsConversions) {
		// Keeps the caller's array reference rather than a copy; null is accepted and returned
		// as-is by the getter.
		mSmsConversions = pSmsConversions;
	}

	/**
	 * @uml.property  name="mSourceLangId"
	 */
	public void setSourceLangId(int pSourceLangId) {
		mSourceLangId = pSourceLangId;
	}

	/**
	 * @uml.property  name="mTargetLangId"
	 */
	public void setTargetLangId(int pTargetLangId) {
		mTargetLangId = pTargetLangId;
	}
	
	

}
