/*
 * Command parameter object that carries a spell-check outcome. It holds the request tag given at
 * construction, the checked string and its length, and a suggestion array whose count is stored
 * separately.
 */
package app.core;

public class SpellCheckResult extends CommandParams {

    private int mSuggestionCount;
    private Suggestion[] mSuggestions;
    private int mSuggestionRequestTag;
    private String mSpellCheckerString;
    private int mSpellCheckerLength;


    public SpellCheckResult(int op, int tag) {
        super(op);
        mSuggestionRequestTag = tag;
    }

    /**
     * Spellstring and Splen are stored as given, and nothing checks Splen against
     * Spellstring.length().
     */
    public SpellCheckResult(int op, int tag, String Spellstring, int Splen) {
        super(op);
        mSuggestionRequestTag = tag;
        mSpellCheckerString = Spellstring;
        mSpellCheckerLength = Splen;
    }

    /**
     * Returns whatever setCount stored; it is not derived from the suggestion array and stays 0
     * until set.
     */
    public int getCount() {
        return mSuggestionCount;
    }

    /**
     * Returns the stored array reference, or null before setSuggestionEntries is called.
     */
    public Suggestion[] getSuggestionEntries() {
        return mSuggestions;
    }

    public int getSuggestionRequestTag() {
        return mSuggestionRequestTag;
    }


    public int getmSpellCheckerLength() {
        return mSpellCheckerLength;
    }

    public String getmSpellCheckerString() {
        return mSpellCheckerString;
    }

    public void setCount(int count) {
        mSuggestionCount = count;
    }

    public void setSuggestionEntries(Suggestion[] suggestions) {
        mSuggestions = suggestions;
    }

    public void setmSpellCheckerLength(int mSpellCheckerLength) {
        this.mSpellCheckerLength = mSpellCheckerLength;
    }

    public void setmSpellCheckerString(String mSpellCheckerString) {
        this.mSpellCheckerString = mSpellCheckerString;
    }

}
