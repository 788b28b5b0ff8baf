/*
 * Command parameters carrying a suggestion result: an item array with its count, and a suggestion
 * array with its own count, set number and text column, each set through its own setter.
 */
package app.core;

public class SuggestionListData extends CommandParams {
    private int mItemCount;
    private SuggestionItem[] mItems;
    private int mSuggestionCount;
    private int mSuggestionSet;
    private int mSuggestionTextColumn;
    private Suggestion[] mSuggestions;

    /**
     * Leaves every field at its default, meaning null arrays and zero counts.
     */
    public SuggestionListData(int cmdType) {
        super(cmdType);
    }

    /**
     * items must be non-null, and the item count is taken from its length, so three items give
     * count 3. Later setItems calls do not update the count, so the caller must keep the two in
     * step.
     */
    public SuggestionListData(int cmdType, SuggestionItem[] items) {
        super(cmdType);
        setItems(items);
        setItemCount(items.length);
    }

    public int getItemCount() {
        return this.mItemCount;
    }

    public SuggestionItem[] getItems() {
        return this.mItems;
    }

    public int getSuggestionCount() {
        return this.mSuggestionCount;
    }

    public int getSuggestionSet() {
        return this.mSuggestionSet;
    }

    public int getSuggestionTextColumn() {
        return this.mSuggestionTextColumn;
    }

    public Suggestion[] getSuggestions() {
        return this.mSuggestions;
    }

    public void setItemCount(int itemCount) {
        this.mItemCount = itemCount;
    }

    public void setItems(SuggestionItem[] items) {
        this.mItems = items;
    }

    public void setSuggestionCount(int suggestionCount) {
        this.mSuggestionCount = suggestionCount;
    }

    public void setSuggestionSet(int mSuggestionSet) {
        this.mSuggestionSet = mSuggestionSet;
    }

    public void setSuggestionTextColumn(int mSuggestionTextColumn) {
        this.mSuggestionTextColumn = mSuggestionTextColumn;
    }

    public void setSuggestions(Suggestion[] mSuggestions) {
        this.mSuggestions = mSuggestions;
    }
}
