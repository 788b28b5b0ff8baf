/*
 * Carries one text sync request. That request holds the platform's text buffer, the cursor
 * position in it and whether a language change happened, and all three are read back through
 * getters.
 */
package app.core;

/**
 * Command parameters carrying the platform text, cursor position and language
 * change state.
 */
public class CoreSyncText extends CommandParams {
	private String mPlatformText;
	private int mCursorPos;
	private boolean mLanguageChange;

	/**
	 * Constructor
	 */
	public CoreSyncText(int command) {
		super(command);
	}

	private void setCursorPos(int cursorPos) {

		mCursorPos = cursorPos;
	}

	private void setLanguageChange(boolean languageChange) {

		mLanguageChange = languageChange;
	}

	private void setPlatformText(String platformText) {

		mPlatformText = platformText;
	}

	public int getCursorPos() {

		return mCursorPos;
	}

	public boolean getLanguageChange() {

		return mLanguageChange;
	}

	public String getPlatformText() {

		return mPlatformText;
	}

	/**
	 * The only way to write the three fields, so they are always set as a group. Until it runs,
	 * the text is null, the cursor is 0 and the flag is false.
	 */
	public void setCoreSyncText(String buffer,
			int cursorPos,boolean isLanguageChange) {
		setPlatformText(buffer);
		setCursorPos(cursorPos);
		setLanguageChange(isLanguageChange);

	}

}
