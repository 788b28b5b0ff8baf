/*
 * Carries the parameters of one compose-window exchange. The request side is a character, a string
 * or a suggestion to insert, each with attribute bits. The reply side is how many characters to
 * delete around the cursor, a modification string with its item count, cursor counts, a valid
 * position and a window status. Callers fill a request through the public grouped setters. After
 * setInsertCharacterReply or a setInsertSuggestionReply overload has run, they read the reply
 * through getters. The private single-field setters are reached only through those grouped
 * setters, and no field is validated.
 */
package app.core;

public class ComposeWindowMessage extends CommandParams {
	/**
	 * Suggestion insert attribute: the inserted suggestion is not learnt.
	 */
	public static final int KPT_SUGG_INSERT_DONT_LEARN = 2;

	/**
	 * Insert attribute: the inserted text is not learnt.
	 */
	public static final int KPT_INSERT_NO_LEARNING = 0x0008;

	/* Compose window status flags. */
	public static final int KPT_COMPOSEWINDOWSTATUS_CLEAR = 0x0008;
	/**
	 * Each status flag is a single bit from 0x0001 to 0x0020, so flags can be ORed together and
	 * tested with AND. CLEAR has the same value 0x0008 as KPT_INSERT_NO_LEARNING, so a bit word
	 * only makes sense once it is known which group it holds.
	 */
	public static final int KPT_COMPOSEWINDOWSTATUS_COMPOSING = 0x0002;
	public static final int KPT_COMPOSEWINDOWSTATUS_COMMITTED = 0x0004;
	public static final int KPT_COMPOSEWINDOWSTATUS_EMPTY = 0x0010;
	public static final int KPT_COMPOSEWINDOWSTATUS_NONE = 0x0020;
	public static final int KPT_COMPOSEWINDOWSTATUS_SHOW = 0x0001;

	/**
	 * Insert attribute: the text is inserted with an added space.
	 */
	public static final int KPT_INSERT_TEXT_WITH_ADDED_SPACE = 0x0100;

	/**
	 * Insert attribute: the text is inserted inline and not learnt.
	 */
	public static final int KPT_INSERT_TEXT_DONT_LEARN_AND_INLINE = 0x0080;

	/**
	 * Insert attribute: map by key id.
	 */
	public static final int KPT_INSERT_MAP_KEY_ID = 0x0010;

	/**
	 * Insert attribute: map by key vid.
	 */
	public static final int KPT_INSERT_MAP_KEY_VID = 0x0020;

	/* Insert attribute: the inserted character is a symbol. */
	public static final int KPT_INSERT_SYMBOL = 0x0040;

	/**
	 * The insert-attribute bits in this class are all distinct, so they combine. For example,
	 * KPT_INSERT_CAP | KPT_INSERT_SYMBOL is 0x0004 | 0x0040 = 0x0044.
	 */
	public static final int KPT_INSERT_AMBIGUOUS = 0x0001;

	public static final int KPT_INSERT_CAP = 0x0004;

	public static final int KPT_INSERT_CAP_SENTENCE = 0x0002;

	/*
	 * The number of characters which is supposed to be deleted before the
	 * cursor.
	 */
	private int mCharactersRemovedBeforeCursor;
	/**
	 * Like the before-cursor count, this is written only by the reply setters and stays 0 until
	 * one runs.
	 */
	private int mCharactersRemovedAfterCursor;

