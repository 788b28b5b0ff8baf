/*
 * Positive-button handler for the name-input dialog: it reads the title text from the row holder
 * held by its NameInputClickListener and starts a background removal task with it.
 */
package app.core;

import android.content.DialogInterface;

import com.priroto.adaptxt.premium.settings.KPTLocationPrefs;

final class DialogOkListener implements DialogInterface.OnClickListener {
	final NameInputClickListener parent;
	
	DialogOkListener( final NameInputClickListener that ) {
		this.parent = that;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = parent.entry.title.getText().toString();
		KPTLocationPrefs.RemoveLocationTask bgu = parent.prefs.outer.new RemoveLocationTask();
		
		// The task is stored on the outer preferences object before it runs, so getRemoveTask on
		// the next line returns this same new instance.
		KPTLocationPrefs.setRemoveTask(parent.prefs.outer, bgu);
		KPTLocationPrefs.getRemoveTask(parent.prefs.outer).execute(
				new String[] { "one", name });
	}
	
}
