/*
 * Holds the inputs of a key command on top of the CommandParams command id: user info, key info,
 * file path, key length and key type. The constructors set either everything but the type,
 * everything including the type, or only the id. The getters and setters then read and replace
 * single fields.
 */
package app.core;

public class CryptoKeyRequest extends CommandParams {
	private String mFilePath;
	private byte[] mKeyInfo;
	private int mKeyLen;
	/**
	 * Stays 0 unless the six-argument constructor or setmKeytype sets it.
	 */
	private int mKeytype = 0;
	private byte[] mUserInfo;

	/**
	 * The arrays are stored as given, not copied, so later changes made by the caller show through
	 * the getters.
	 */
	public CryptoKeyRequest(int commandId, byte[] mUserInfo, byte[] mKeyInfo, String mFilePath, int mKeyLen) {
		super(commandId);
		this.mUserInfo = mUserInfo;
		this.mKeyInfo = mKeyInfo;
		this.mFilePath = mFilePath;
		this.mKeyLen = mKeyLen;
	}

	public CryptoKeyRequest(int commandId, byte[] mUserInfo, byte[] mKeyInfo, String mFilePath, int mKeyLen, int keyType) {
		super(commandId);
		this.mUserInfo = mUserInfo;
		this.mKeyInfo = mKeyInfo;
		this.mFilePath = mFilePath;
		this.mKeyLen = mKeyLen;
		this.mKeytype = keyType;
	}

	public CryptoKeyRequest(int commandId) {
		super(commandId);
	}

	public String getFilePath() {
		return this.mFilePath;
	}

	public byte[] getKeyInfo() {
		return this.mKeyInfo;
	}

	public int getKeyLen() {
		return this.mKeyLen;
	}

	public byte[] getUserInfo() {
		return this.mUserInfo;
	}

	public int getmKeytype() {
		return this.mKeytype;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	public void setKeyInfo(byte[] keyInfo) {
		this.mKeyInfo = keyInfo;
	}

	public void setKeyLen(byte[] keyInfo) {
		this.mKeyInfo = keyInfo;
	}

	public void setUserInfo(byte[] userInfo) {
		this.mUserInfo = userInfo;
	}

	public void setmKeytype(int mKeytype) {
		this.mKeytype = mKeytype;
	}
}
