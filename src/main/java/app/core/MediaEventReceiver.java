/*
 * Reacts to storage media broadcasts for the KPTAdaptxtIME instance it is built with. When media
 * is mounted or a media scan finishes, it asks KPTPkgHandlerService to search for preinstalled
 * add-ons. When media goes away (removed, unmounted, bad removal, shared or ejected), it removes
 * each external dictionary listed by the dictionary manager. If the current keyboard theme then
 * has type 1, it stores "1" under "theme_mode" and reapplies the theme.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.packageinstaller.KPTPkgHandlerService;

import java.util.ArrayList;

public final class MediaEventReceiver extends BroadcastReceiver {
    final KPTAdaptxtIME ime;

    public MediaEventReceiver(final KPTAdaptxtIME adaptxtIme) {
        super();
        ime = adaptxtIme;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Null intents and intents without an action are ignored.
        if(intent == null)
            return;
        String action = intent.getAction();
        if(action == null)
            return;

        // Actions are compared without regard to case, so any action string matching the platform
        // constant takes this branch.
        if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_SCANNER_FINISHED) || action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)){
            KPTPkgHandlerService.searchPreInstalledAddons(ime);

        }else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_REMOVED) || action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)  || action.equalsIgnoreCase(Intent.ACTION_MEDIA_BAD_REMOVAL)  || action.equalsIgnoreCase(Intent.ACTION_MEDIA_SHARED)  ||  action.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT)  ) {
            try {
                try {
                    // With no keyboard theme, the method returns before any dictionary is removed,
                    // not only before the theme step.
                    if (KPTAdaptxtIME.getKeyboardTheme(ime) == null) {

                        return;
                    }
                    ArrayList<String> mStringlist = KPTAdaptxtIME.getDictionaryManager(ime).getExternalDictionaries();
                    // The null check sits in the loop condition, so a null list runs zero
                    // iterations instead of throwing.
                    for (int i = 0; mStringlist != null && i < mStringlist.size(); i++) {
                        KPTAdaptxtIME.getDictionaryManager(ime).removeDictionary(mStringlist.get(i));
                    }


                    if (KPTAdaptxtIME.getKeyboardTheme(ime).getThemeType() == 1) {
                        // Preferences are loaded from the default shared preferences only on first
                        // need and stored back on the IME for later calls.
                        if (KPTAdaptxtIME.getPreferences(ime) == null) {
                            KPTAdaptxtIME.setPreferences(ime, PreferenceManager.getDefaultSharedPreferences(ime));
                        }
                        // commit() writes the value synchronously, so it is saved before
                        // applyTheme runs.
                        KPTAdaptxtIME.getPreferences(ime).edit().putString("theme_mode", "1").commit();

                        ime.applyTheme();
                    }
                } catch (SQLiteException e) {
                    // Only SQLiteException is caught and printed here; any other exception leaves
                    // onReceive.
                    e.printStackTrace();


                }
            } finally {
            }

        }

    }

}
