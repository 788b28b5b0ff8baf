/*
 * Container whose nested NamedKeyType stores a name at construction and returns it from toString;
 * its constructor is protected, so subclasses can call it.
 */
package app.core;

/**
 * Keys identified by name.
 */
class NamedKey {

    /** A kind of key, known by its name. */
    static class NamedKeyType {
        private final String name;

        protected NamedKeyType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
