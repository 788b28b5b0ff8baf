/*
 * Wraps a content-type string and keeps it split on runs of spaces; create returns null for null
 * input instead of constructing.
 */
package app.core;

final class ContentTypeValue extends ValueHolder<String> {
	private final String[] words;

	private ContentTypeValue(final String contentType) {
		super(contentType);
		words = contentType.split("\\ +");
	}

	static ContentTypeValue create(final String contentType) {
		ContentTypeValue res;
		if (contentType == null) {
			res = null;
		} else {
			res = new ContentTypeValue(contentType);
		}
		return res;
	}

}
