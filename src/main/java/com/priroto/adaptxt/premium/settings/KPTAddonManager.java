/*
 * Builds a two-tab host, each tab an embedded activity, and opens on the tab given by
 * show_tab_key, which is 0 when absent. reloadAddons lets other code refresh whichever tab is in
 * front: it checks the type of the current activity and calls that screen's own reload.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TabHost;

import com.priroto.adaptxt.premium.R;

import app.core.AddonMessageHandler;
import app.core.AddonTabChangeListener;

/**
 * The add-on manager, which the suggestion strip and the add-on notification open (extra
 * "show_tab_key": the tab to show). Tab 0 is the language store (AddonDownloadActivity), tab 1 the
 * themes.
 */
public class KPTAddonManager extends TabActivity {

	/** Shows the one-time notice that an upgrade of this app made an installed add-on incompatible. */
	public final Handler messageHandler = new AddonMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addon_manager);
		TabHost tabs = getTabHost();
		tabs.addTab(tabs.newTabSpec("languages").setIndicator(getString(R.string.addon_tab_languages))
				.setContent(new Intent(this, AddonDownloadActivity.class)));
		tabs.addTab(tabs.newTabSpec("themes").setIndicator(getString(R.string.addon_tab_themes))
				.setContent(new Intent(this, ThemeDownloadActivity.class)));
		// Set before the change listener is added, so opening on the requested tab doesn't reach
		// AddonTabChangeListener.
		tabs.setCurrentTab(getIntent().getIntExtra("show_tab_key", 0));
		tabs.setOnTabChangedListener(new AddonTabChangeListener(this));
	}

	public static View getContentView(KPTAddonManager manager) {
		// The window's decor view, the root holding the tab bar and the tab contents.
		return manager.getWindow().getDecorView();
	}

	/** The language store reads the engine's dictionaries and the catalogue again. */
	public static void reloadAddons(KPTAddonManager manager) {
		// With any other activity in front, or none, nothing is reloaded.
		Activity current = manager.getCurrentActivity();
		if (current instanceof AddonDownloadActivity) {
			AddonDownloadActivity.refreshList((AddonDownloadActivity) current);
		} else if (current instanceof ThemeDownloadActivity) {
			((ThemeDownloadActivity) current).reloadThemes();
		}
	}
}
