package android.support.v4.app;

/**
 * Stand-in for the Android support library's Fragment (not served by a registry here): the
 * platform Fragment.
 */
public class Fragment extends android.app.Fragment {
}
