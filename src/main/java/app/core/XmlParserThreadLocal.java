package app.core;

import java.lang.ref.SoftReference;

import org.xmlpull.v1.XmlPullParser;

/* package-private */final class XmlParserThreadLocal extends ThreadLocal {

	/**
	 * Each thread gets its own reference, so parsers are never shared across threads.
	 */
	@Override
	protected Object initialValue() {
		return newParserReference();
	}

	/**
	 * The implementation shouldn't hard reference the new parser. Otherwise,
	 * the parser can't be GCed.
	 */
	protected SoftReference<XmlPullParser> newParserReference() {
		return new SoftReference<XmlPullParser>(null);
	}
}
