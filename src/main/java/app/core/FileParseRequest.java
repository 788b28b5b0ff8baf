/*
 * Mutable parameter holder for a file-parse command. On top of the CommandParams command id it
 * adds a file path, a location-file flag, a location id, a parser id, options, and a progress
 * value with its context. It also holds two progress pairs, current and overall, each made of a
 * maximum and a position. Fields start as null, false or 0 until set, and every field has a public
 * getter.
 */
package app.core;

public class FileParseRequest extends CommandParams {
	private String mFilePath;
	private boolean mIsLocationFile = false;
	private int mLocationId;
	private int mMaximumCurrentProgress;
	private int mMaximumOverallProgress;
	private int mOptions;
	private int mParserId;
	private int mPositionCurrentProgress;
	private int mPositionOverallProgress;
	private int mProgress;
	private int mProgressContext;

	public FileParseRequest(int commandId) {
		super(commandId);
	}

	/**
	 * The four progress-pair setters are private, so outside code can set them only together
	 * through setProgressData.
	 */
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

	public String getFilePath() {
		return this.mFilePath;
	}

	public boolean getIsLocationFile() {
		return this.mIsLocationFile;
	}

	public int getLocationId() {
		return this.mLocationId;
	}

	public int getMaximumCurrentProgress() {
		return this.mMaximumCurrentProgress;
	}

	public int getMaximumOverallProgress() {
		return this.mMaximumOverallProgress;
	}

	public int getOptions() {
		return this.mOptions;
	}

	public int getParserId() {
		return this.mParserId;
	}

	public int getPositionCurrentProgress() {
		return this.mPositionCurrentProgress;
	}

	public int getPositionOverallProgress() {
		return this.mPositionOverallProgress;
	}

	public int getProgress() {
		return this.mProgress;
	}

	public int getProgressContext() {
		return this.mProgressContext;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	public void setIsLocationFile(boolean isLocationFile) {
		this.mIsLocationFile = isLocationFile;
	}

	public void setLocationId(int locationId) {
		this.mLocationId = locationId;
	}

	public void setOptions(int options) {
		this.mOptions = options;
	}

	public void setParserId(int parserId) {
		this.mParserId = parserId;
	}

	public void setProgress(int progress) {
		this.mProgress = progress;
	}

	public void setProgressContext(int progressContext) {
		this.mProgressContext = progressContext;
	}

	/**
	 * Arguments run current maximum, current position, overall maximum, overall position. For
	 * example, setProgressData(10, 3, 100, 42) makes getMaximumCurrentProgress return 10,
	 * getPositionCurrentProgress 3, getMaximumOverallProgress 100 and getPositionOverallProgress
	 * 42. No range check is made.
	 */
	public void setProgressData(int maxcurrentprogress, int poscurrentprogress, int maxoverallprogress, int posoverallprogress) {
		setMaximumCurrentProgress(maxcurrentprogress);
		setPositionCurrentProgress(poscurrentprogress);
		setMaximumOverallProgress(maxoverallprogress);
		setPositionOverallProgress(posoverallprogress);
	}
}
