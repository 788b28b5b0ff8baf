/*
 * Declares the UID key type, a NamedKeyType with one shared constant named UID.
 */
package app.core;

public interface UidKeys {
    class UidType extends NamedKey.NamedKeyType {
    	public static final UidType UID_KEY = new UidType("UID");
        protected UidType(final String name) {
            super(name);
        }
    }
}
