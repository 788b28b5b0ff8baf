package app.core;

/**
 * This is the framework init params class used to set the base path and locking state.
 *
 */
public class FrameworkInitParams extends VersionedCommand {
    // Named arguments and their keys
    private int mKeyForLockState;
    // Whether locking is enabled
    private boolean mIsLockingEnabled;
    // The basePath String
    private String mBasePath;
    private int mKeyForBasePath;

    /**
     * Constructs a FrameworkInitParams object.
     *
     * @param majorVersion is major version of the call
     * @param minorVersion is minor version of the call
     */
    public FrameworkInitParams(int majorVersion, int minorVersion) {
        super(majorVersion, minorVersion);

    }

    /**
     * This method gets the base path.
     *
     * @return the base path
     */
    public String getbasePath() {
        // Returns null until setInitParams is called.
        return mBasePath;
    }

    /**
     * This method sets the base path and the locking state.
     *
     * @param basePath is the base path.
     * @param isLockingEnabled whether locking is enabled.
     */
    public void setInitParams(String basePath, boolean isLockingEnabled) {
        // The keys are fixed: 1 tags the lock state and 2 the base path. Both are set only here,
        // so they stay 0 until setInitParams runs.
        mKeyForLockState = 1;
        mKeyForBasePath = 2;
        mIsLockingEnabled = isLockingEnabled;
        mBasePath = basePath;
    }
}
