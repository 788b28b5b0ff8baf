/*
 * The four values are set once in the constructor and exposed only through getters; no method here
 * changes them.
 */
package app.core;

/**
 * One row of a lookup table: the key that reaches it, its case and key modes, and the word it gives.
 */
public class SuggestionItem {
    private int mKey;
    private int mCaseMode;
    private String mWord;
    private int mKeyMode;

    /**
     * Two int modes sit on either side of word, so swapping caseMode and keyMode still compiles.
     */
    public SuggestionItem(int key, int caseMode, String word, int keyMode) {
        this.mKey = key;
        this.mCaseMode = caseMode;
        this.mWord = word;
        this.mKeyMode = keyMode;
    }

    public int getKey() {
        return this.mKey;
    }

    public int getCaseMode() {
        return this.mCaseMode;
    }

    public String getWord() {
        return this.mWord;
    }

    public int getKeyMode() {
        return this.mKeyMode;
    }
}
