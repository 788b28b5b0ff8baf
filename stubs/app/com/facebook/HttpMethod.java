package com.facebook;

/**
 * Stand-in for the sign-in SDK's Graph request methods (a sign-in service; not rebuilt).
 */
public enum HttpMethod {
    GET, POST, DELETE
}