	/**
	 * These are two separate attribute words, one for a single-character request and one for a
	 * string request. getAttributes returns the string one.
	 */
	private int mAttributesInsertChar;
	private int mAttributesInsertString;
	/**
	 * Starts as "" through the constructor, while the other String fields stay null until their
	 * setters run.
	 */
	private String mCWText;
	/**
	 * Reply-side counts of characters before and after the cursor inside the compose window.
	 */
	private int mNumBeforeComposeWindowCursor;
	private int mNumAfterComposeWindowCursor;
	/* Valid (clean) position of the compose window. */
	private int mvalidComposeWindowPos;
	/* Type of the insertion suggestion. */
	private int mCWTextSuggType;
	private int mComposeWindowStatus;
	/**
	 * Written only by setInsertCharreplyStatus and never by the reply setters.
	 */
	private int mInsertCharReplyStatus;
	private char mInsertChar;
	/**
	 * Every reply setter writes the modification string and its item count together.
	 */
	private String mModificationString;
	private int mModStringItemCount;
	/**
	 * The request-side suggestion set and id, written by setInsertSuggestionRequest.
	 */
	private int mSuggestionSet;
	private int mSuggestionId;
	private int mSuggAttributes;

	/**
	 * A second set and id pair written only by setSyncSuggestionInfo, so it can differ from the
	 * request pair.
	 */
	private int mSyncSuggestionSet;
	private int mSyncSuggestionId;

	/**
	 * Delete counts for a string-insert request, kept apart from the reply counts in
	 * mCharactersRemoved*.
	 */
	private int mToRemoveBeforeCursorInsertString;
	private int mToRemoveAfterCursorInsertString;
	private int mIdInsertChar;
	/**
	 * The setter assigns the caller's array reference, so later changes to that array show through
	 * the getter.
	 */
	private int[] mIdsInsertString;
	private String mInsertString;
	/**
	 * Stored as passed with the string request and not computed from mInsertString.
	 */
	private int mLength;
	private boolean mAppendSpace;

	/**
	 * The command code goes to CommandParams. Numeric fields start at 0 and the append-space flag
	 * starts false.
	 */
	public ComposeWindowMessage(int composeKptNwMwitch) {

		super(composeKptNwMwitch);

		mCWText = "";

	}

	private void setAppendSpace(boolean appendSpace) {

		mAppendSpace = appendSpace;

	}

	private void setAttributesInsertChar(int attributes) {

		mAttributesInsertChar = attributes;
	}

	private void setAttributesInsertString(int attributes) {

		mAttributesInsertString = attributes;
	}

	private void setCharactersRemovedAfterCursor(
			int charactersRemovedAfterCursor) {

		mCharactersRemovedAfterCursor = charactersRemovedAfterCursor;
	}

	private void setCharactersRemovedBeforeCursor(
			int charactersRemovedBeforeCursor) {

		mCharactersRemovedBeforeCursor = charactersRemovedBeforeCursor;
	}

	private void setIdInsertChar(int insertedCHarId) {

		mIdInsertChar = insertedCHarId;

	}

	private void setIdsInsertString(int[] insertedStrId) {

		mIdsInsertString = insertedStrId;

	}

	private void setInsertChar(char insertChar) {

		mInsertChar = insertChar;
	}

	private void setInsertString(String insertString) {

		mInsertString = insertString;
	}

	private void setLength(int length) {

		mLength = length;

	}

	private void setModStringItemCount(int modStringItemCount) {

		mModStringItemCount = modStringItemCount;
	}

	private void setModificationString(String modificationString) {

		mModificationString = modificationString;
	}

	private void setSuggestionId(int suggestionId) {

		mSuggestionId = suggestionId;
	}

	private void setSuggestionSet(int suggestionSet) {

		mSuggestionSet = suggestionSet;
	}

	private void setSyncSuggestionSet(int suggestionSet) {

		mSyncSuggestionSet = suggestionSet;
	}

	private void setSyncSuggestionId(int suggestionId) {

		mSyncSuggestionId = suggestionId;
	}

	private void setToRemoveAfterCursorInsertString(int toRemoveAfterCursor) {

		mToRemoveAfterCursorInsertString = toRemoveAfterCursor;
	}

	private void setToRemoveBeforeCursorInsertString(int toRemoveBeforeCursor) {

		mToRemoveBeforeCursorInsertString = toRemoveBeforeCursor;
	}

	/**
	 * Returns the attributes stored by setInsertString, not the single-character ones.
	 */
	public int getAttributes() {

		return mAttributesInsertString;

	}

