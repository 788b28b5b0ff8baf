/*
 * Mutable parameter holder for learning commands. On top of the CommandParams command id it adds a
 * text buffer with its size, language and file path, plus learning options. It also holds progress
 * and stage values for an external buffer and an input buffer, and a current and an overall
 * progress pair. Most fields can be set only in groups: setLearnBuffer, setLearnBufferWithPrune
 * and setUnLearnBuffer for buffer data, setInputBuffer for the input-buffer values, and
 * setProgressData for the progress pairs. Fields a group does not touch keep whatever an earlier
 * call stored.
 */
package app.core;

public class LearnBufferRequest extends CommandParams {
	/**
	 * Phase values run from 0 (single) to 5. Several share a value with the KPT_LEARN constants
	 * below: KPT_LEARNPHASE_SINGLE, KPT_LEARN_ALL and KPT_LEARN_DISABLED are all 0, so a stored
	 * int cannot tell them apart.
	 */
	public static final int KPT_LEARNPHASE_FLUSH = 4;
	public static final int KPT_LEARNPHASE_MULTI_CONTINUE = 2;
	public static final int KPT_LEARNPHASE_MULTI_END = 3;
	public static final int KPT_LEARNPHASE_MULTI_START = 1;
	public static final int KPT_LEARNPHASE_SINGE_TD = 5;
	public static final int KPT_LEARNPHASE_SINGLE = 0;
	public static final int KPT_LEARN_ALL = 0;
	public static final int KPT_LEARN_DISABLED = 0;
	/**
	 * KPT_LEARN_ENABLED and KPT_LEARN_WORD_GROUP both equal 1, the same value as
	 * KPT_LEARNPHASE_MULTI_START.
	 */
	public static final int KPT_LEARN_ENABLED = 1;
	public static final int KPT_LEARN_PREVIOUS_WORD_GROUP = 2;
	public static final int KPT_LEARN_WORD_GROUP = 1;
	private String mBuffer;
	private int mBufferSize;
	private String mFilePath;
	private int mLanguage;
	private int mMaximumCurrentProgress;
	private int mMaximumOverallProgress;
	private int mOptionsLearning;
	private int mPositionCurrentProgress;
	private int mPositionOverallProgress;
	private int mProgressContextExternalBuffer;
	private int mProgressContextInputBuffer;
	private int mProgressExternalBuffer;
	private int mProgressInputBuffer;
	private int mRangeInputBuffer;
	private int mStageExternalBuffer;
	private int mStageInputBuffer;

	/**
	 * Stores the options through setOptionsLearning. The one-argument constructor leaves them at
	 * 0, the value of KPT_LEARN_ALL and KPT_LEARN_DISABLED.
	 */
	public LearnBufferRequest(int commandId, int mOptionsLearning) {
		super(commandId);
		setOptionsLearning(mOptionsLearning);
	}

	public LearnBufferRequest(int commandId) {
		super(commandId);
	}

	/**
	 * These setters are private; callers reach the fields they set only through the grouped public
	 * setters below.
	 */
	private void setBuffer(String buffer) {
		this.mBuffer = buffer;
	}

	private void setBufferSize(int bufferSize) {
		this.mBufferSize = bufferSize;
	}

	private void setLanguage(int language) {
		this.mLanguage = language;
	}

	private void setMaximumCurrentProgress(int maxCurrentProgress) {
		this.mMaximumCurrentProgress = maxCurrentProgress;
	}

	private void setMaximumOverallProgress(int maxOverallProgress) {
		this.mMaximumOverallProgress = maxOverallProgress;
	}

	private void setPositionCurrentProgress(int posCurrentProgress) {
		this.mPositionCurrentProgress = posCurrentProgress;
	}

	private void setPositionOverallProgress(int posOverallProgress) {
		this.mPositionOverallProgress = posOverallProgress;
	}

	private void setProgressContextExternalBuffer(int progressContextExternalBuffer) {
		this.mProgressContextExternalBuffer = progressContextExternalBuffer;
	}

	private void setProgressContextInputBuffer(int progressContInputBuffer) {
		this.mProgressContextInputBuffer = progressContInputBuffer;
	}

	private void setProgressExternalBuffer(int progressExternalBuffer) {
		this.mProgressExternalBuffer = progressExternalBuffer;
	}

	private void setProgressInputBuffer(int progressInputBuffer) {
		this.mProgressInputBuffer = progressInputBuffer;
	}

