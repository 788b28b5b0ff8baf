/*
 * Reports that features are never disabled: isDisabled always returns false.
 */
package app.core;

public class FeatureFlags {
    public static boolean isDisabled() {
        return false;
    }
}
