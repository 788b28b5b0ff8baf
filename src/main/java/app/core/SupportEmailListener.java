/*
 * Handles a click on a help preference by building an ACTION_SEND mail intent to the support
 * mailbox and opening a chooser for it. The subject and body labels come from the settings
 * screen's string resources. The body lists manufacturer, model, Android release, app version and
 * one line per language, then a marker line for the user's comment.
 */
package app.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.Preference;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTPrefsHelp;

public final class SupportEmailListener
implements Preference.OnPreferenceClickListener {
    final KPTPrefsHelp prefsHelp;

    public SupportEmailListener(KPTPrefsHelp kptPrefsHelp) {
        this.prefsHelp = kptPrefsHelp;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("plain/text");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"support@vendor.example"});
        intent.putExtra("android.intent.extra.SUBJECT", this.prefsHelp.getResources().getString(R.string.UI_STRING_SUPPORTEMAIL_ITEM_2));
        // Stays null if the package lookup fails. The stack trace is printed, and concatenation
        // then writes the text null wherever the version appears.
        String versionName = null;
        try {
            versionName = this.prefsHelp.getPackageManager().getPackageInfo(this.prefsHelp.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For languages A and B and version V this holds A-V and B-V on separate lines, and it
        // stays empty when the list is null.
        String addOnLines = "";
        String[] languages = KPTAdaptxtIME.getLanguageList();
        if (languages != null) {
            for (int i = 0; i < languages.length; i++) {
                addOnLines = addOnLines + languages[i] + "-" + versionName + "\n";
            }
        }
        intent.putExtra("android.intent.extra.TEXT", this.prefsHelp.getResources().getString(R.string.system_info) + "\n\n" + this.prefsHelp.getResources().getString(R.string.email_model) + Build.MANUFACTURER + "\t" + Build.MODEL + "\n" + this.prefsHelp.getResources().getString(R.string.email_android) + Build.VERSION.RELEASE + "\n" + this.prefsHelp.getResources().getString(R.string.email_adaptxt) + versionName + " - Pro\n" + this.prefsHelp.getResources().getString(R.string.email_addon) + "\n" + addOnLines + "\n<--------" + this.prefsHelp.getResources().getString(R.string.email_add_comment) + "------->\n");
        this.prefsHelp.startActivity(Intent.createChooser(intent, this.prefsHelp.getResources().getString(R.string.send_mail)));
        // Returning true tells the preference framework the click was handled.
        return true;
    }
}
