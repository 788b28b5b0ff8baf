package app.core;

/**
 * This is the parameter class used to get and set arguments for the Personal Dictionary related
 * commands.
 *
 */
public class PersonalDictionaryArgs extends CommandParams {

    // View options

    /**
     * This option specifies view of words added to personal dictionary in alphabetical ascending
     * order.
     *
     */
    public static final int KPT_PD_VIEW_ALPHA_ASCENDING = 0x01;
    /**
     * This option specifies view of words added to personal dictionary in alphabetical descending
     * order.
     *
     */
    public static final int KPT_PD_VIEW_ALPHA_DESCENDING = 0x02;
    /**
     * This option specifies view of words added to personal dictionary in most frequent first
     * order.
     */
    public static final int KPT_PD_VIEW_MOST_FREQUENT_FIRST = 0x03;
    /**
     * This option specifies view of words added to personal dictionary in least frequent first
     * order.
     */
    public static final int KPT_PD_VIEW_LEAST_FREQUENT_FIRST = 0x04;
    /**
     * This option specifies view of words added to personal dictionary in newly added words first
     * order.
     */
    public static final int KPT_PD_VIEW_NEWEST_FIRST = 0x05;
    /**
     * This option specifies view of words added to personal dictionary in oldest added words first
     * order.
     */
    public static final int KPT_PD_VIEW_OLDEST_FIRST = 0x06;

    // View filter options

    /**
     * View filter showing only committed words.
     */
    public static final int KPT_PD_VIEWFILTER_COMMITTED = 0x01;
    /**
     * View filter showing only uncommitted words.
     */
    public static final int KPT_PD_VIEWFILTER_UNCOMMITTED = 0x02;
    /**
     * View filter that applies no filtering.
     */
    public static final int KPT_PD_VIEWFILTER_NONE = 0x03;


    // Removing

    /**
     * Remove a word from the Personal Dictionary if it matches the passed in string.
     */
    public static final int KPT_PD_REMOVE_BY_WORD = 0x1;
    /**
     * Remove a word from the Personal Dictionary if it matches the passed in ID.
     */
    public static final int KPT_PD_REMOVE_BY_ID = 0x2;
    /**
     * Remove the word(s) from the Personal Dictionary by the specified tag.
     */
    public static final int KPT_PD_REMOVE_BY_TAG = 0x3;

    // Formatting of Wordlist for writing

    /**
     * Indicates the word list format.
     */
    public static final int KPT_PD_FORMAT_WORD_LIST = 0x1;

    // request params passed in from the user
    private int mViewOption;
    /**
     * Every request field stays zero or null until it is set. Zero is none of the view, filter or
     * remove constants above. The groups reuse 1 to 3, so a bare int does not say which group it
     * belongs to.
     */
    private int mFilterState;
    private int mMaxEntries;
    /**
     * One array backs both getIds and getWordIds. setIds and setRemoveRequest may replace it or
     * set it to null.
     */
    private int mWordIds[];
    private int mViewHandle;
    private int mReturnId;
    private int mTag;
    private int mRemoveCount;
    private int mFormatWordList;
    private int mOffsetFromStart;
    private int mNumWordsToView;
    private String mReturnWord;
    private String mQuery;
    private String mArchiveFileName;
    /**
     * setWordsTemp sets mWordsTemp and mNumWordsTemp together. The count is not checked against
     * the array length.
     */
    private String[] mWordsTemp;
    private int mNumWordsTemp;
    private String[] mWordsToRemove;
    private int mNumWordsFound;
    private int mNumWordsFoundFromOpenView;
    private int mNumWordsFoundFromViewPage;
    private String[] mWordsFromPage;
    private int mRemoveWordsFieldType;

    /**
     * Construct a PersonalDictionaryArgs
     *
     * @param vPersonalDictionary Value passed on to the base parameters.
     */
    public PersonalDictionaryArgs(int vPersonalDictionary) {
        // The value goes to CommandParams unchanged.
        super(vPersonalDictionary);
    }

    /**
     * Gets the archive file name.
     *
     * @return File name.
     */
    public String getArchiveFileName() {
        return mArchiveFileName;
    }

    /**
     * Gets the filter state.
     *
     * @return The filter state.
     */
    public int getFilterState() {
        return mFilterState;
    }

    /**
     * Get the format.
     *
     * @return The format.
     */
    public int getFormatWordList() {
        return mFormatWordList;
    }

    /**
     * Gets the word ids.
     *
     * @return The ids of the words.
     */
    public int[] getIds() {
        // Returns the same array as getWordIds. It is not copied, so changes made through either
        // getter show in the other.
        return mWordIds;
    }

    /**
     * Gets the max entries.
     *
     * @return The max entries.
     */
    public int getMaxEntries() {
        return mMaxEntries;
    }

