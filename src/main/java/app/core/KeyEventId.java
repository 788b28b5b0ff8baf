/*
 * Immutable wrapper around an int id, handed to the engine's key map commands.
 */
package app.core;

/**
 * Id of a keyboard layout; the engine keeps one layout per language, so it is the language id.
 */
public class KeyEventId {
    private int mId;

    public KeyEventId(int id) {
        this.mId = id;
    }

    public int getId() {
        return this.mId;
    }
}
