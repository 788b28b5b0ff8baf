/*
 * Reacts to two string messages posted to the add-on download screen, reading and changing that
 * screen's state only through the activity's static accessors. For "package_install" it checks the
 * preference stored under that same key. When the preference is set, it marks the queue busy.
 * Otherwise it flags the activity as installing, reloads the downloaded dictionaries from the
 * downloader, and strips each listed dictionary from the file list and from both display-name
 * lists. For "package_in_queue", when neither preference flag is set, it clears and idles the
 * queue, resets the status, dismisses the progress dialog and rebuilds both list adapters.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles package install and queue messages for the add-on download screen.
 */
public final class AddonInstallHandler extends Handler {

    /**
     * Activity whose lists, flags, dialog and adapters every branch reads or changes.
     */
    final AddonDownloadActivity activity;

    public AddonInstallHandler(AddonDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DictionaryInfo info;
        String displayName;
        Iterator<String> iterator;

        // msg.obj must be a String: any other type throws ClassCastException here, and a null obj
        // throws NullPointerException at the equals call below.
        String msg1 = (String) msg.obj;
        if (msg1.equals("package_install")) {
            // The preference key is the message text itself, and a missing key reads as false, so
            // the else branch runs.
            if (AddonDownloadActivity.getPrefs(activity).getBoolean(msg1, false)) {
                AddonDownloadActivity.setQueueIdle(activity, false);

            } else {
                // Set before the downloader check, so the flag stays true even when there is no
                // downloader to read from.
                activity.installing = true;
                if (AddonDownloadActivity.getDownloader(activity) != null) {
                    try {
                        // Any exception in this block is only printed; entries removed before it
                        // stay removed and the rest are left in place.
                        AddonDownloadActivity.setDownloadedDicts(activity, AddonDownloadActivity.getDownloader(activity).getDownloadedDicts());
                        if (AddonDownloadActivity.getDictionaries(activity) != null) {
                            Iterator<DictionaryInfo> iterator2 = AddonDownloadActivity.getDictionaries(activity).iterator();

                            // drop each listed dictionary from the file list and both display name lists
                            while (iterator2.hasNext()) {
                                info = iterator2.next();
                                AddonDownloadActivity.getDictFiles(activity).remove(info.getDictFileName());

                                // The display-name list must be an ArrayList at runtime, otherwise
                                // the cast throws and the catch below ends the removal.
                                iterator = ((ArrayList<String>) AddonDownloadActivity.getDictDisplayNames(activity)).iterator();
                                while (iterator.hasNext()) {
                                    displayName = iterator.next();
                                    if (displayName.equalsIgnoreCase(info.getDictDisplayName())) {
                                        // Only the first case-insensitive match is removed. The
                                        // break leaves the loop, so the iterator is not advanced
                                        // after the list has changed under it.
                                        AddonDownloadActivity.getDictDisplayNames(activity).remove(displayName);
                                        break;
                                    }
                                }
                                iterator = ((ArrayList<String>) AddonDownloadActivity.getAddonDisplayNames(activity)).iterator();
                                while (iterator.hasNext()) {
                                    displayName = iterator.next();
                                    if (displayName.equalsIgnoreCase(info.getDictDisplayName())) {
                                        AddonDownloadActivity.getAddonDisplayNames(activity).remove(displayName);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // This is a separate if, not an else, so it depends only on the message text and on both
        // preference flags being false.
        if (msg1.equals("package_in_queue") && !AddonDownloadActivity.getPrefs(activity).getBoolean("package_install", false) && !AddonDownloadActivity.getPrefs(activity).getBoolean("package_in_queue", false)) {
            activity.installing = false;
            AddonDownloadActivity.clearDownloadQueue(activity);
            AddonDownloadActivity.setQueueIdle(activity, true);
            Log.e("MS", "No Package In Queue");
            AddonDownloadActivity.setStatus(activity, -1);
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // Both lists get newly created adapters so they show the entries left after install
            // removals; the adapters returned by the getters are then notified.
            AddonDownloadActivity.getDictListView(activity).setAdapter(AddonDownloadActivity.createDictAdapter(activity));
            AddonDownloadActivity.getAddonListView(activity).setAdapter(AddonDownloadActivity.createAddonAdapter(activity));
            AddonDownloadActivity.getDictAdapter(activity).notifyDataSetChanged();
            AddonDownloadActivity.getAddonAdapter(activity).notifyDataSetChanged();
        }
    }
}
