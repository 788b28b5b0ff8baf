/*
 * Runs when the shortcut dialog is confirmed. It saves an entry keyed by the first typed character
 * into the activity's gesture store, and the activity's current gesture type chooses which kind is
 * saved: 0 saves an app label and package, 1 saves a text value, and 2 saves a display index. When
 * shouldReplace is set and the activity has an editing key, the entry under that key is removed
 * first. After saving, it refreshes the shortcut list, starts the backup service for shared
 * preferences and shows a long toast.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.priroto.adaptxt.premium.KPTBackupRestoreService;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.glide.KPTGlideCustomGesturesActivity;

public final class BackupDialogClickListener implements DialogInterface.OnClickListener {
    final KPTGlideCustomGesturesActivity activity;
    final EditText keyText;
    /**
     * True when an existing entry is being edited. It allows removal of the old key and is also
     * passed to the app and value save calls.
     */
    final boolean shouldReplace;
    final EditText valueText;
    final Spinner typeSpinner;

    public BackupDialogClickListener(KPTGlideCustomGesturesActivity activity, EditText keyText, boolean replace,
                                     EditText valueText, Spinner typeSpinner) {
        this.activity = activity;
        this.keyText = keyText;
        this.shouldReplace = replace;
        this.valueText = valueText;
        this.typeSpinner = typeSpinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The key is the decimal code of the first character, so "a" gives "97" and only that one
        // character counts. The key field must not be empty, because charAt(0) throws on empty
        // text.
        String keyCode = String.valueOf((int) keyText.getText()
                .charAt(0));

        switch (KPTGlideCustomGesturesActivity.getGestureType(activity)) {

            case 0:
                // Removing under the old editing key before saving means a changed key does not
                // leave the previous shortcut behind.
                if (shouldReplace && KPTGlideCustomGesturesActivity.getEditingKey(activity) != null) {
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).removeShortcut(
                            KPTGlideCustomGesturesActivity.getEditingKey(activity));
                }
                KPTGlideCustomGesturesActivity.getGestureStore(activity).saveShortcut(
                        keyCode, KPTGlideCustomGesturesActivity.getSelectedAppLabel(activity),
                        KPTGlideCustomGesturesActivity.getSelectedPackageName(activity),
                        shouldReplace);
                break;
            case 1:
                if (shouldReplace && KPTGlideCustomGesturesActivity.getEditingKey(activity) != null) {
                    // Same removal rule as type 0, applied to the value entries.
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).removeShortcutValue(
                            KPTGlideCustomGesturesActivity.getEditingKey(activity));
                }
                // The value is saved exactly as typed in the value field, with no trimming.
                KPTGlideCustomGesturesActivity.getGestureStore(activity).saveShortcutValue(
                        keyCode, valueText.getText().toString(),
                        shouldReplace);
                break;
            case 2:
                if (shouldReplace && KPTGlideCustomGesturesActivity.getEditingKey(activity) != null) {
                    KPTGlideCustomGesturesActivity.getGestureStore(activity).removeShortcutDisplay(
                            KPTGlideCustomGesturesActivity.getEditingKey(activity));
                }
                // Stores the spinner's selected position, not its label. No replace flag is
                // passed, unlike the other two saves.
                KPTGlideCustomGesturesActivity.getGestureStore(activity).saveShortcutDisplay(
                        keyCode, typeSpinner.getSelectedItemPosition());
                break;
            // An unknown gesture type saves nothing, but the refresh, backup and toast below still
            // run.
            default:
        }
        // Refreshes only after the store has changed, so the list shows the new or replaced entry.
        KPTGlideCustomGesturesActivity.ShortcutAdapter.refresh(KPTGlideCustomGesturesActivity.getShortcutAdapter(activity));
        /**
         * starting the service to backup
         */
        final Intent startIntent = new Intent(activity.getApplicationContext(),
                KPTBackupRestoreService.class);
        // The action and extra pair tells the backup service to back up shared preferences, as
        // opposed to the restore requests built elsewhere.
        startIntent.setAction("backup_data");
        startIntent.putExtra("backup_data_type",
                "backup_data_sharedprefs");
        activity.startService(startIntent);
        Toast.makeText(activity,
                activity.getString(R.string.UI_STRING_TOAST_1_220),
                Toast.LENGTH_LONG).show();
    }
}