	public int getAttributesInsertChar() {

		return mAttributesInsertChar;

	}

	public String getCWText() {
		return mCWText;
	}

	public int getCharactersRemovedAfterCursor() {
		return mCharactersRemovedAfterCursor;
	}

	public int getCharactersRemovedBeforeCursor() {
		return mCharactersRemovedBeforeCursor;
	}

	public int getComposeWindowStatus() {
		return mComposeWindowStatus;
	}

	public int getIdInsertChar() {

		return mIdInsertChar;

	}

	public int[] getIdsInsertString() {

		return mIdsInsertString;

	}

	public char getInsertChar() {

		return mInsertChar;
	}

	public int getInsertCharreplyStatus() {
		return mInsertCharReplyStatus;
	}

	public String getInsertString() {

		return mInsertString;
	}

	public int getLength() {

		return mLength;
	}

	public int getModStringItemCount() {

		return mModStringItemCount;
	}

	public String getModificationString() {

		return mModificationString;
	}

	public int getNumAfterComposeWindowCursor() {
		return mNumAfterComposeWindowCursor;

	}

	/**
	 * @return int :It returns the number of characters before the cursor in the
	 *         composed window.
	 */
	public int getNumBeforeComposeWindowCursor() {

		return mNumBeforeComposeWindowCursor;
	}

	public int getSuggAttributes() {

		return mSuggAttributes;

	}

	public int getSuggType() {
		return mCWTextSuggType;
	}

	public int getSuggestionId() {

		return mSuggestionId;
	}

	public int getSuggestionSet() {

		return mSuggestionSet;
	}

	public int getSyncSuggestionSet() {

		return mSyncSuggestionSet;
	}

	public int getSyncSuggestionId() {

		return mSyncSuggestionId;
	}

	public int getToRemoveAfterCursorInsertString() {

		return mToRemoveAfterCursorInsertString;
	}

	public int getToRemoveBeforeCursorInsertString() {

		return mToRemoveBeforeCursorInsertString;
	}

	/**
	 * @return int : It returns the valid compose window position.
	 */
	public int getValidComposeWindowPos() {

		return mvalidComposeWindowPos;
	}

	public boolean isAppendSpace() {

		return mAppendSpace;
	}

	public void setCWText(String cwText) {
		mCWText = cwText;
	}

	public void setComposeWindowStatus(int status) {
		mComposeWindowStatus = status;
	}

	/**
	 * Stores the character, its second argument as the character attributes and its third as the
	 * character id. For example, setInsertChar('a', KPT_INSERT_CAP, 3) makes
	 * getAttributesInsertChar() return 4 and getIdInsertChar() return 3.
	 */
	public void setInsertChar(char character, int currentActivityType,
			int keysequenceCount) {
		setInsertChar(character);
		setAttributesInsertChar(currentActivityType);
		setIdInsertChar(keysequenceCount);
	}

	/**
	 * Writes all eight reply fields in one call, with the same effect as the eight-argument
	 * setInsertSuggestionReply. Values from an earlier reply are overwritten, not merged.
	 */
	public void setInsertCharacterReply(int toRemoveBeforeCursor,
			int toRemoveAfterCursor, int numBeforeCursor,
			int numAfterCursor, int validComposeWindowPos,
			String mModificationString, int modStringItemCount,
			int composeWindowStatus) {
		setCharactersRemovedBeforeCursor(toRemoveBeforeCursor);
		setCharactersRemovedAfterCursor(toRemoveAfterCursor);
		setNumBeforeComposeWindowCursor(numBeforeCursor);
		setNumAfterComposeWindowCursor(numAfterCursor);
		setValidComposeWindowPos(validComposeWindowPos);
		setModificationString(mModificationString);
		setModStringItemCount(modStringItemCount);
		setComposeWindowStatus(composeWindowStatus);

	}

