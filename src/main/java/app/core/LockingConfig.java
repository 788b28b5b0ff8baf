/*
 * Command params holding two locking flags, which are set together through setLockingState and
 * read back separately; both are false until set.
 */
package app.core;

/**
 * Locking state of the framework, read and written by the config commands.
 */
public class LockingConfig extends CommandParams {
	private boolean mLockingInValid;
	private boolean mLockingOn;

	/**
	 * The type value is handed to CommandParams unchanged.
	 */
	public LockingConfig(int type) {
		super(type);
	}

	public void setLockingState(boolean lockingInValid, boolean lockingOn) {
		mLockingInValid = lockingInValid;
		mLockingOn = lockingOn;
	}

	public boolean getLockingInValid() {
		return mLockingInValid;
	}

	public boolean getLockingOn() {
		return mLockingOn;
	}
}
