/*
 * Value object holding a character to insert, a bitmask of KPT_INSERT attribute flags and an id;
 * its setters are private, so the values are fixed at construction.
 */
package app.core;

public class InsertCandidate {
	
	/**
	 * Each flag is a distinct bit, so flags combine with OR, for example KPT_INSERT_CAP |
	 * KPT_INSERT_SYMBOL = 0x44, and are tested with AND on getAttributes().
	 */
	public static final int KPT_INSERT_AMBIGUOUS = 0x01;
	
	public static final int KPT_INSERT_CAP_SENTENCE = 0x02;
	
	public static final int KPT_INSERT_CAP = 0x04;
	
	public static final int KPT_INSERT_NO_LEARNING = 0x08;
	
	public static final int KPT_INSERT_MAP_KEY_ID = 0x10;
	
	public static final int KPT_INSERT_MAP_KEY_VID = 0x20;
	
	public static final int KPT_INSERT_SYMBOL = 0x40;
	
	private int mInsertChar;
	private int mAttributes;
	private int mId;
	
	
	private void setInsertChar(int insertChar) {
		mInsertChar = insertChar;
	}
	private void setAttributes(int attributes) {
		mAttributes = attributes;
	}
	private void setId(int id) {
		mId = id;
	}
	
	public InsertCandidate(int insertChar, int attr, int id) {
		setInsertChar(insertChar);
		setAttributes(attr);
		setId(id);
	}
	
	public int getAttributes() {
		return mAttributes;
	}
	
	public int getId() {
		return mId;
	}
	
	public int getInsertChar() {
		return mInsertChar;
	}
	
	
}
