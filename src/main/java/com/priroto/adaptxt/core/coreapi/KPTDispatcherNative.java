package com.priroto.adaptxt.core.coreapi;

/**
 * Java entry points into the native engine. Every method is native, so the engine library must be
 * loaded before any call, or each one throws UnsatisfiedLinkError. Int results are packed result
 * codes: test them with KPTTypes.KPTIsResultSuccess rather than comparing to 0, since severity and
 * component bits may be set. Object parameters are containers that the native side fills in, so
 * callers must pass an instance of the type the engine expects.
 */
public class KPTDispatcherNative {

    /**
     * Returns the auto-correction list as an Object whose type is decided by the native side.
     * Callers cast it to the expected type.
     */
    public native Object KPTRunCmdAtrGetAtrListNative(Object aList);
    
    /**
     * 
     * @param word - a word to add for auto correction
     * @param replaceWord - word that will be replacing the added word
     * 
     * @return Status code
     * 
     *         KPT_SC_SUCCESS - If the command is successfully executed. 
     *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
     */

    public native int KPTRunCmdAtrAddWordNative(String word,String replaceWord);
    
    /**
     * Removes all words from Auto Correction Table 
     * 
     * @return Status code
     * 
     *         KPT_SC_SUCCESS - If the command is successfully executed. 
     *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
     */

    public native int KPTRunCmdAtrRemoveAllWordsNative();
    
    /**
     * Looks up the Auto Correction Table entry of a word
     * 
     * @param word - the word to look up
     * @param outReplaceWord - populated with the entry found
     * 
     * @return Status code
     */

    public native int KPTRunCmdAtrGetAtrWordNative(String word, Object outReplaceWord);
    
    /**
     * Removes a word from Auto Correction Table 
     * 
     * @param word - the word to remove
     * 
     * @return Status code
     */

    public native int KPTRunCmdAtrRemoveWordNative(String word);
    
    /**
     * Returns list of components available in engine. This list contains both components loaded and not loaded.
     * 
     * @return the list of components available on the engine.
     */

    public native Object KPTRunCmdComponentsGetAvailableNative();
    
    /**
     * Returns the components that are currently loaded.
     * 
     * @return the list of components loaded in the engine.
     */

    public native Object KPTRunCmdComponentsGetLoadedNative();
    
    /**
     * Loads a component in the engine.
     * 
     * @param island - The Id of the component to be loaded.
     * 
     * @return Status code
     * 
     *         KPT_SC_SUCCESS - If the command is successfully executed. 
     *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
     */

    public native int KPTRunCmdComponentsLoadNative(int island);
    
    /**
     * Unloads a component in the engine.
     * 
     * @param island - The Id of the component to be unloaded.
     * 
     * @return Status code
     * 
     *         KPT_SC_SUCCESS - If the command is successfully executed. 
     *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
     */

    public native int KPTRunCmdComponentsUnLoadNative(int island);
    
   
    /**
     * Returns a list of pre defined dictionary entries
     * 
     * @param obj - The request for the list of pre defined dictionary entries.
     * 
     * @return the list of pre defined dictionary entries
     */

   public native Object KPTRunCmdDictionaryGetListNative(Object obj);
   
   
   /**
    * Returns a list of supportive languages
    * 
    * @param obj - The request for the list of supportive languages.
    * 
    * @return the list of supportive languages
    */

   public native Object KPTRunCmdDictionaryGetLangListNative(Object obj);
   
   /**
    * Returns the dictionary ID of the specified word.
    * 
    * @param obj - contains details of word to get the dictionary ID for, the dictionary ID will be populated in the AdaptxtParamInt class.
    * 
    * @return Status code
    * 
    *         KPT_SC_SUCCESS - If the command is successfully executed. 
    *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
    */

   public native int KPTRunCmdDictionaryGetIdForWordNative(Object obj);
   
