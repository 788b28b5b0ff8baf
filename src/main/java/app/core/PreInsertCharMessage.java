package app.core;

/**
 * Carries a pre-insert character request and its reply for one session.
 */
public class PreInsertCharMessage extends CommandParams {

    /*
     * mSuggestionSet: the suggestion set number.
     * mSuggestions   : suggestions list
     * mCount         : suggestions count
     */
    private int 			mSuggestionSet;
    private Suggestion [] 	mSuggestions;
    private int 			mCount;
    
    
    /* mInsertCharsCount : The count of chars present in mInsertChars member
     * mInsertChars    : The chars to insert
     */
    private int 			mInsertCharsCount;
    /**
     * Holds the caller's array, not a copy, so later changes to it show through the getters.
     */
    private InsertCandidate[] 	mInsertChars;

    
 
    /**
     * @param _sessionId : session id, for which the pre insertion character request is generated.
     */
    public PreInsertCharMessage(int _sessionId) {
        super(_sessionId);
    }

    /* 
     * To set the suggestion count
     */
    private void setCount(int _count){
        mCount = _count;
    }

    /* 
     * To set the Inserted characters  
     */
    private void setInsertChars(InsertCandidate [] _mInsertChars){
        mInsertChars = _mInsertChars;
    }

    /* 
     * To set the Number of Inserted characters 
     */
    private void setInsertCharsCount(int count){
        mInsertCharsCount = count;
    }

    /* 
     * To set the Suggestion set index
     */
    private void setSuggestionSet(int _suggestionSet){
        mSuggestionSet = _suggestionSet;
    }

    
    /* 
     * To set the suggestion list
     */
    private void setSuggestions(Suggestion [] _suggestions){
        mSuggestions = _suggestions;
    }

    /**
     * This function is called to get the suggestion count.
     *
     * @return The Suggestion count.
     */
    public int getCount(){
        return mCount;
    }

    /*
     * To get the Inserted Characters
     */
    public InsertCandidate [ ] getInsertChars(){
        // Returns the stored array itself; it is null until setPreInsertCharRequest is called.
        return mInsertChars;
    }

    /*
     * To get the count of the Inserted characters
     */
    public int getInsertCharsCount(){
        // This count is kept apart from the array, so it may differ from mInsertChars.length.
        return mInsertCharsCount;
    }

    /*
     * To get the suggestion set 
     */
    public int getSuggestionSet(){
        return mSuggestionSet;
    }

    /*
     * To get the list of the suggestions.
     */  
    public Suggestion [] getSuggestions(){
        // Returns the stored array itself; it is null until setPreInsertCharReply is called.
        return mSuggestions;
    }

    /**
    * API : To set the reply parameters for this class.
    * @param	: _mSuggestionSet, the number of the suggestion set
    * @param 	: the suggestion list to be set
    * @param 	: the size of the list to be set.
    */
    
    public void setPreInsertCharReply(int _suggestionSet, Suggestion [] _suggestions, int count)
    {
        // The reply setters and the request setters fill separate fields, so setting one leaves
        // the other unchanged.
        setSuggestionSet(_suggestionSet);
        setSuggestions(_suggestions);
        // The count is stored as given and is not checked against the length of the suggestions
        // array.
        setCount(count);
    }
    
    /**
     * API : To set the request parameters for this class.
     *
     * @param _mInsertChars : the chars to insert
     * @param count : the count of chars to insert
     */
    public void setPreInsertCharRequest (InsertCandidate[] _mInsertChars, int count){
        setInsertChars(_mInsertChars);
        setInsertCharsCount(count);
    }
    
    
}
