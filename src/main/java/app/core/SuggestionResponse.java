/*
 * Command parameter object that carries a suggestion reply. It holds the suggestion set and id,
 * the request tag, a page request id, an end-of-page byte, a suggestion array with a separately
 * stored count, glide input data and a revert string. Each constructor fills only its own fields;
 * the rest keep Java defaults until a setter runs.
 */
package app.core;

public class SuggestionResponse extends CommandParams {

    private byte mIsEOP;
    private int mPageRequestID;
    private int mSuggestionCount;
    private int mSuggestionID;
    private Suggestion[] mSuggestions;
    private int mSuggestionSet;
    private int mSuggestionRequestTag;
    private GlideInputData mGlideSuggRequest;
    private String mRevertString;

    public SuggestionResponse(int op) {
        super(op);
    }

    /**
     * The request tag stays 0 with this constructor.
     */
    public SuggestionResponse(int op, int set, int id) {
        super(op);
        mSuggestionSet = set;
        mSuggestionID = id;
    }


    /**
     * Set and id stay 0 with this constructor; only the tag is recorded.
     */
    public SuggestionResponse(int op, int Requesttag) {
        super(op);

        mSuggestionRequestTag = Requesttag;
    }

    public void SetPageRequestID(int mPageRequestID) {
        this.mPageRequestID = mPageRequestID;
    }

    /**
     * Independent of the length of getSuggestionEntries; it is 0 until setCount is called.
     */
    public int getCount() {
        return mSuggestionCount;
    }

    public GlideInputData getGlideSuggRequest() {
        return mGlideSuggRequest;
    }

    public byte getIsEOP() {
        return mIsEOP;
    }

    public int getPageRequestID() {
        return mPageRequestID;
    }

    public String getRevertString() {
        return mRevertString;
    }

    /**
     * Returns the stored array reference, or null until setSuggestionEntries is called.
     */
    public Suggestion[] getSuggestionEntries() {
        return mSuggestions;
    }

    public int getSuggestionID() {
        return mSuggestionID;
    }

    public int getSuggestionRequestTag() {
        return mSuggestionRequestTag;
    }

    public int getSuggestionSet() {
        return mSuggestionSet;
    }

    public void setCount(int count) {
        mSuggestionCount = count;
    }

    public void setGlideSuggRequest(GlideInputData request) {
        mGlideSuggRequest = request;
    }

    public void setIsEOP(byte param) {
        mIsEOP = param;
    }

    public void setSuggestionEntries(Suggestion[] suggestions) {
        mSuggestions = suggestions;
    }

    public void setSuggestionID(int id) {
        mSuggestionID = id;
    }

    public void setSuggestionSet(int set) {
        mSuggestionSet = set;
    }
}
