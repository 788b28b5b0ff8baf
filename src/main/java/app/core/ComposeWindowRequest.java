/*
 * Command parameters carrying a compose window status and a language code. Both start at 0 until
 * set and are plain values with no checks.
 */
package app.core;

/**
 * Compose window status and language, read and written by the compose window commands.
 */
public class ComposeWindowRequest extends CommandParams {
	private int mComposeWindowStatus;
	private int mComposeWindowLanguage;

	public ComposeWindowRequest(int type) {
		super(type);
	}

	public void setComposeWindowStatus(int status) {
		mComposeWindowStatus = status;
	}

	public int getComposeWindowStatus() {
		return mComposeWindowStatus;
	}

	public void setComposeWindowLanguage(int language) {
		mComposeWindowLanguage = language;
	}

	public int getComposeWindowLanguage() {
		return mComposeWindowLanguage;
	}
}