   /**
    * Gets the state of dictionaries
    * 
    *  @param obj -     An object consisting the state of dictionaries which the values
    *                   obtained will be populated in this object
    *  
    * @return Status code
    * 
    *         KPT_SC_SUCCESS - If the command is successfully executed. 
    *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
    */

   public native int KPTRunCmdDictionaryGetStateNative(Object obj);
   
   /**
    * Gets the state of current WordPrediction language 
    * 
    *  @param obj - Contains all the supported modes for current language.
    *               The result will be populated in this object
    *  
    * @return Status code
    * 
    *         KPT_SC_SUCCESS - If the command is successfully executed. 
    *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
    */

   public native int KPTRunCmdDictionaryGetSupportedModesNative(Object obj);

   /**
    * The six per-setting arrays are passed side by side for one language. Each array is indexed
    * the same way, so keep their lengths and order in step.
    */
   public native int KPTRunCmdDictionarySetStatesNative(int Language,int[] autocorrect,int[] autoinsert,boolean[] autoaccent,
	               int[] autocapital,boolean[] wordprediction,int[] substitution);
	       
    /**
     * Returns the status of used licensing mechanism.
     * 
     * The item can be completed using the ELicensingType enum in \c chtypes.h
     * 
     * @param obj - the object of KPTParamInt which the value obtained will be populated in it
     * 
     * @return Status code
     * 
     *         KPT_SC_SUCCESS - If the command is successfully executed. 
     *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
     */

   public native int KPTRunCmdConfigurationGetLockingStateNative(Object obj);
   
   
   /**
    *  Sets the lock state associated with predictive learning and traditional learning
    *     
       @param - pTLock - if true locks traditional learning, false unlocks it 
       @param - pPLock - if true locks predictive learning, false unlocks it
       @param - obj - if not NULL it specifies the dictionary to lock pointed at by the id value 
                      else clear contents of personal dictionary
    */

   public native int KPTRunCmdConfigurationSetLockingStateNative(boolean pTLock, boolean pPLock, Object obj);
   
   
   /**
    * Retrieves the current status of the compose window in the engine
    * 
    * @param obj - The status of compose window which will be stored in the object
    * 
    * @return Status code
    * 
    *         KPT_SC_SUCCESS - If the command is successfully executed. 
    *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
    */

   public native int KPTRunCmdInputMgrGetComposeWindowStatusNative(Object obj);

   
   /**
    * Sets the status of the compose window in the engine
    * 
    * @param onOrOff - Sets the compose window on or off
    * 
    * @return Status code
    * 
    *         KPT_SC_SUCCESS - If the command is successfully executed. 
    *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
    */

   
   public native int KPTRunCmdInputMgrSetComposeWindowStatusNative(int onOrOff);
   
   
   /**
    * Retrieves the current configuration of the compose window in the engine
    * 
    * @param obj - the configuration of the compose window.
    * 
    * @return Status code
    * 
    *         KPT_SC_SUCCESS - If the command is successfully executed. 
    *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
    */

   
   public native int KPTRunCmdInputMgrGetComposeWindowConfigNative(Object obj);
   
   
   
   /**
    * Sets the current configuration for the compose window
    * 
    * @param mode - the configuration of the compose window mode.
    * 
    * @return Status code
    * 
    *         KPT_SC_SUCCESS - If the command is successfully executed. 
    *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
    */

   
   public native int KPTRunCmdInputMgrSetComposeWindowConfigNative(int mode);

   
   /**
    * Removes a number of characters from the compose window starting from the current cursor position and
    * in the specified direction
    * 
    * @param area - The area to remove from 
    * @param nChars - The number of characters to delete (in unicode characters)
    * 
    * @return Status code
    * 
    *         KPT_SC_SUCCESS - If the command is successfully executed. 
    *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
    */

