/*
 * Constant settings with no instances: the same domain string and an 8192-byte progress threshold
 * on every call.
 */
package app.core;

/**
 * Settings of the sign-in SDK: the Graph domain and how often upload progress is reported.
 */
final class FacebookDomains {

    private FacebookDomains() {
    }

    static String getDomain() {
        return "facebook.com";
    }

    /** Bytes between two progress reports. */
    static long getProgressThreshold() {
        return 8192;
    }
}