	private void setStageExternalBuffer(int stageExternalBuffer) {
		this.mStageExternalBuffer = stageExternalBuffer;
	}

	public String getBuffer() {
		return this.mBuffer;
	}

	public int getBufferSize() {
		return this.mBufferSize;
	}

	public String getFilePath() {
		return this.mFilePath;
	}

	public int getLanguage() {
		return this.mLanguage;
	}

	public int getMaximumCurrentProgress() {
		return this.mMaximumCurrentProgress;
	}

	public int getMaximumOverallProgress() {
		return this.mMaximumOverallProgress;
	}

	public int getOptionsLearning() {
		return this.mOptionsLearning;
	}

	public int getPositionCurrentProgress() {
		return this.mPositionCurrentProgress;
	}

	public int getPositionOverallProgress() {
		return this.mPositionOverallProgress;
	}

	public int getProgressContextExternalBuffer() {
		return this.mProgressContextExternalBuffer;
	}

	public int getProgressContextInputBuffer() {
		return this.mProgressContextInputBuffer;
	}

	public int getProgressExternalBuffer() {
		return this.mProgressExternalBuffer;
	}

	public int getProgressInputBuffer() {
		return this.mProgressInputBuffer;
	}

	public int getRangeInputBuffer() {
		return this.mRangeInputBuffer;
	}

	public int getStageExternalBuffer() {
		return this.mStageExternalBuffer;
	}

	public int getStageInputBuffer() {
		return this.mStageInputBuffer;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	/**
	 * Arguments run stage, range, progress, context. The assignments happen in a different order,
	 * but each field is written on its own, so the order has no effect.
	 */
	public void setInputBuffer(int stageInputBuffer, int rangeInputBuffer, int progressInputBuffer, int progressContInputBuffer) {
		setProgressContextInputBuffer(progressContInputBuffer);
		setStageInputBuffer(stageInputBuffer);
		setRangeInputBuffer(rangeInputBuffer);
		setProgressInputBuffer(progressInputBuffer);
	}

	/**
	 * Sets the external-buffer stage but not the file path, while setLearnBufferWithPrune sets the
	 * file path but not the stage; on a reused request, whichever is not set keeps its earlier
	 * value. bufferSize is stored as passed, not taken from the buffer's length.
	 */
	public void setLearnBuffer(String buffer, int bufferSize, int stageExternalBuffer, int language, int progressExternalBuffer, int progressContextExternalBuffer) {
		setBuffer(buffer);
		setBufferSize(bufferSize);
		setStageExternalBuffer(stageExternalBuffer);
		setLanguage(language);
		setProgressExternalBuffer(progressExternalBuffer);
		setProgressContextExternalBuffer(progressContextExternalBuffer);
	}

	public void setLearnBufferWithPrune(String buffer, int bufferSize, String filePath, int language, int progressExternalBuffer, int progressContextExternalBuffer) {
		setBuffer(buffer);
		setBufferSize(bufferSize);
		setFilePath(filePath);
		setLanguage(language);
		setProgressExternalBuffer(progressExternalBuffer);
		setProgressContextExternalBuffer(progressContextExternalBuffer);
	}

	public void setOptionsLearning(int optionsLearning) {
		this.mOptionsLearning = optionsLearning;
	}

	/**
	 * Same ordering as in FileParseRequest: setProgressData(10, 3, 100, 42) gives a current
	 * maximum of 10, current position 3, overall maximum 100 and overall position 42.
	 */
	public void setProgressData(int maxcurrentprogress, int poscurrentprogress, int maxoverallprogress, int posoverallprogress) {
		setMaximumCurrentProgress(maxcurrentprogress);
		setPositionCurrentProgress(poscurrentprogress);
		setMaximumOverallProgress(maxoverallprogress);
		setPositionOverallProgress(posoverallprogress);
	}

	public void setRangeInputBuffer(int rangeInputBuffer) {
		this.mRangeInputBuffer = rangeInputBuffer;
	}

	public void setStageInputBuffer(int stageInputBuffer) {
		this.mStageInputBuffer = stageInputBuffer;
	}

	/**
	 * Only buffer, size and language are written; the file path, stage and progress fields keep
	 * their earlier values.
	 */
	public void setUnLearnBuffer(String buffer, int bufferSize, int language) {
		setBuffer(buffer);
		setBufferSize(bufferSize);
		setLanguage(language);
	}
}
