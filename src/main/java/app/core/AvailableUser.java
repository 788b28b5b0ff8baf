/*
 * Value holder for an engine user. The id and name are set only by the constructor and have no
 * setters, so they stay fixed.
 */
package app.core;

/**
 * One engine user: its id and name.
 */
public class AvailableUser {
    private int mUserId;
    private String mUserName;

    public AvailableUser(int userId, String userName) {
        this.mUserId = userId;
        this.mUserName = userName;
    }

    public int getUserId() {
        return this.mUserId;
    }

    public String getUserName() {
        return this.mUserName;
    }
}
