/*
 * Dialog button handler that acts only when at least one dictionary item is selected. It then
 * closes the dialog and shows a wait dialog whose dictionary_msg text is formatted with count.
 * Finally it runs the KPTMyDictionary activity itself as a Runnable on a new thread; with nothing
 * selected the click does nothing.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTMyDictionary;

public final class DictionaryRefreshClickListener implements DialogInterface.OnClickListener {
	final int count;
	final KPTMyDictionary dictionary;

	public DictionaryRefreshClickListener(KPTMyDictionary dictionary, int count) {
		this.dictionary = dictionary;
		this.count = count;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if (this.dictionary.selectedItems.size() > 0) {
			dialog.dismiss();
			this.dictionary.progressDialog = ProgressDialog.show(this.dictionary, this.dictionary.getResources().getText(R.string.title_wait), String.format(this.dictionary.getResources().getString(R.string.dictionary_msg), new Object[]{Integer.valueOf(this.count)}));
			new Thread(this.dictionary).start();
		}
	}
}
