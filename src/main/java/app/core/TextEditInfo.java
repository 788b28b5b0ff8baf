package app.core;

/**
 * Request parameters for one session's text edits: removal around the compose window or the
 * cursor, replacement, and reset.
 */
public class TextEditInfo extends CommandParams {

    /**
     * An int used as a flag for whether the compose window position is valid.
     */
    private int mvalidComposeWindowPos;

 	/*
     * mnumBeforeComposeWindowCursor: number of chars to be deleted before cursor
     * mnumAfterComposeWindowCursor: number of chars to be deleted after cursor
     */
    private int mNumBeforeComposeWindowCursor;
    /**
     * Set only through setCompositionRemoveInfo or the public setters.
     */
    private int mNumAfterComposeWindowCursor;
 	  
 	/*
    *  As part of this delete only mNumBeforeCursor number of chars before cursor and mNumAfterCursor after it need to get deleted.
    */
    private int mNumBeforeCursor;
    /**
     * Set only through setRemoveInfo; distinct from the compose window counts above.
     */
    private int mNumAfterCursor;
   	
 	/*
    * mFirstCharIndex : start index of the string to be replaced
    * mLastCharIndex  : last index of the string to be replaced
    */
    private int mFirstCharIndex;
    /**
     * Together with mFirstCharIndex this bounds the text that mReplacementText replaces.
     */
    private int mLastCharIndex;
    
    /*
     * mReplacementText: the string to replace
     * mReplacementLength: word length to replace
     */

    private String 	mReplacementText;
    /**
     * Stored as given and not checked against mReplacementText.length().
     */
    private int mReplacementLength;

    /*
     * mOptionsReset: the reset options
     * mTextReset: the text for the reset
     */
    private String 	mTextReset;
    /**
     * Stored as given; this class does not interpret the option bits.
     */
    private int mOptionsReset;

    


    public TextEditInfo(int _sessionId) {
        super(_sessionId);
    }
   
    
    //setters
    public void setNumBeforeComposeWindowCursor(int mnumBeforeComposeWindowCursor){
    	this.mNumBeforeComposeWindowCursor = mnumBeforeComposeWindowCursor;
    }

    public void setNumAfterComposeWindowCursor(int mNumAfterComposeWindowCursor){
    	this.mNumAfterComposeWindowCursor = mNumAfterComposeWindowCursor;
    }    
    
    private void setNumBeforeCursor(int mNumBeforeCursor){
    	this.mNumBeforeCursor = mNumBeforeCursor;
    }

    private void setNumAfterCursor(int mNumAfterCursor){
    	this.mNumAfterCursor = mNumAfterCursor;
    }


    private void setFirstCharIndex(int mFirstCharIndex){
    	this.mFirstCharIndex = mFirstCharIndex;
    }
    
    private void setLastCharIndex(int mLastCharIndex){
    	this.mLastCharIndex = mLastCharIndex;
    }
    
    private void setReplacementText(String mReplacementText){
        this.mReplacementText = mReplacementText;
    }  

    private void setReplacementLength(int mReplacementLength){
    	this.mReplacementLength = mReplacementLength;
    }    


    private void setTextReset(String mTextReset){
        this.mTextReset = mTextReset;
    }  

    private void setOptionsReset(int mResetOptions){
    	this.mOptionsReset = mResetOptions;
    }
    
    
    //public getters.
    public int getNumBeforeComposeWindowCursor(){
    	return this.mNumBeforeComposeWindowCursor;
    }
    
    public int getNumAfterComposeWindowCursor(){
    	return this.mNumAfterComposeWindowCursor;
    }
    
    public int getNumBeforeCursor(){
    	return this.mNumBeforeCursor;
    }

    public int getNumAfterCursor(){
    	return this.mNumAfterCursor;
    }
    

    public int getFirstCharIndex(){
    	return this.mFirstCharIndex;
    }
    
    public int getLastCharIndex(){
    	return this.mLastCharIndex;
    }
    
    public int getReplacementLength(){
    	return this.mReplacementLength;
    }
        
    public String getReplacementText(){
        return this.mReplacementText;
    } 

    public String getTextReset() {
        return this.mTextReset;
    }

    public int getOptionsReset(){
    	return this.mOptionsReset;
    }

    /**
     * Returns whatever value was last passed to setvalidComposeWindowPos, 0 if never set.
     */
    public int getvalidComposeWindowPos()
    {
        return this.mvalidComposeWindowPos; 
    }
    
    /**
    * API : To set the request parameters for this class for the text removal. 
    *
    * @param:  _mnumBeforeComposeWindowCursor: number of chars to be deleted before cursor
	* @param: _mnumAfterComposeWindowCursor: number of chars to be deleted after cursor
    */    
    
	public void setCompositionRemoveInfo(int _mNumBeforeComposeWindowCursor, int _mNumAfterComposeWindowCursor)
	{
		setNumBeforeComposeWindowCursor(_mNumBeforeComposeWindowCursor);
		setNumAfterComposeWindowCursor(_mNumAfterComposeWindowCursor);
	}
	

    /**
    * API : To set the request parameters for this class for the text removal around the cursor. 
    *
	* @param: _mNumBeforeCursor: number of chars to be deleted before cursor
	* @param: _mNumAfterCursor: number of chars to be deleted after cursor
    */		
    public void setRemoveInfo(int _mNumBeforeCursor, int _mNumAfterCursor)
	{
		setNumAfterCursor(_mNumAfterCursor);
		setNumBeforeCursor(_mNumBeforeCursor);

	}


    /**
    * API : To set the request parameters for this class for the text replace. 
    *
    * @param 	: _firstCharIndex, the start index of the word to be replace
    * @param 	: _lastCharIndex, the last index of the word to be replace
    * @param 	: _replacementText, the text to be replaces
    * @param 	: _replacementLength, the size of text to be replaces.
    */		
    public void setReplaceInfo(int _firstCharIndex, int _lastCharIndex, String _replacementText, int _replacementLength)
	{
		setFirstCharIndex(_firstCharIndex);
		setLastCharIndex(_lastCharIndex);
        setReplacementText(_replacementText);
        setReplacementLength(_replacementLength);

	}

    /**
    * API : To set the request parameters for this class for the reset. 
    *
    * @param 	: _resetOptions, the reset options.
    * @param 	: _textReset, the text for the reset.
    */		
	public void setResetInfo(int _resetOptions, String _textReset)
	{
		setOptionsReset(_resetOptions);
		setTextReset(_textReset);

	}    

	/**
    * API : To set whether the compose window position is valid.
    *
    * @param 	: mvalidComposeWindowPos, whether the valid position is set for compose window or not
    */	

    public void setvalidComposeWindowPos(int mvalidComposeWindowPos)
    {
        this.mvalidComposeWindowPos = mvalidComposeWindowPos;
    }

}
