package com.priroto.adaptxt.premium.settings;

import android.app.Activity;

/**
 * The add-on manager screen, which the suggestion strip opens (extra "show_tab_key"). Only what the
 * keyboard's strip needs to compile is here; the screen's tabs come with the add-ons issue.
 */
public class KPTAddonManager extends Activity {
}
