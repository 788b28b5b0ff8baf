/*
 * Handles a new choice in the gesture-type spinner. The selected label's position in the
 * custom_gestures_options_items array becomes the activity's gesture type, the shortcut adapter is
 * refreshed, and the type is saved under last_custom_gesture_type.
 */
package app.core;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity;

import java.util.Arrays;
import java.util.List;

public final class GestureSpinnerListener implements AdapterView.OnItemSelectedListener {
    final KPTGlideCustomGesturesActivity activity;
    final SharedPreferences preferences;
    final Spinner spinner;

    public GestureSpinnerListener(KPTGlideCustomGesturesActivity activity, Spinner spinner, SharedPreferences preferences) {
        this.activity = activity;
        this.spinner = spinner;
        this.preferences = preferences;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        String selectedValue = this.spinner.getSelectedItem().toString();
        // The index comes from matching the label text, not from pos, so a label that is not in
        // the array gives -1, and that -1 is then set and stored as the type.
        List<String> keyList = Arrays.asList(this.activity.getResources().getStringArray(R.array.custom_gestures_options_items));
        KPTGlideCustomGesturesActivity.setGestureType(this.activity, keyList.indexOf(selectedValue));
        KPTGlideCustomGesturesActivity.ShortcutAdapter.refresh(KPTGlideCustomGesturesActivity.getShortcutAdapter(this.activity));
        this.preferences.edit().putInt("last_custom_gesture_type", KPTGlideCustomGesturesActivity.getGestureType(this.activity)).commit();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
