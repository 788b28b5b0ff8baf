package app.core;

/**
 * Source and target language entries together with their ids
 */
public class LanguagePair {
	/**
	 * Holds a source and a target language as entries plus ids; entries and ids are set separately
	 * and never checked against each other.
	 */
	private LanguageEntry mSourceLang;
	/**
	 * Ids default to 0 and entries to null until set.
	 */
	private int mSourceLangId;
	private LanguageEntry mTargetLang;
	private int mTargetLangId;
	
	/**
	 * Get source language entry
	 */
	public LanguageEntry getSourceLang() {
		return mSourceLang;
	}
	
	/**
	 * Get source language id
	 */
	public int getSourceLangId() {
		return mSourceLangId;
	}
	
	/**
	 * Get target language entry
	 */
	public LanguageEntry getTargetLang(){
		return mTargetLang;
	}
	
	/**
	 * Get target language id
	 */
	public int getTargetLangId() {
		return mTargetLangId;
	}
	
	/**
	 * Set the source language
	 * @param entry
	 */
	public void setSourceLang(LanguageEntry entry){
		mSourceLang = entry;
	}
	
	/**
	 * Set the target language entry
	 */
	public void setTargetLang(LanguageEntry entry){
		mTargetLang = entry;
	}
	
	/**
	 * Set the source language ID
	 */
	public void setSourceLangId(int id){
		mSourceLangId = id;
	}
	
	/**
	 * Set the target language ID
	 */
	public void setTargetLangId(int id){
		mTargetLangId = id;
	}
}
