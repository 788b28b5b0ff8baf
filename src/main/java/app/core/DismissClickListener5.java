/*
 * Click listener that dismisses the dialog shown by the given sound volume preference; getDialog()
 * must return a non-null dialog when the click arrives.
 */
package app.core;

import android.view.View;

import com.priroto.adaptxt.premium.settings.SoundVolumeDialogPreferance;

public final class DismissClickListener5 implements android.view.View.OnClickListener {
	
	final SoundVolumeDialogPreferance dialogPreference;
	
	public DismissClickListener5(SoundVolumeDialogPreferance dialogpreferance)
	{
		super();
		dialogPreference = dialogpreferance;
	}
	@Override
	public void onClick(View view) {
	    dialogPreference.getDialog().dismiss();
	}

}
