package app.core;

/**
 * Holder for a string value.
 */
final class StringHolder extends ValueHolder<String> {

    /**
     * Private so instances are created only through of().
     */
    private StringHolder(String value) {
        super(value);
    }

    static StringHolder of(String value) {
        return new StringHolder(value);
    }
}
