/*
 * Extends the compose-window message with a batch of insert candidates and a count. Its reply
 * overloads run the parent's reply setter first and then store the count.
 */
package app.core;

public class InsertCharBatch extends ComposeWindowMessage {
	private int mCount;
	private InsertCandidate[] mInsertChars;
	private int mInsertCharsCount;

	public InsertCharBatch(int command) {
		super(command);
	}

	public int getCount() {

		return mCount;
	}

	public InsertCandidate[] getInsertChars() {

		return mInsertChars;
	}

	public int getInsertCharsCount() {

		return mInsertCharsCount;
	}

	private void setInsertChars(InsertCandidate[] insertChars) {

		mInsertChars = insertChars;
	}

	private void setInsertCharsCount(int insertCharsCount) {

		mInsertCharsCount = insertCharsCount;
	}

	public void setCount(int count) {

		mCount = count;
	}

	/**
	 * The candidate array and its count are stored as passed, and the count is not checked against
	 * the array length.
	 */
	public void setInsertCharRequestWithAC(InsertCandidate[] insertChars,
			int insertCharsCount) {
		setInsertChars(insertChars);
		setInsertCharsCount(insertCharsCount);

	}

	public void setInsertSuggestionReply(int toRemoveBeforeCursor,
			int toRemoveAfterCursor, int numBeforeCursor,
			int numAfterCursor, int validComposeWindowPos,
			String modificationString, int modStringItemCount,
			int composeWindowStatus, int count) {
		// Resolves to the parent's eight-argument reply, so all reply fields are written before
		// the count.
		setInsertSuggestionReply(toRemoveBeforeCursor, toRemoveAfterCursor,
				numBeforeCursor, numAfterCursor, validComposeWindowPos,
				modificationString, modStringItemCount, composeWindowStatus);

		setCount(count);

	}

	public void setInsertSuggestionReply(int toRemoveBeforeCursor,
			int toRemoveAfterCursor, String modificationString,
			int numBeforeCursor, int count) {
		// Resolves to the parent's four-argument form, whose fourth parameter is arraySize.
		// numBeforeCursor is therefore stored as the modification-string item count, and the
		// cursor counts and status keep their earlier values.
		setInsertSuggestionReply(toRemoveBeforeCursor, toRemoveAfterCursor,
				modificationString, numBeforeCursor);

		setCount(count);

	}

}
