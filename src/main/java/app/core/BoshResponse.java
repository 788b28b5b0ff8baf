/*
 * A parsed body's attributes, each keyed by its SessionAttribute and holding its raw text.
 */
package app.core;

import java.util.Map;

/**
 * What a BoshSessionFactory parsed from a body: its attribute values by name.
 */
interface BoshResponse {
    Map<SessionAttribute, String> getAttributes();
}