   public native int KPTRunCmdInputMgrComposeWindowRemoveNative(int area, int nChars);
   
   
   /**
    * Retrieves the number of unicode characters after position of the cursor
    * 
    * @param obj - the current position of the cursor.
    * 
    * @return Status code
    * 
    *         KPT_SC_SUCCESS - If the command is successfully executed. 
    *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
    */

   
   public native int KPTRunCmdInputMgrComposeWindowGetCursorNative(Object obj);
   
   
  /**
    * Moves the cursor in the compose window
    * 
    * @param previous - The number of characters from the end of the text to place the cursor, an integer; or
    *                   a CURSOR_BEGINNING or CURSOR_NOWORDS to place the cursor in one of two 
    *                   default locations.
    * @param next - The number of characters from the previous position to move the cursor position to.
    * 
    * @return Status code
    * 
    *         KPT_SC_SUCCESS - If the command is successfully executed. 
    *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
    */

   
   public native int KPTRunCmdInputMgrComposeWindowMoveCursorNative(int previous, int next);
   
   
   /**
    * Returns a string of the current composed word, and also a list of previous and 
    * following words that comprise a sentence
    * 
    * @param inBufCursor - sets the returned words so that the cursor can be moved to a different word.
    * @param inChar - an integer representing the virtual key code of a character. 
    * @param outCharBuf - a buffer into which the method will write the character sequence.
    * 
    * @return Status code
    * 
    *         KPT_SC_SUCCESS - If the command is successfully executed. 
    *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
    */

   
   public native int KPTRunCmdInputMgrUpdateCurrentWordNative(int[] inBufCursor, int inChar, int outCharBuf);
   
   
   
   /**
    * Inserts a suggestion.
    * 
    * @param inBufCusor - the buffer cursor position
    * @param inAddLastWord - flag for adding last word to dictionary
    * @param inAsString - flag to insert as a string
    * @param outAsStringLength - length of out string
    * 
    * @return - native object
    */

   
   public native Object KPTRunCmdInputMgrInsertSuggestionNative(int inBufCusor, 
			int inAddLastWord, boolean inAsString, int outAsStringLength)	;
   

		
   /**
	 * @param inOutProperties - the KPTParamInputMgrConfig
	 * @param inSpecialFlag - the special chars to open pick window
	 * @return - the status of the call
	 */

   
   public native int KPTRunCmdSuggestionsSetConfigNative(Object inOutProperties,
			Object inSpecialFlag)	;

   /**
    * Retrieves the suggestions configuration
    * 
    * @param outConfig - populated with the configuration
    * 
    * @return Status code
    */

   public native int KPTRunCmdSuggestionsGetConfigNative(Object outConfig);

   
   /**
    * This command sets the appContext
    * 
    * @param obj - Contains the appContext info
    * 
    * @return Status code
    * 
    *         KPT_SC_SUCCESS - If the command is successfull
    *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully.
    */

   public native int KPTRunCmdSuggestionsSetConfigAppContextNative(Object obj);

   /**
    * Sets the application name of the app context
    * 
    * @param appContext - Contains the appContext info
    * 
    * @return Status code
    */

   public native int KPTRunCmdSetAppContextAppNameNative(Object appContext);
		
   
  /**
    * Returns predicted phrases.
    * 
    * @param inPredCount the number of predictions to return.
    * @param inPredCapMode the method of capitalisation (\c KPT_M_LVCM).
    * 
    * @return Object in which the suggestions will be retuned.
    */
   
   public native Object KPTRunCmdSuggestionsGetPhraseSuggestionsNative(int inPredCount, int inPredCapMode);
   
   /* Returns predicted words.
    * @param currBuff The current buffer value.
    * @param locProb location probabilities.
    * @param lastun second array of probabilities.
    * @param currCursorPos The position of the cursor in the current buffer.
    * @param inPredCount the number of predictions to return.
    * @param inPredCapMode the method of capitalisation (\c KPT_M_LVCM).
    * @param inPredFilter 
    * 
    * @return Object in which the suggestions will be retuned.
    */
   
