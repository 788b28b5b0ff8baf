/*
 * Command parameter object for a word lookup, holding the word, a search option and an id, all
 * settable after construction.
 */
package app.core;

public class WordSearchRequest extends CommandParams{
    /**
     * Candidate search option values; the class never checks that mSearchOption is one of them.
     */
    public static final int KPT_SD_PREFERRED_DICTIONARY = 1;
    public static final int KPT_SD_PREFERRED_PERSONAL_DICTIONARY = 2;

    private String mWord;
    private int mId;
    private int mSearchOption;

    public WordSearchRequest(int op)
    {
        super(op);
    }

    /**
     * The id stays 0 until setId is called.
     */
    public WordSearchRequest(int op,int searchOption,String word) {
        super(op);
        mWord = word;
        mSearchOption = searchOption;
    }

    public int getId() {
        return mId;
    }

    public int getSearchOption() {
        return mSearchOption;
    }

    public String getWord() {
        return mWord;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setSearchOption(int SearchOption) {
        mSearchOption = SearchOption;
    }

    public void setWord(String word) {
        mWord = word;
    }

}
