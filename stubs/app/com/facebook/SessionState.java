package com.facebook;

/**
 * Stand-in for the sign-in SDK's session states (a sign-in service; not rebuilt).
 */
public enum SessionState {
    /**
     * The SDK also has CREATED_TOKEN_LOADED and OPENED_TOKEN_UPDATED.
     */
    CREATED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
