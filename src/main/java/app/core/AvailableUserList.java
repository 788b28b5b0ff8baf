/*
 * Command parameters for a user ID that also carry an array of available users, with a count
 * derived from that array.
 */
package app.core;

public class AvailableUserList extends CommandParams {
	/**
	 * Stays 0 until setAvailUsers assigns an array.
	 */
	private int mAvailCount;
	private AvailableUser[] mAvailUsers;
	
	public AvailableUserList(int userID) {
		super(userID);
	}

	public int getAvailCount() {
		return mAvailCount;
	}

	public AvailableUser[] getAvailUsers() {
		return mAvailUsers;
	}

	public void setAvailUsers(AvailableUser[] usersList) {
		this.mAvailUsers = usersList;
		this.mAvailCount = usersList.length;
	}
}
