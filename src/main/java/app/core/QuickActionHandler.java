/*
 * Turns a key pressed right after a modifier key into a shortcut action. The single shared
 * instance must receive the input method through setIme before handleKey runs. That object serves
 * as the Context for launching activities and showing toasts, and also as the target of editing
 * commands. handleKey checks the previous key, and dispatchAction looks the current key up in the
 * CoreSettings app, URL and command shortcut tables in that order, acting on the first that
 * matches.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.R;

public class QuickActionHandler {
    private static QuickActionHandler instance;
    private Context context;
    private KPTAdaptxtIME ime;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static QuickActionHandler getInstance(){
        if(instance == null)
            instance = new QuickActionHandler();

        return instance;
    }

    /**
     * The IME is kept twice: as ime for editing commands, and as context for package lookups,
     * activity starts and toasts.
     */
    public void setIme(KPTAdaptxtIME _ime){
        ime = _ime;
        context = ime;
    }

    /**
     * Returns true only when previousKey's first code is -8 or -2, currentKey is non-null, and
     * dispatchAction handles the current key.
     */
    public boolean handleKey(Candidate previousKey, Candidate currentKey){
        if(previousKey != null) {
            switch(previousKey.codes[0]){
                case -8:
                case -2:
                    // With currentKey null, control falls through to default and returns false.
                    if(currentKey != null)
                        return dispatchAction(currentKey);
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    private boolean dispatchAction(Candidate code){
        // The key code as a decimal string, e.g. "65" for 'A'. The isAppShortcut, isUrlShortcut
        // and isCommandShortcut checks take this form, and the table keys are decimal strings too.
        String temp = String.valueOf(code.codes[0]);

        // Case variants let an entry stored under either case match: for code 65, lower is 'a'
        // (97) and upper is 'A' (65).
        String upper = Character.toString((char) Integer.parseInt(temp)).toUpperCase();
        String lower = Character.toString((char) Integer.parseInt(temp)).toLowerCase();

        char upperChar = upper.charAt(0);
        char lowerChar = lower.charAt(0);

        CoreSettings settings = CoreSettings.getInstance();

        if(settings.isAppShortcut(temp)){
            // The lowercase code is tried first, then the uppercase one, so for key 65 the lookup
            // keys are "97" and then "65".
            String aTextShortcut = settings.getAppShortcuts().get(String.valueOf((int)lowerChar));

            if(aTextShortcut == null)
                aTextShortcut = settings.getAppShortcuts().get(String.valueOf((int)upperChar));

            // entry format: "<label>---<package name>"
            String[] arrFromServer = aTextShortcut.split("---");

            String actualCommand = arrFromServer[1];

            try {
                Intent myIntent = new Intent();
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(actualCommand);
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity or is absent, and the user then sees a toast instead.
                if (launchIntent != null) {
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.UI_STRING_TOAST_2_220), Toast.LENGTH_LONG).show();
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, context.getResources().getString(R.string.UI_STRING_TOAST_2_220), Toast.LENGTH_LONG).show();
            }
        } else if(settings.isUrlShortcut(temp)){
            String aTextShortcut = settings.getUrlShortcuts().get(String.valueOf((int)lowerChar));
            if(aTextShortcut == null)
                aTextShortcut = settings.getUrlShortcuts().get(String.valueOf((int)upperChar));

            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + aTextShortcut));
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);

        } else if(settings.isCommandShortcut(temp)){
            String aTextShortcut = settings.getCommandShortcuts().get(String.valueOf((int)lowerChar));
            if(aTextShortcut == null)
                aTextShortcut = settings.getCommandShortcuts().get(String.valueOf((int)upperChar));

            // The stored value is a command number from 0 to 6. Any other number matches no case,
            // but dispatchAction still returns true.
            switch (Integer.parseInt(aTextShortcut)) {
                case 0:
                    ime.cutSelection();
                    break;
                case 1:
                    ime.copySelection();
                    break;
                case 2:
                    ime.commitClipboardText();
                    break;
                case 3:
                    ime.selectAll();
                    break;
                case 4:
                    ime.hideKeyboard();
                    break;
                case 5:
                    ime.moveCursorToStart();
                    break;
                case 6:
                    ime.moveCursorToEnd();
                    break;
            }

        } else {
            // Only a key found in none of the three tables makes dispatchAction return false.
            return false;
        }
        return true;
    }
}
