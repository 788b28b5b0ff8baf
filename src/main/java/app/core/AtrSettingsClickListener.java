/*
 * Starts another activity when the preference is clicked, using the settings activity as context.
 */
package app.core;

import android.content.Intent;
import android.preference.Preference;

import com.priroto.adaptxt.premium.settings.KPTATRListview;
import com.priroto.adaptxt.premium.settings.KPTPersonalizeSuggestions;

public final class AtrSettingsClickListener implements Preference.OnPreferenceClickListener
{
    final KPTPersonalizeSuggestions activity;
    
    public AtrSettingsClickListener(final KPTPersonalizeSuggestions activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public boolean onPreferenceClick(final Preference preference) {
        final Intent intent = new Intent(activity, KPTATRListview.class);
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000), so the activity starts in a new
        // task.
        intent.setFlags(268435456);
        activity.startActivity(intent);
        // Returning false reports the click as not consumed by this listener.
        return false;
    }
}