   public native Object KPTRunCmdSuggestionsGetSuggestionsNative(int currBuff, float locProb[], float lastun[],int currCursorPos,int inPredCount,
	               int inPredCapMode,int inPredFilter);

   /**SpellCheck for spell checker
    * @param spellObject - contains the string to get the spellcorrection-suggestions
    * 
    * @return Object in which the suggestions will be retuned.
    */

   
   public native Object KPTRunCmdSuggestionsGetSpellCorrectionSuggestionsNative(Object spellObject);
		
   
   
   /**
	*  Frees memory held by the core.
	* 
	* @param inOpCode the code identifying the memory function
	* @return Status code
    * 
    *         KPT_SC_SUCCESS - If the command is successfully executed. 
    *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
	*         KPTCMD_NOT_IMPLEMENTED
	*/
   
   public native int KPTRunCmdMemoryFreeNative(int inOpCode);

/**
 * 
 * @param reversion - Contains the Suggestions strings.
 * 
 * @return - Status code
 * 
 *         KPT_SC_SUCCESS - If the command is successfully executed. 
 *         KPT_SC_INVALIDARGUMENT - If the command is not executed successfully. 
 */

public native int KPTRunCmdSuggestionsGetRevertedSuggestionNative(Object reversion);
   
		
		
		//****************************Personal Dictionary Native Methods**************************************
	
		/**
		 * Closes a personal-dictionary view.
		 * 
		 * @param inOutDictViewID the ID of the view to be closed
		 * @return the status code
		 */
		
		public native int KPTRunCmdPersonalCloseViewNative(Object inOutDictViewID);
		
		/**
		 * Counts the number of words in a personal dictionary.
		 * 
		 * <p>Can be used to check the value required for KPTRunCmdPersonalViewPage. 
		 * 
		 * @param inOutContainer the dictionary to count in; on return contains the requested count
		 * @return status code
		 */
		
		public native int KPTRunCmdPersonalGetEntryCountNative(Object inOutContainer);
		
		/**
		 * Determines the word that is associated with a given object ID.
		 *  
		 * @param inOutContainer
		 * 
		 * @return the status code
		 */
		
		public native int KPTRunCmdPersonalGetWordForIdNative(Object inOutContainer);
		
		/**
		 * Determines the object ID that is associated with a given word.
		 * 
		 * @param inOutContainer which contains the ID of the view to query
		 * @return the status code 
		 */
		public native int KPTRunCmdPersonalGetIdForWordNative(Object inOutContainer);

		/**
		 * Determines the configuration of a personal dictionary.
		 * 
		 * @param inOutContainer->  KPTUserIDT inUserID the ID of the user whose dictionary it is,
					KPTLanguageIDT inLanguageID the language of the dictionary,
					KPTDictUserTypeT inDictType EKPTDictUserDict, EKPTDictUserApplication,
					KPTContainer outInfo the information output is to be stored
		
		 * @return the status code
		*/
		
		public native int KPTRunCmdPersonalGetConfigNative(Object inOutContainer);
		
		/**
		 * Configures a personal dictionary.
		 * 
		 * @param inSize maximum size of the dictionary.
		 */
		
		public native int KPTRunCmdPersonalSetConfigNative(int inSize);
/***************************************************************************************/
	
		/**
		 * Adds a list of string to a personal dictionary.
		 * @param inWords the words to add
		 * @param inCount the number of words to add
		 * 
		 * @return status code
		 */
		public native int KPTRunCmdPersonalAddWordsNative(String[] inWords, int inCount);

		/**
		 * Empties the specified personal dictionary.
		 * 
		 * @return the status code 
		 */
		public native int KPTRunCmdPersonalRemoveAllNative();

		
		/**
		 * Removes a list of string to a personal dictionary.
		 * @param inWordList Array of type string.
		 * @param inWordCount total number of words to remove.
		 * @param inUpper array of upper processing.
		 * @param inLower array of lower processing.
		 * @param inKeepHistory Irrelevant
		 * 
		 * @return status code
		 */
		
