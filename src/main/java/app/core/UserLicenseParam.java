/*
 * Holds a user's license values for a command: name, license data, name length, count and a field
 * mask of its own. It also keeps two independent login flags, a nullable Boolean and a primitive
 * boolean, each with its own getter and setter.
 */
package app.core;

public class UserLicenseParam extends CommandParams {

    /**
     * mFieldMask starts at 0 and is separate from the mask passed to CommandParams.
     */
    private int mCount, mFieldMask, mNameLength, mUserLicenseData;
    private Boolean mIsLoggedIn;
    private boolean mLoggedIn;
    private String mName;

    public UserLicenseParam(int dummyDataFieldMask) {
        super(dummyDataFieldMask);
    }

    public UserLicenseParam(int dataFiledMask, String userName, int userLicenseData) {
        // The mask goes to CommandParams; mFieldMask here changes only through setFieldMask.
        super(dataFiledMask);
        this.mName = userName;
        this.mUserLicenseData = userLicenseData;
    }

    public int getLenUserData() {
        // Always returns 4, whatever license data is stored.
        return 4;
    }
    
    public Boolean IsUserLoggedIn() {
        // Returns null until setUserLogStatus is called; it is not linked to isLoggedIn or
        // setLoggedIn.
        return mIsLoggedIn;
    }

    public int getCount() {
        return mCount;
    }

    public int getFieldMask() {
        return mFieldMask;
    }

    public int getNameLength() {
        return this.mNameLength;
    }

    public int getUserLicenseData() {
        return this.mUserLicenseData;
    }

    public String getUserName() {
        return this.mName;
    }

    /**
     * Defaults to false and changes only through setLoggedIn.
     */
    public boolean isLoggedIn() {
        return this.mLoggedIn;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public void setFieldMask(int iFieldMask) {
        this.mFieldMask = iFieldMask;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.mLoggedIn = loggedIn;
    }

    public void setNameLength(int mNameLength) {
        this.mNameLength = mNameLength;
    }

    public void setUserLicenseData(int userLicenseData) {
        this.mUserLicenseData = userLicenseData;
    }

    public void setUserLogStatus(Boolean isLoggedIn) {
        this.mIsLoggedIn = isLoggedIn;
    }

    public void setUserName(String name) {
        this.mName = name;
    }
}
