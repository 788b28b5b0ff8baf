package app.core;

/** Holds a pair of int values. */
public class IntPair {

	private int first;
	private int second;

	/**
	 * Sets both values together; before that call both read 0.
	 */
	public void setValues(int fAlue, int sAlue) {
		first = fAlue;
		second = sAlue;
	}

	public int getFirst() {
		return first;
	}

	public int getSecond() {
		return second;
	}
	
}
