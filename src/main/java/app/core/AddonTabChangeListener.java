/*
 * Hides the soft keyboard on each tab switch in the add-on manager, then reloads the add-ons
 * through the manager's static helper.
 */
package app.core;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import com.priroto.adaptxt.premium.settings.KPTAddonManager;

public final class AddonTabChangeListener implements TabHost.OnTabChangeListener {
	final KPTAddonManager manager;

	public AddonTabChangeListener(KPTAddonManager mKPTAddonManager) {
		manager = mKPTAddonManager;
	}

	@Override
	public void onTabChanged(String newTabId) {
		((InputMethodManager) manager
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(KPTAddonManager.getContentView(manager)
						.getApplicationWindowToken(), 0);

		KPTAddonManager.reloadAddons(manager);

	}
}
