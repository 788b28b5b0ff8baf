package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sign-in SDK's access token (a sign-in service; not rebuilt): a token string and
 * the permissions granted with it.
 */
public final class AccessToken {

    private final String token;
    private final List<String> permissions;

    private AccessToken(String token, List<String> permissions) {
        this.token = token;
        this.permissions = permissions;
    }

    /** The same token with the given permissions. */
    public static AccessToken ___10(AccessToken current, List<String> permissions) {
        // Unlike the SDK's token, no expiry or source is kept here.
        return new AccessToken(current.token, new ArrayList<String>(permissions));
    }
}
