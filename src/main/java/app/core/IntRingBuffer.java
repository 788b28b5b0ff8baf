/*
 * Stores ints in an array that doubles, or grows to the exact size needed if that is larger.
 * length counts the used values; only add, append, setLength and appendRepeated raise it, and only
 * reset replaces the array with a smaller one.
 */
package app.core;

import java.util.Arrays;

/**
 * Growable int array for gesture samples (times, x and y coordinates, pointer ids).
 */
public final class IntRingBuffer {
	private int[] values;
	private int length;

	public IntRingBuffer(int capacity) {
		values = new int[capacity];
	}

	public int get(int index) {
		if (index < length) {
			return values[index];
		}
		// An index at or past size() throws even when the backing array is larger.
		throw new ArrayIndexOutOfBoundsException("length=" + length + "; index=" + index);
	}

	public void add(int value) {
		ensureCapacity(length + 1);
		values[length++] = value;
	}

	public int size() {
		return length;
	}

	/** The backing array; its first size() values are the buffer's (the trail edits them in place). */
	public int[] array() {
		return values;
	}

	/** Keeps only the first newLength values. */
	public void truncate(int newLength) {
		// Never grows the buffer: a newLength above size() leaves it unchanged, and the array
		// keeps its capacity.
		length = Math.min(length, newLength);
	}

	public void setLength(int newLength) {
		ensureCapacity(newLength);
		// Values between the old length and newLength are whatever the array already held, or
		// zeros where it was never written.
		length = newLength;
	}

	/** Empties the buffer, with room for capacity values. */
	public void reset(int capacity) {
		values = new int[capacity];
		length = 0;
	}

	/** Appends count values of src, from its index start. */
	public void append(IntRingBuffer src, int start, int count) {
		if (count == 0) {
			return;
		}
		ensureCapacity(length + count);
		System.arraycopy(src.values, start, values, length, count);
		length += count;
	}

	public void appendFrom(IntRingBuffer src, int start, int count) {
		append(src, start, count);
	}

	/** Writes value count times from index start, growing the buffer as needed. */
	public void appendRepeated(int value, int start, int count) {
		ensureCapacity(start + count);
		Arrays.fill(values, start, start + count, value);
		// Writing inside the used range overwrites values without changing size().
		length = Math.max(length, start + count);
	}

	private void ensureCapacity(int minCapacity) {
		if (minCapacity > values.length) {
			// Example: with capacity 8, a need for 9 grows the array to 16, while a need for 20
			// grows it to 20.
			values = Arrays.copyOf(values, Math.max(minCapacity, values.length * 2));
		}
	}

	@Override
	public String toString() {
		return Arrays.toString(Arrays.copyOf(values, length));
	}
}
