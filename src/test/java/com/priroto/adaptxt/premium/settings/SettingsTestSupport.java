/*
 * Finds a preference's row by comparing each item of the root adapter with the keyed preference by
 * identity. It then clicks that position in the list and idles the main looper, so whatever the
 * click starts is there when the caller checks.
 */
package com.priroto.adaptxt.premium.settings;

import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import org.robolectric.shadows.ShadowLooper;

/** Clicks a preference row of a settings screen through its list, as a user's tap does. */
final class SettingsTestSupport {

	private SettingsTestSupport() {
	}

	static void clickRow(PreferenceActivity activity, String key) {
		PreferenceScreen screen = activity.getPreferenceScreen();
		ListAdapter adapter = screen.getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == screen.findPreference(key)) {
				activity.getListView().performItemClick(null, i, adapter.getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// A key with no row in the list fails the test, so a click never silently does nothing.
		throw new AssertionError("no row " + key);
	}
}