		public native int KPTRunCmdPersonalRemoveWordsNative(String[] inWordList, int[] inUpper, int inWordCount,
		               int inLower, int inKeepHistory);
		
		/**
		 *  Initiates use of a personal-dictionary view.
		 * 
		 * @return the status code
		 */
		public native int KPTRunCmdPersonalOpenViewNative(Object open);
	
		/**
		 * Returns a subset of personal-dictionary words.
		 * 
		 * @param  view ID with which to associate the pages returned by the call
		 * @param inDirection following (+1) or preceding (-1) the last page returned
		 * @param inNumberOfWords  maximum number of words to return
		 * 
		 * @return the page of words
		 */
		public native Object KPTRunCmdPersonalViewPageNative(int view, int inDirection, int inNumberOfWords);
		
		
		/****************************Table Lookup*************************************************/
		/**
		 * Clears table keystrokes.
		 * 
		 * @return - the status of the call
		 */
		
		public native int KPTRunCmdTableLookUpClearNative();
		
		/**
		 * Specifies an output filter that defines the characters to display while navigating to a table node.
		 * 
		 * @param inFilter - an array of integers that define the filter
		 * @return - the status of the call
		 */
		
		public  native int KPTRunCmdTableLookUpSetFilterNative(int[] inFilter, int inSize);
		
		
		
		/**
		 * Retrieves present table lookup suggestions
		 *@param outSuggestionstotal - the total number of suggestions
		 *
		 * @return - Object which contains outSuggestionstotal, outSuggestion , outChild and outPartial
		 */

		
		public native Object KPTRunCmdTableLookUpGetSuggestionsNative( int outSuggestionstotal );
		
		/**
		 * Sets the lookup table.
		 * 
		 * @return the status of the call
		 */
		
		public native int KPTRunCmdTableLookUpSetTableNative (int tableId ,int[] inTabKeys,int[] inCaseMode,String[] inWordMode,
				               int[] inTabKeysMode);
		
		
		//*************************************************
		//Set LayoutMap
		//*************************************************
		
	
		public native int KPTRunCmdKeyMapSetLayoutNative(Object keyW,Object keyD,int inINDeviceContext,Object[] inSearchContext);
		
		//*************************************************
		//Get Active LayoutMap
		//*************************************************
		
		public native Object KPTRunCmdKeyMapGetActiveNative();
		
		//*************************************************
		//Set the Active LayoutMap
		//*************************************************
		
		public native int KPTRunCmdKeyMapSetActiveNative (int process, int[] deviceType,Object[] deviceModel,Object[] firstName,Object[] lastName,
				Object[] sorting,int[] keyPad);
		
		//*************************************************
		//Get available LayoutMap
		//*************************************************
		public native Object KPTRunCmdKeyMapGetAvailableNative ();
		
		//*************************************************
		//Get Opened LayoutMap
		//*************************************************
		public native Object KPTRunCmdKeyMapGetOpenNative ();
		
		//*************************************************
		//Save the LayoutMap
		//*************************************************
		public native int KPTRunCmdKeyMapSaveNative ( Object layoutIDMapNew, Object outbufferID);
		
		//*************************************************
		//Close LayoutMap
		//*************************************************
		public native int KPTRunCmdKeyMapCloseNative (Object layoutID, String firstName, String lastName);
		
		//*************************************************
		//Open LayoutMap
		//*************************************************
		public native int KPTRunCmdKeyMapOpenNative (Object fileBuf, Object firstName, Object lastName);
		
		//*************************************************
		//Set the Details of a LayoutMap
		//*************************************************
		public native int KPTRunCmdKeyMapSetLayoutDetailsNative(int style, int theme, float scale,int orientation, 
				int dpi, Object[] size,Object[] DeviceModel);
		
