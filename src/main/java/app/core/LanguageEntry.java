/*
 * Command parameter that carries a language name, a script, an id and a language-match mode.
 * KPT_LANG_FILTERING and KPT_LANG_LOOKUP are the two mode values. Language and script are set only
 * through the constructor.
 */
package app.core;

public class LanguageEntry extends CommandParams {
	private String mLanguage;
	private String mScript;
	private int    mId;
	private int    mLanguageMatch;
	
	static public final int KPT_LANG_FILTERING  = 0;
	static public final int KPT_LANG_LOOKUP     = 1;

	public LanguageEntry(int id) {
		super(id);
	}
	
	public LanguageEntry(int id, String language, String script) {
		super(id);
		setLanguage(language);
		setScript(script);
	}
	
	private void setLanguage(String language) {
		mLanguage = language;
	}
	
	private void setScript(String script) {
		mScript = script;
	}
	
	public void setId(int id) {
		mId = id;
	}
	
	public void setLanguageMatch(int languageMatch) {
		mLanguageMatch = languageMatch;
	}
	
	/**
	 * Returns mId, which is set only by setId; the constructor's id goes to the superclass, so
	 * this stays 0 until setId is called.
	 */
	public int getId() {
		return mId;
	}
	
	public String getLanguage() {
		return mLanguage;
	}
	
	public int getLanguageMatch() {
		return mLanguageMatch;
	}
	
	public String getScript() {
		return mScript;
	}
	
	/**
	 * Compares language, then script, using exact, case-sensitive compareTo. It throws
	 * NullPointerException if either side's language or script is null.
	 */
	public Boolean isEquals(LanguageEntry le) {
	   if (mLanguage.compareTo(le.getLanguage())!=0) {
			   return false;
		}
	   if (mScript.compareTo(le.getScript())!=0) {
		   return false;
	   }
	   return true;
	}

}
