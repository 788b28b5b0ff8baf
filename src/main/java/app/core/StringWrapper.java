/*
 * Wraps a string in a ValueHolder; wrap returns null for null input.
 */
package app.core;

final class StringWrapper extends ValueHolder<String> {
	private StringWrapper(String value) {
		super(value);
	}

	static StringWrapper wrap(String value) {
		return value == null ? null : new StringWrapper(value);
	}
}
