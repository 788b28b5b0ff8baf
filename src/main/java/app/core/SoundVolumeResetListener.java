/*
 * Reset button handler: sets the preference's volume field to 3.0, stores it under the sound
 * volume key with a synchronous commit, then dismisses the dialog.
 */
package app.core;

import android.content.SharedPreferences;
import android.view.View;

import com.priroto.adaptxt.premium.settings.SoundVolumeDialogPreferance;

public final class SoundVolumeResetListener implements View.OnClickListener {

    final SoundVolumeDialogPreferance preference;

    public SoundVolumeResetListener (SoundVolumeDialogPreferance preferance) {
        this.preference = preferance;
    }

    @Override
    public void onClick(View v) {
        // Under the seek listener's progress+1 mapping, 3.0 matches seek bar progress 2.
        preference.volume = 3.0f;

        SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
        editor.putFloat(PrefKeys.TAG_SOUND_VOLUME, preference.volume);
        editor.commit();

        preference.getDialog().dismiss();
    }
}
