/*
 * Save button handler: stores whatever volume the seek listener last put into the preference's
 * volume field, then dismisses the dialog; if the bar never moved, the field's earlier value is
 * saved.
 */
package app.core;

import android.content.SharedPreferences;
import android.view.View;

import com.priroto.adaptxt.premium.settings.SoundVolumeDialogPreferance;

public final class SoundVolumeSaveListener implements
        View.OnClickListener {

    final SoundVolumeDialogPreferance preference;

    public SoundVolumeSaveListener (SoundVolumeDialogPreferance pref) {
        this.preference = pref;
    }

    @Override
    public void onClick(View v) {

        SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
        editor.putFloat(PrefKeys.TAG_SOUND_VOLUME, preference.volume);
        editor.commit();

        preference.getDialog().dismiss();
    }
}
