package com.facebook.android;

/**
 * Stand-in for the sign-in SDK's error of a Graph answer (a sign-in service; not rebuilt).
 */
public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
