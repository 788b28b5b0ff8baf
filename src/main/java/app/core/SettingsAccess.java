/*
 * Declares an abstract settings store addressed by integer ids, with typed get and set calls,
 * presence checks and a commit that returns success.
 */
package app.core;

import app.core.LearnAccountDb.AccountRecord;

public abstract class SettingsAccess {

    private static SettingsAccess instance;

    /**
     * Every subclass constructor runs this, so the static instance always points to the most
     * recently built subclass object.
     */
    protected SettingsAccess() {
        instance = this;
    }

    abstract public AccountRecord getOption(int value);

    abstract public boolean isEnabled(int val);

    abstract public boolean setEnabled(int value, Boolean state);
    public abstract int getInt(int value);

    public abstract void setInt(int value, final int val);

    public abstract String getString(int value);

    public abstract void setString(int value, String val);
    abstract public void setBoolean(int value, Boolean on);


    public abstract boolean containsKey(int value);

    public abstract boolean isSet(int value);

    abstract public String getValue(int value);

    abstract public boolean commit();

}
