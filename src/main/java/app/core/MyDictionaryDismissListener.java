/*
 * Closes the dialog whose button was clicked, whatever the button, and keeps the KPTMyDictionary
 * it was built with.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTMyDictionary;

public final class MyDictionaryDismissListener implements
		DialogInterface.OnClickListener {
	final KPTMyDictionary dictionary;

	public MyDictionaryDismissListener(KPTMyDictionary dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
