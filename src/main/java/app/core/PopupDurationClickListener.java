/*
 * Click handler for the popup duration dialog. It sets the preference's duration to 300, stores
 * the duration under PrefKeys.POPUP_DURATION and dismisses the dialog.
 */
package app.core;

import android.content.SharedPreferences;
import android.view.View;

import com.priroto.adaptxt.premium.settings.PopupDurationDialogPreferance;

public final class PopupDurationClickListener
    implements View.OnClickListener
{

    final PopupDurationDialogPreferance preference;

    public PopupDurationClickListener(PopupDurationDialogPreferance popupdurationdialogpreferance)
    {
        preference = popupdurationdialogpreferance;
    }

    public void onClick(View view)
    {
        PopupDurationDialogPreferance.setDuration(preference, 300);
        SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
        editor.putInt(PrefKeys.POPUP_DURATION, PopupDurationDialogPreferance.getDuration(preference));
        // commit writes synchronously before dismiss runs, so the value is stored before the
        // dialog closes.
        editor.commit();
        preference.getDialog().dismiss();
    }
}
