/*
 * Builds a text/plain ACTION_SEND intent with a subject and text taken from resources, and offers
 * it through a chooser.
 */
package app.core;

import android.content.Intent;
import android.preference.Preference;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTPrefsRecommend;

/**
 * Recommends the app: a chooser of the apps that can send text, with the store link in the text.
 */
public final class ShareClickListener implements Preference.OnPreferenceClickListener {

	final KPTPrefsRecommend activity;

	public ShareClickListener(KPTPrefsRecommend kptprefsrecommend) {
		this.activity = kptprefsrecommend;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.share_subject));
		// The package name fills the format argument of share_text.
		intent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.share_text,
				activity.getPackageName()));
		// createChooser shows the system picker with share_via as its title.
		activity.startActivity(Intent.createChooser(intent,
				activity.getResources().getString(R.string.share_via)));
		// true marks the click as handled.
		return true;
	}
}
