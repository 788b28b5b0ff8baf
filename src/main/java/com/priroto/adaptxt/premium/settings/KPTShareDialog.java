/*
 * Turns the text passed in EXTRACTED_TEXT into a plain-text send intent, opens the system app
 * chooser for it and finishes at once, without setting any layout of its own.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.priroto.adaptxt.premium.R;

/**
 * Started from the keyboard's share menu: offers the apps that can send the typed text
 * (extra "EXTRACTED_TEXT") and closes.
 */
public class KPTShareDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("EXTRACTED_TEXT"));
		Intent chooser = Intent.createChooser(send, getResources().getString(R.string.share_via));
		// NEW_TASK lets the chooser start in its own task.
		chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(chooser);
		finish();
	}
}