		//*************************************************
		//Get LayoutMap
		//*************************************************
		public native Object  KPTRunCmdKeyMapGetLayoutNative(int modeGroup, String mode,String globalPointer, String localPointer,String branch,int inUpdatedModel);
		
		/**
		 * layoutID and inParams are passed to the engine as-is. The returned Object's type is
		 * decided by the native side.
		 */
		public native Object KPTRunCmdKeyMapQueryNative(Object layoutID, Object inParams,boolean mInUpdateModel, int mInDeviceModel ,int mInDeviceContext);
		
		//delete layout map
		public native int KPTRunCmdKeyMapDeleteNative(Object layoutID,String globalPointer,String localPointer);
		
		//Install a Component Package Native method
		public native int KPTRunCmdPackageInstallNative(Object pCompInfo);
		
		//UnInstall Component Package Native Method
		public native int KPTRunCmdPackageUnInstallNative(int pCompID);
		
		//Get Installed Component Native Method
		public native Object KPTRunCmdPackageGetInstalledNative ();
		
		//Get available Component Native Method
		public native Object KPTRunCmdPackageGetAvailableNative (String pDir);
		
		//Get Supported SMS Language Native Method
		public native Object KPTRunCmdSMSGetAvailableNative ();
		
		//Input Manager
		
		//Insert String Native Method
		public native int KPTRunCmdInputMgrInsertStringNative(String sms_Text, int hint, int[] langInfo, int response, int inLength, int lang);
		
		//Get Buffer Text Native Method
		public native int KPTRunCmdInputMgrGetBufferTextNative(Object resultGetText);
		
		//Input Manager Get Buffer Text Before Cursor Native Method 
		public native int KPTRunCmdInputMgrGetBufferTextBfrCursorNative(Object resultGetBufferText);
		
		//Set CW Text in the core
		public native Object KPTRunCmdInputMgrSetCWTextNative(int tLength, String cwText);
		
		//Call Get Cursor Position from the core
		public native int KPTRunCmdInputMgrGetCursorNative(Object in);
		
		//Move Selected Cursor in Compose window
		public native int KPTRunCmdInputMgrMoveCursorNative(int start, int end);
		
		//Remove Selected Text in Compose Window in the core
		public native int KPTRunCmdInputMgrRemoveNative(int leftChars, int rightChars);
		
		
		/**
		 * Gets the configuration parameter of an Input Manager.
		 *   
		 * @return status code
		 */
		public native int KPTRunCmdInputMgrGetConfigNative(Object in);
				
		/**
		 * Sets the configuration parameter of an Input Manager.
		 * 
		 * @return status code
		 */
		public native int KPTRunCmdInputMgrSetConfigNative( Object set, Object settemp);
		
		/* Gets the start of word ,cursor position in input buffer from
		 * the core
		 * @return - from native
		 * 
		 */
		
		public native int KPTRunCmdInputMgrGetIPInfoNative(Object cursor, Object startofword);
		
		/**
		 * Gets the intput parameter of an Input Manager.
		 * 
		 * @return status code
		 */
		
		public native int KPTRunCmdInputMgrGetParamNative(Object ref);


		/**
		 * Replaces some characters from an Input Manager buffer with some other
		 * characters, without causing mislearning on the contents of the 
		 * replaced-from string
		 * 
		 * @return status code
		 */
		public native int KPTRunCmdInputMgrReplaceNative(int inNewLength, int inOldLength, String inNew, int outNewLength);

	
		/** 
		 * Get the current word in the input buffer from the core
		 * 
		 * @return status code
		 */
		public native int KPTRunCmdInputMgrGetCurrentWordNative(Object curword);
		

		
		/**
		 * Set the input parameter of an Input Manager.
		 *   
		 * @return status code
		 */
		
		public native int KPTRunCmdInputMgrSetParamNative(Object  param);		
		
