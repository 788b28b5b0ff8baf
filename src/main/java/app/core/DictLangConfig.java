/*
 * Command parameters that carry a dictionary list and a language list along with the transaction
 * id passed to CommandParams; both arrays stay null until their setters run.
 */
package app.core;

public class DictLangConfig extends CommandParams {
	private DictionaryInfo[] mDictList;
	private LanguageEntry[] mLangList;

	public DictLangConfig(int transcationId) {
		super(transcationId);
	}
	
	public DictionaryInfo[] getDictList() {
		return mDictList;
	}
	
	public LanguageEntry[] getLangList() {
		return mLangList;
	}
	
	public void setDictList(DictionaryInfo[] dictList) {
		mDictList = dictList;
	}
	
	public void setLangList(LanguageEntry[] langList) {
		mLangList = langList;
	}
}