	/**
	 * Set in its own call, because setInsertCharacterReply does not write this status.
	 */
	public void setInsertCharreplyStatus(int status) {
		mInsertCharReplyStatus = status;
	}

	/**
	 * Fills every string-request field in one call: text, length, the two delete counts,
	 * attributes and per-character ids.
	 */
	public void setInsertString(String insertString, int length,
			int toRemoveBeforeCursor, int toRemoveAfterCursor,
			int currentActivityType, int[] keySequenceCount) {
		setInsertString(insertString);
		setLength(length);
		setToRemoveBeforeCursorInsertString(toRemoveBeforeCursor);
		setToRemoveAfterCursorInsertString(toRemoveAfterCursor);
		setAttributesInsertString(currentActivityType);
		setIdsInsertString(keySequenceCount);
	}

	public void setInsertSuggestionReply(int toRemoveBeforeCursor,
			int toRemoveAfterCursor, int numBeforeCursor,
			int numAfterCursor, int validComposeWindowPos,
			String mModificationString, int arraySize, int composeWindowStatus) {
		setCharactersRemovedBeforeCursor(toRemoveBeforeCursor);
		setCharactersRemovedAfterCursor(toRemoveAfterCursor);
		setNumBeforeComposeWindowCursor(numBeforeCursor);
		setNumAfterComposeWindowCursor(numAfterCursor);
		setValidComposeWindowPos(validComposeWindowPos);
		setModificationString(mModificationString);
		setModStringItemCount(arraySize);
		setComposeWindowStatus(composeWindowStatus);

	}

	/**
	 * Short reply form that changes only the two delete counts, the modification string and its
	 * item count. Cursor counts, valid position and status keep their previous values, so a full
	 * reply with status 0x0002 followed by this call still reports 0x0002.
	 */
	public void setInsertSuggestionReply(int toRemoveBeforeCursor,
			int toRemoveAfterCursor,
			String mModificationString, int arraySize) {
		setCharactersRemovedBeforeCursor(toRemoveBeforeCursor);
		setCharactersRemovedAfterCursor(toRemoveAfterCursor);
		setModificationString(mModificationString);
		setModStringItemCount(arraySize);

	}

	/**
	 * Touches only the request-side set and id, not the sync pair.
	 */
	public void setInsertSuggestionRequest(int suggestionSet,
			int suggestionId, boolean appendSpace, int suggestionAttributes) {
		setSuggestionSet(suggestionSet);
		setSuggestionId(suggestionId);
		setAppendSpace(appendSpace);
		setSuggAttributes(suggestionAttributes);

	}

	/**
	 * Public, unlike the other single-field setters, so a caller can update this count without a
	 * full reply.
	 */
	public void setNumAfterComposeWindowCursor(
			int numAfterCompWindowCursor) {

		mNumAfterComposeWindowCursor = numAfterCompWindowCursor;
	}

	/**
	 * @param numBeforeCompWindowCursor
	 *            :The number of characters that come before the cursor in
	 *            compose window.
	 */
	public void setNumBeforeComposeWindowCursor(
			int numBeforeCompWindowCursor) {

		mNumBeforeComposeWindowCursor = numBeforeCompWindowCursor;
	}

	public void setSuggAttributes(int suggAttributes) {

		mSuggAttributes = suggAttributes;

	}

	/**
	 * The value is read back unchanged through getSuggType.
	 */
	public void setSuggType(int suggType) {
		mCWTextSuggType = suggType;
	}

	// Stores the suggestion set and id to keep them in sync
	public void setSyncSuggestionInfo(int suggestionSet,int suggestionId) {
		setSyncSuggestionSet(suggestionSet);
		setSyncSuggestionId(suggestionId);
	}

	/**
	 * @param validComposeWindowPos
	 *            :The position at which compose window is supposed to be placed.
	 */
	public void setValidComposeWindowPos(int validComposeWindowPos) {

		mvalidComposeWindowPos = validComposeWindowPos;
	}
	
}
