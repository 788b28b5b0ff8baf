/*
 * A value type for attribute names. The one-argument create and of place the name in the BOSH
 * namespace. A null namespace is stored as an empty string, and the prefix affects only toString,
 * never equality or hashing.
 */
package app.core;

/**
 * Qualified name of a BOSH body attribute: namespace, local name and prefix. Equal when namespace
 * and local name are equal, so it serves as a map key.
 */
final class SessionAttribute {

    /** Namespace of the BOSH body element and of its unprefixed attributes. */
    static final String BOSH_NS = "http://jabber.org/protocol/httpbind";

    private final String namespace;
    private final String localName;
    private final String prefix;

    private SessionAttribute(String namespace, String localName, String prefix) {
        // Storing null as "" lets equals and hashCode call namespace methods without a null check.
        this.namespace = namespace == null ? "" : namespace;
        this.localName = localName;
        this.prefix = prefix;
    }

    static SessionAttribute create(String localName) {
        return new SessionAttribute(BOSH_NS, localName, null);
    }

    static SessionAttribute create(String namespace, String localName, String prefix) {
        return new SessionAttribute(namespace, localName, prefix);
    }

    static SessionAttribute of(String localName) {
        return create(localName);
    }

    String getNamespace() {
        return namespace;
    }

    String getLocalName() {
        return localName;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SessionAttribute)) {
            return false;
        }
        SessionAttribute that = (SessionAttribute) other;
        return namespace.equals(that.namespace) && localName.equals(that.localName);
    }

    @Override
    public int hashCode() {
        // Combines exactly the two fields that equals compares, so equal attributes share a hash.
        return 31 * namespace.hashCode() + localName.hashCode();
    }

    @Override
    public String toString() {
        // Prefix "xmpp" with local name "version" gives "xmpp:version"; with no prefix the result
        // is just "version".
        return prefix == null ? localName : prefix + ":" + localName;
    }
}
