package app.core;

/**
 * Command parameters for cursor position requests.
 */
public class CursorRequest extends CommandParams {
	/**
	 * Seek modes, most likely for mMovementType.
	 */
	public static final int KPT_SEEK_START = 0;
	public static final int KPT_SEEK_END = 1;
	public static final int KPT_SEEK_RELATIVE = 2;

	/**
	 * Option bits for mOptions, which may be ORed together; 0x100 is kept apart from the low bits.
	 */
	public static final int KPT_INSERTION_POINT_GET_END_OF_TEXT = 0x01;
	public static final int KPT_INSERTION_POINT_GET_START_OF_SENTENCE = 0x02;
	public static final int KPT_INSERTION_POINT_GET_CURSOR_POSITION = 0x100;

	private int mOptions;
	private int mCursorPos;
	/**
	 * Has no setter here, so it stays 0 unless set elsewhere.
	 */
	private int mAmbigCandidateStartPos;
	private int mTotalLength;
	private int mState;
	private int mMovementType;
	private int mOffset;

	public CursorRequest(int command) {
		super(command);
	}

	/**
	 * Constructor
	 * 
	 * @param command
	 * @param cursorPos
	 *            Cursor position
	 * @param offset
	 *            offset value
	 */
	public CursorRequest(int command, int cursorPos, int offset) {
		super(command);
		mCursorPos = cursorPos;
		mOffset = offset;

	}

	/**
	 * Leaves the offset at 0.
	 */
	public CursorRequest(int command, int cursorPos, int totalLength,
			int movementType) {
		super(command);
		mCursorPos = cursorPos;
		mTotalLength = totalLength;
		mMovementType = movementType;
	}

	public int getAmbigCandidateStartPos() {
		return mAmbigCandidateStartPos;
	}

	/**
	 * @return This method returns the cursor position.
	 */
	public int getCursorPos() {

		return mCursorPos;
	}

	/**
	 * @return This method returns movement Type.
	 */
	public int getMovementType() {

		return mMovementType;
	}

	/**
	 * @return This method gets the offset value.
	 */
	public int getOffset() {

		return mOffset;
	}

	/**
	 * Returns a bit set made from the KPT_INSERTION_POINT_GET_* values.
	 */
	public int getOptions() {
		return mOptions;
	}

	public int getState() {
		return mState;
	}

	/**
	 * @return This Method returns the total length.
	 */
	public int getTotalLength() {

		return mTotalLength;
	}

	/**
	 * @param cursorPos
	 *            Sets the cursor position
	 */
	public void setCursorPos(int cursorPos) {

		mCursorPos = cursorPos;
	}

	/**
	 * @param movementType
	 *            Sets the movement type
	 */
	public void setMovementType(int movementType) {

		mMovementType = movementType;
	}

	/**
	 * @param offset
	 *            sets the offset value
	 */
	public void setOffset(int offset) {

		mOffset = offset;
	}

	public void setOptions(int options) {
		this.mOptions = options;
	}

	public void setState(int state) {
		this.mState = state;
	}

	/**
	 * @param totalLength
	 *            sets the total length.
	 */
	public void setTotalLength(int totalLength) {
		mTotalLength = totalLength;
	}

}
