/*
 * Turns the text of a BOSH response into a map of its root element's attributes. openSession feeds
 * the string to a pull parser taken from a per-thread, soft-referenced cache, moves to the first
 * start tag and requires it to be body in SessionAttribute.BOSH_NS. Each attribute is then keyed
 * by namespace, name and prefix through SessionAttribute.create. Child elements and text are never
 * read. A wrong root, or any pull-parser or I/O failure, becomes a BOSHException that carries the
 * full input.
 */
package app.core;

import android.util.Xml;

import com.kenai.jbosh.BOSHException;

import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the attributes of a BOSH body element with a per-thread XML pull parser.
 */
final class DefaultParser implements BoshSessionFactory {

    private static final XmlParserThreadLocal PARSERS = new XmlParserThreadLocal();

    @Override
    public BoshResponse openSession(String xml) throws BOSHException {
        final Map<SessionAttribute, String> attributes = new HashMap<SessionAttribute, String>();
        try {
            XmlPullParser parser = parser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            // Steps over every event before the first element, so an input with no element stops
            // at END_DOCUMENT and is rejected by the root check below.
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event != XmlPullParser.START_TAG || !"body".equals(parser.getName())
                    || !SessionAttribute.BOSH_NS.equals(parser.getNamespace())) {
                throw new BOSHException("Root element is not a BOSH body: " + xml);
            }
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                String ns = parser.getAttributeNamespace(i);
                // Unprefixed attributes carry no namespace, so they are filed under the body
                // element's own namespace; for example, sid on a BOSH body is keyed with BOSH_NS.
                if (ns == null || ns.length() == 0) {
                    ns = parser.getNamespace();
                }
                attributes.put(SessionAttribute.create(ns, parser.getAttributeName(i),
                        parser.getAttributePrefix(i)), parser.getAttributeValue(i));
            }
        } catch (XmlPullParserException e) {
            throw new BOSHException("Could not parse body: " + xml, e);
        } catch (java.io.IOException e) {
            throw new BOSHException("Could not parse body: " + xml, e);
        }
        // The response hands out this same map, so a caller's changes are seen by every later
        // getAttributes call.
        return new BoshResponse() {
            @Override
            public Map<SessionAttribute, String> getAttributes() {
                return attributes;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static XmlPullParser parser() {
        SoftReference<XmlPullParser> ref = (SoftReference<XmlPullParser>) PARSERS.get();
        XmlPullParser parser = ref.get();
        // A soft reference that the collector has cleared reads as null here, and a fresh parser
        // is made and stored for this thread; setInput in openSession resets a reused parser for
        // each new string.
        if (parser == null) {
            // Android's parser with namespace processing on.
            parser = Xml.newPullParser();
            PARSERS.set(new SoftReference<XmlPullParser>(parser));
        }
        return parser;
    }
}
