/*
 * Holds an empty nested SessionHolder class; neither type declares any members.
 */
package app.core;

/**
 * The sign-in button of the SDK; SessionHolder tracks the session it acts on.
 */
class LoginControl {

    static class SessionHolder {
    }
}