		/**
		 * Resets the input buffer by sending starup signal to input buffer. 
		 * 
		 * @return status code
		 */
		public native int KPTRunCmdInputMgrResetNative();
		
		/**
		 * This Native method is used to sync the insertion of string from 
		 * user dictionary
		 * 
		 * @param inAtCursorWord - string inserted from suggestion window 
		 * @param inAddLastWord - word to add to last
		 * @param inSendSpace - flag to send space
		 * 
		 * @return the result 
		 */
		public native int KPTRunCmdInputMgrCoreSyncNative(String inAtCursorWord, int inAddLastWord, boolean inSendSpace);
		
		
		/**
		 * This Native method is used to Resets the input buffer
		 * 
		 * @param inHoldAC - bool to indicate hold AC
		 * @param inAppname - application name
		 * 
		 * @return the result 
		 */

		public native int KPTRunCmdInputMgrResetStrNative(int inHoldAC, String inAppname);

		
		
		/**
	 * Unlearns the previous selected option during grouped Chinese
	 * Pinyin predictive calls.
	 * 
	 * @return native object
	 */
		
	public native Object KPTRunCmdInputMgrRevertPinyinECCandidateNative();

	/**
	 * Sync to Suggestion Selected For Chinese
	 * 
	 * @param selectedIndex - index of the selected suggestion
	 * @param learningtype - the kind of learning to apply
	 * 
	 * @return status code
	 */

	public native int KPTRunCmdInputMgrSyncToSuggestionNative(
			int selectedIndex,int learningtype);
		
	// END 0f Input Manager Native Methods	

	
	
	//*************************************************
	// SMS from Buffer
	//*************************************************
	public native int KPTRunCmdSMSConvertBufferNative(Object outBuf);
	
	//*************************************************
	// SMS 
	//*************************************************
	public native int KPTRunCmdSMSConvertContentsNative(Object input);

	
	/**
	 * Freezes a word so an Input Manager cannot spellcheck it.
	 * 
	 * @param      inType - The source of the freezing action.
	 * @param      bufBeforeCurWord - The index of the buffer's last word before the word that is to be frozen.
	 * @param      bufEndWord - The index of the buffer's last word after the word that is to be frozen.
	 * 
	 * @return status code
	 */
	public native int KPTRunCmdInputMgrFreezeWordNative(char inType, int bufBeforeCurWord, int bufEndWord);
	
	
		/**
		 * @param inInsert - the characters to insert
		 * @param inInsertLen
		 * @param outBufInsert
		 * @param outNumberLengthBefore
		 * 
		 * @return native object
		 */
	public native Object KPTRunCmdInputMgrPreInsertCharNative(char[] inInsert, int[] inInsertLen, int[] outBufInsert, int outNumberLengthBefore);

	//Insert characters with auto correction
	public native Object KPTRunCmdInputInsertCharWithACNative(char[] inInsert, int[] inInsertLen, int[] outBufInsert, int outNumberLengthBefore);

	//Insert a single character
	public native Object KPTRunCmdInputMgrInsertCharNative(char inChar, int inFlags, int inCount);
	
	
	
	//********************************************************************************************************************************
	
	//*************************************************
	//Replace Accents
	//*************************************************
	public native int KPTRunCmdInputMgrReplaceAccentsNative(Object out);
	
	//******************************************IM**************************************************
	
	//*************************************************
	//Save User
	//*************************************************
	public native int	 KPTRunCmdUserSaveNative ();
	
	//*************************************************
	//Create User
	//*************************************************
	public native int   KPTRunCmdUserCreateNative(String mInUserName);
	
	//*************************************************
	//Load User Native Method
	//*************************************************
	 public native int   KPTRunCmdUserLoadNative();
	 
	//*************************************************
	//Log In User Native Method
	//*************************************************
	 public native int   KPTRunCmdUserLoginNative(String indexLoggedInUser, int mStartOver, int userID);
	 
