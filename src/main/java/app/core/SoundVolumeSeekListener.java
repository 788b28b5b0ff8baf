/*
 * Keeps the volume dialog's field and label in step with the seek bar; the value is stored only
 * when the save or reset listener runs.
 */
package app.core;

import android.widget.SeekBar;

import com.priroto.adaptxt.premium.settings.SoundVolumeDialogPreferance;

public final class SoundVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final SoundVolumeDialogPreferance preference;

    public SoundVolumeSeekListener (SoundVolumeDialogPreferance preferance) {
        this.preference = preferance;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        // Progress is shifted by one so the lowest position gives volume 1, for example progress 0
        // becomes 1.0 and is shown as "1".
        preference.volume = (progress + 1.0f);
        SoundVolumeDialogPreferance.getValueView(preference).setText(String.valueOf((int) preference.volume));
    }
}