    /**
     * Gets the number of words found.
     *
     * @return The number of words found.
     */
    public int getNumWordsFound() {
        return mNumWordsFound;
    }

    /**
     * Gets the number of words found from the open view.
     *
     * @return The number of words found.
     */
    public int getNumWordsFoundFromOpenView() {
        return mNumWordsFoundFromOpenView;
    }

    /**
     * Gets the number of words found from the view page.
     *
     * @return The number of words found from the view page.
     */
    public int getNumWordsFoundFromViewPage() {
        return mNumWordsFoundFromViewPage;
    }

    /**
     * Gets the number of words temporarily.
     *
     * @return The number of words temporarily.
     */
    public int getNumWordsTemp() {
        return mNumWordsTemp;
    }

    /**
     * Gets the number of words to view.
     *
     * @return The number of words to view.
     */
    public int getNumWordsToView() {
        return mNumWordsToView;
    }

    /**
     * Gets the offset of the record number from the starting record number.
     *
     * @return The offset.
     */
    public int getOffsetFromStart() {
        return mOffsetFromStart;
    }

    /**
     * Gets the query to filter search results.
     *
     * @return The query to filter search results.
     */
    public String getQuery() {
        return mQuery;
    }

    /**
     * Gets the remove count.
     *
     * @return The remove count.
     */
    public int getRemoveCount() {
        return mRemoveCount;
    }

    /**
     * Gets the field type of the remove word.
     *
     * @return The field type of remove word.
     */
    public int getRemoveWordsFieldType() {
        return mRemoveWordsFieldType;
    }

    /**
     * Gets the return id.
     *
     * @return The return id.
     */
    public int getReturnId() {
        return mReturnId;
    }

    /**
     * Gets the return word.
     *
     * @return The return word.
     */
    public String getReturnWord() {
        return mReturnWord;
    }

    /**
     * Gets the tag.
     *
     * @return The tag.
     */
    public int getTag() {
        return mTag;
    }

    /**
     * Gets the handle of the view.
     *
     * @return The handle of the view.
     */
    public int getViewHandle() {
        return mViewHandle;
    }

    /**
     * Gets the view option.
     *
     * @return The option for view.
     */
    public int getViewOption() {
        return mViewOption;
    }

    /**
     * Gets the word ids.
     *
     * @return The ids of the words.
     */
    public int[] getWordIds() {
        // This is the same field that getIds returns.
        return mWordIds;
    }

    /**
     * Gets the words from view page.
     *
     * @return The array of words in view page.
     */
    public String[] getWordsFromPage() {
        return mWordsFromPage;
    }

    /**
     * Gets the words temporarily.
     *
     * @return The words for temporarily.
     */
    public String[] getWordsTemp() {
        return mWordsTemp;
    }

    /**
     * Gets the words to be removed.
     *
     * @return The words to be removed.
     */
    public String[] getWordsToRemove() {
        return mWordsToRemove;
    }

    /**
     * Set the file name.
     *
     * @param archiveFileName The archive file name.
     */
    public void setArchiveFileName(String archiveFileName) {
        this.mArchiveFileName = archiveFileName;
    }

    /**
     * Set the filterState
     *
     * @param filterState for the filter Option
     */
    public void setFilterState(int filterState) {
        this.mFilterState = filterState;
    }

    /**
     * Sets the format of the word list.
     *
     * @param formatWordList One of the KPT_PD_FORMAT_* enumerations see {@link
     *                       app.core.PersonalDictionaryArgs}
     */
    public void setFormatWordList(int formatWordList) {
        mFormatWordList = formatWordList;
    }

    /**
     * set the array of word ids
     *
     * @param intWordIds word ids
     */
    public void setIds(int[] intWordIds) {
        // Only the reference is stored, so later changes by the caller show through. A later
        // setRemoveRequest by word or by tag sets this field back to null.
        mWordIds = intWordIds;
    }

    /**
     * Sets the maximum entries to be returned in View request.
     *
     * @param maxEntriesFromEnd The maximum number of entries.
     */
    public void setMaxEntries(int maxEntriesFromEnd) {
        mMaxEntries = maxEntriesFromEnd;
    }

    /**
     * Set the numWordsFound
     *
     * @param numWordsFound the number of words found
     */
    public void setNumWordsFound(int numWordsFound) {
        this.mNumWordsFound = numWordsFound;
    }

    /**
     * Sets the number of words found from the view.
     *
     * @param numWordsToView The number of words found from the view.
     */
    public void setNumWordsFoundFromOpenView(int numWordsToView) {
        this.mNumWordsFoundFromOpenView = numWordsToView;
    }