	//*************************************************
	//UnLoad User Native Method
	//*************************************************
	 public native int  KPTRunCmdUserUnLoadNative();
	 
	 //*************************************************
	//LogOut User Native Method
	//*************************************************
	 public native int  KPTRunCmdUserLogoutNative();

	
	//*************************************************
	//Get Available User
	//*************************************************
	 public native Object KPTRunCmdUserGetAvailableNative();

	//*************************************************
	//Get Current User Native Method
	//*************************************************
	 public native int  KPTRunCmdUserGetCurrentNative(Object mOut);
	 
	//*************************************************
	//Destroy User Native Method
	//*************************************************
	 public native int KPTRunCmdUserDestroyNative(String mOut);
	 
	 
	//*************************************************
	//Destroy All Users Native Method
	//*************************************************
	 public native int KPTRunCmdUserDestroyAllNative();
	 
	
	//*************************************************
	//Import File
	//*************************************************
	 public native int KPTRunCmdPersonalImportFromFileNative(String filepathname,int TD_FORMAT_TXT);
	
	//*************************************************
	//Export File
	//*************************************************
	 public native int KPTRunCmdPersonalExportToFileNative(String filepathname, int TD_FORMAT_TXT);
		
	//*************************************************
	//Select Languages
	//*************************************************
	    public native int KPTRunCmdSuggestionsSelectLanguagesNative(int[] selectedLanguages, int size);
		
	//*************************************************
	//Select Dictionaries
	//*************************************************
	    public native int KPTRunCmdSuggestionsSelectDictionariesNative(int[] dictStates, int size);

	//*************************************************
	//Learning
	//*************************************************
	    public native int KPTRunCmdLearnBufferNative(String inBuffer, int inLength, int inCursorPos, int inLearnMode, int inLanguage, int inFlags);

	    /**
	     * Each buffer is passed with its own length, so every length must match the string it
	     * describes.
	     */
	    public native int KPTRunCmdLearnBufferWithPruneNative(String inBuffer, int inLength, String inPruneBuffer, int inPruneLength, int inCursorPos, int inLearnMode, int inFlags);

	    /**
	     * Learns from content chosen by inContentsType instead of a caller-supplied buffer.
	     */
	    public native int KPTRunCmdLearnContentsNative(int inContentsType, int inLearnMode, int inLanguage, int inFlags);

	    /**
	     * inFileFormat picks how the file at inFilePath is parsed. The path is handed to the
	     * engine unchanged.
	     */
	    public native int KPTRunCmdLearnFileRunNative(String inFilePath, int inFileFormat, int inLearnMode, boolean inFlag, int inFlags);

	    /**
	     * outOptions is a container that the engine fills with the current learning options.
	     */
	    public native int KPTRunCmdLearnGetOptionsNative(Object outOptions);

	    /**
	     * inMask selects which fields of inOptions are applied.
	     */
	    public native int KPTRunCmdLearnSetOptionsNative(int inMask, Object inOptions);

	    /**
	     * Reverses learning for the given buffer. inLength must match the string.
	     */
	    public native int KPTRunCmdUnLearnBufferNative(String inBuffer, int inLength, int inFlags);

	    /**
	     * The counterpart to KPTRunCmdLearnFileRunNative, taking the same path and format
	     * arguments.
	     */
	    public native int KPTRunCmdUnLearnLocFileNative(String inFilePath, int inFileFormat, int inLearnMode, int inFlags);

	//*************************************************
	//Licensing
	//*************************************************
	    public native int KPTRunCmdLicenseFrameworkNative(byte[] inLicenseData);

	    /**
	     * The license file path is handed to the engine unchanged. The result is a packed result
	     * code.
	     */
	    public native int KPTRunCmdLicenseWithFileNative(String inLicenseFilePath);

	    /**
	     * inLicenseKey is a container object whose type is decided by the native side.
	     */
	    public native int KPTRunCmdLicenseWithKeyNative(Object inLicenseKey);
	
}
