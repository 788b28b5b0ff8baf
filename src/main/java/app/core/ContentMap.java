/*
 * Abstract content with a boundary and SessionAttribute-keyed headers; getHeader looks a key up in
 * getHeaders and gives null if it is absent.
 */
package app.core;

import java.util.Map;

public abstract class ContentMap {
    ContentMap() {
    }

    public abstract String getBoundary();
    public abstract Map<SessionAttribute, String> getHeaders();

    public final String getHeader(SessionAttribute key) {
        return getHeaders().get(key);
    }

    static SessionAttribute bodyKey() {
        return SessionAttribute.of("body");
    }
}
