/*
 * Keeps a checkbox preference's summary text in step with its checked state when a preference
 * changes, choosing one of two string resources.
 */
package app.core;

import android.preference.Preference;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTPrefsAdvSettings;

public final class AdvSummaryChangeListener implements Preference.OnPreferenceChangeListener
{
    final KPTPrefsAdvSettings settings;
    
    public AdvSummaryChangeListener(final KPTPrefsAdvSettings settings) {
        super();
        this.settings = settings;
    }
    
    @Override
    public boolean onPreferenceChange(final Preference preference, final Object o) {
        // This runs before the new value o is stored, so isChecked() gives the state before the
        // change; unchecked picks SITEM_8, checked picks SITEM_8A.
        if (!KPTPrefsAdvSettings.getSummaryPreference(settings).isChecked()) {
            KPTPrefsAdvSettings.getSummaryPreference(settings).setSummary(R.string.UI_STRING_SETTINGS_SITEM_8);
        }
        else {
            KPTPrefsAdvSettings.getSummaryPreference(settings).setSummary(R.string.UI_STRING_SETTINGS_SITEM_8A);
        }
        // Returning true lets the preference save the new value.
        return true;
    }
}
