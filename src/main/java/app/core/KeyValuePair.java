/*
 * Holds a key string and a value string, set once in the constructor and read through getters.
 */
package app.core;

public final class KeyValuePair {

    private String key;
    private String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
