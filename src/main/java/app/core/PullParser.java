/*
 * Thin wrapper that creates one XmlPullParser from android.util.Xml and forwards the input, event,
 * next, name and attribute calls to it unchanged, exceptions included. setInput must come before
 * the other calls, and next moves the single parser's state forward.
 */
package app.core;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML pull parser over Android's own parser.
 */
class PullParser {

    private final XmlPullParser parser = Xml.newPullParser();

    void setInput(InputStream in, String encoding) throws XmlPullParserException {
        parser.setInput(in, encoding);
    }

    int getEventType() throws XmlPullParserException {
        return parser.getEventType();
    }

    int next() throws XmlPullParserException, IOException {
        return parser.next();
    }

    String getName() {
        return parser.getName();
    }

    String getAttributeValue(String namespace, String name) {
        return parser.getAttributeValue(namespace, name);
    }
}