    /**
     * Sets the number of words found from a call to get the the next set of words from the view.
     *
     * @param numWordsToView The number of words found.
     */
    public void setNumWordsFoundFromViewPage(int numWordsToView) {
        this.mNumWordsFoundFromViewPage = numWordsToView;
    }

    /**
     * Set the number of words temporarily.
     *
     * @param numWordsTemp the number of words temporarily.
     */
    public void setNumWordsTemp(int numWordsTemp) {
        this.mNumWordsTemp = numWordsTemp;
    }

    /**
     * Sets the number of words to view.
     *
     * @param numRecordsToGet Number of records to get back.
     */
    public void setNumWordsToView(int numRecordsToGet) {
        mNumWordsToView = numRecordsToGet;
    }

    /**
     * Sets the record number offset from the start record.
     *
     * @param offsetFromStartRecordNum The offset from the start record
     */
    public void setOffsetFromStart(int offsetFromStartRecordNum) {
        mOffsetFromStart = offsetFromStartRecordNum;
    }

    /**
     * Sets the open view request parameters.
     *
     * @param viewOption  the viewOption to set
     * @param filterState the filter state to set
     * @param query       the query to set
     */
    public void setOpenViewRequest(int viewOption, int filterState, String query) {
        // Each value goes through its own setter. The result is the same as calling setViewOption,
        // setFilterState and setQuery in turn.
        setViewOption(viewOption);
        setFilterState(filterState);
        setQuery(query);
    }

    /**
     * Set the query string.
     *
     * @param query the string to query the PersonalDictionary for.
     */
    public void setQuery(String query) {
        // The query is stored as given, and null is not rejected.
        this.mQuery = query;

    }

    /**
     * Sets the remove request params
     *
     * @param tag                 The tag to remove the word from.
     * @param wordsToRemove       The words to be removed.
     * @param wordIds             The word ids to be removed.
     * @param removeCount         The remove word count.
     * @param removeWordFieldType The field type of the word.
     */
    public void setRemoveRequest(String[] wordsToRemove, int wordIds[], int tag,
                                 int removeWordFieldType, int removeCount) {
        // The field type and count are stored as given, whichever branch runs below.
        this.mRemoveWordsFieldType = removeWordFieldType;
        this.mRemoveCount = removeCount;
        // Only the field that matches the remove type is kept. The other two are cleared to null
        // or 0, so an array or tag from an earlier request never survives. Passed arrays are
        // stored by reference.
        if (removeWordFieldType == KPT_PD_REMOVE_BY_WORD) {
            this.mWordsToRemove = wordsToRemove;
            this.mWordIds = null;
            this.mTag = 0;
        } else if (removeWordFieldType == KPT_PD_REMOVE_BY_ID) {
            this.mWordsToRemove = null;
            this.mWordIds = wordIds;
            this.mTag = 0;
        } else {
            this.mWordsToRemove = null;
            this.mWordIds = null;
            this.mTag = tag;
        }
    }

    /**
     * Sets the field type of the remove word.
     *
     * @param removeWordsFieldType The field type of the remove word.
     */
    public void setRemoveWordsFieldType(int removeWordsFieldType) {
        // Changing the type here does not clear or set the words, ids or tag chosen by
        // setRemoveRequest. Those can then disagree with the type.
        this.mRemoveWordsFieldType = removeWordsFieldType;
    }

    /**
     * Sets the id of the return word.
     *
     * @param retId The id of return word.
     */
    public void setReturnId(int retId) {
        this.mReturnId = retId;
    }

    /**
     * Sets the return word.
     *
     * @param returnWord The return word.
     */
    public void setReturnWord(String returnWord) {
        this.mReturnWord = returnWord;
    }

    /**
     * Sets the handle of the view.
     *
     * @param viewhandle is the integer to hold the viewHandle
     */
    public void setViewHandle(int viewhandle) {
        mViewHandle = viewhandle;
    }

    /**
     * Sets the view option.
     *
     * @param viewOption The option for view.
     */
    public void setViewOption(int viewOption) {
        this.mViewOption = viewOption;
    }

    /**
     * Sets the words in the view page.
     *
     * @param strings The words to get from the view page.
     */
    public void setWordsFromViewPage(String[] strings) {
        // The value is read back through getWordsFromPage.
        this.mWordsFromPage = strings;
    }

    /**
     * Sets the words temporarily.
     *
     * @param wordsTemp     The words temporarily.
     * @param numWordsTemp  The number of words temporarily.
     */
    public void setWordsTemp(String[] wordsTemp, int numWordsTemp) {
        // The array and count are stored together. Nothing checks that the count equals
        // wordsTemp.length.
        this.mWordsTemp = wordsTemp;
        this.mNumWordsTemp = numWordsTemp;
    }
}
