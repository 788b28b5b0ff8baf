/*
 * Drives a first run through the app's own screens in order, printing what each shows: the EULA,
 * the setup wizard's three steps, then the settings screen. Each screen is built from the intent
 * the previous one started, read off the shadow activity, so the order of clicks matters. Step 1
 * runs inside an AddonHost, and its result is handed back to the wizard by hand. Step 2's outcome
 * is produced by telling the input method manager and secure settings that the keyboard is enabled
 * and default, then pausing and resuming the wizard. The settings screen opens with a local
 * version server whose URL is stored first.
 */
package app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.adaptxt.premium.KPTEulaNew;
import com.priroto.adaptxt.premium.KPTSetupWizardAddons;
import com.priroto.adaptxt.premium.KPTSetupWizardNew;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.settings.KPTAdaptxtIMESettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import host.VersionCheckServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A new user's first run: the launcher's EULA, the setup wizard and the settings, with the version
 * check answered by the local stand-in, which publishes -Dlatest (default 1.1).
 *
 *     mvn -q test -Dtest=SettingsWalk -Dlatest=1.1 [-Dlanguage=Deutsch]
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsWalk {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Another keyboard is the default at the start, so the app first sees a different keyboard
        // chosen.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");

        KPTEulaNew eula = Robolectric.buildActivity(KPTEulaNew.class).setup().get();
        String text = ((TextView) eula.findViewById(R.id.eula_text)).getText().toString();
        // The EULA text must contain a newline; only its first line is printed.
        System.out.println("launcher shows the EULA: " + text.substring(0, text.indexOf('\n')) + " ...");
        eula.findViewById(R.id.eula_accept).performClick();
        // The stored acceptance flag is read back, with false when it is absent.
        System.out.println("accepted; eula.accepted=" + PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean("eula.accepted", false));

        // Accepting started the wizard; its intent is taken from the EULA's started-activity queue
        // and used to build it.
        Intent next = shadowOf(eula).getNextStartedActivity();
        ActivityController<KPTSetupWizardNew> controller = Robolectric.buildActivity(KPTSetupWizardNew.class, next).setup();
        KPTSetupWizardNew wizard = controller.get();
        System.out.println("setup wizard opened");
        wizard.findViewById(R.id.step_1).findViewById(R.id.step_desc).performClick();
        // Step 1 is started for a result; the intent kept here is what the wizard later gets its
        // result for.
        ShadowActivity.IntentForResult addons = shadowOf(wizard).getNextStartedActivityForResult();
        System.out.println("step 1 opens " + addons.intent.getComponent().getShortClassName() + " for result "
                + addons.requestCode);
        try (AddonHost host = new AddonHost()) {
            // Bound after the host is open and before the step screen is built, so the step can
            // bind the core service during setup.
            ImeHost.bindCoreService();
            KPTSetupWizardAddons step = Robolectric.buildActivity(KPTSetupWizardAddons.class, addons.intent).setup().get();
            // Waits until the step's adapter has rows; after 20 s it carries on anyway.
            AddonHost.await(() -> KPTSetupWizardAddons.getAdapter(step).getCount() > 0);
            ListView list = KPTSetupWizardAddons.getListView(step);
            System.out.println("the add-on server offers " + KPTSetupWizardAddons.getAddonList(step));
            String language = System.getProperty("language", "Deutsch");
            int row = KPTSetupWizardAddons.getAddonList(step).indexOf(language);
            if (row < 0) {
                System.out.println(language + " is not offered; the add-on server offers "
                        + KPTSetupWizardAddons.getAddonList(step));
            } else if (host.click(list, row) == null) {
                System.out.println(language + " is not downloaded; the wizard says: " + ShadowToast.getTextOfLatestToast());
            } else {
                // runServices returns how many package and backup service starts it ran.
                System.out.println(language + " downloaded; the package service and then the restore run: "
                        + host.runServices() + " services");
            }
            System.out.println("step 1 returns " + (shadowOf(step).getResultCode() == Activity.RESULT_OK ? "OK" : "cancelled")
                    + "; installed: " + wizard.getSharedPreferences("versionInfo", Activity.MODE_PRIVATE).getAll());
            // The step's result code is delivered to the wizard with no data, as Android would
            // after the step finishes.
            shadowOf(wizard).receiveResult(addons.intent, shadowOf(step).getResultCode(), null);
        }
        System.out.println("step 1: " + status(wizard, R.id.step_1));

        wizard.findViewById(R.id.step_2).findViewById(R.id.step_desc).performClick();
        // The dialog is shown synchronously by the click; getLatestAlertDialog returns the most
        // recently shown one.
        AlertDialog enable = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("step 2 asks: " + shadowOf(enable).getMessage());
        enable.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The OK click posts work, so the looper is idled before reading the activity it started.
        System.out.println("OK opens " + shadowOf(wizard).getNextStartedActivity().getAction());
        // What the system settings screen would leave behind: the app's keyboard as the only
        // enabled input method, and as the default.
        shadowOf(wizard.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo("com.priroto.adaptxt.premium",
                        "com.priroto.adaptxt.premium.KPTAdaptxtIME", "Keyboard", null)));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.priroto.adaptxt.premium/.KPTAdaptxtIME");
        // pause then resume makes the wizard check the keyboard state again, which status then
        // shows.
        controller.pause().resume();
        System.out.println("keyboard enabled and chosen; step 2: " + status(wizard, R.id.step_2));

        wizard.findViewById(R.id.step_3).findViewById(R.id.step_desc).performClick();
        // Step 3's click started the settings screen; that intent is used to build it.
        next = shadowOf(wizard).getNextStartedActivity();
        try (VersionCheckServer server = new VersionCheckServer(System.getProperty("latest", "1.1"))) {
            // The URL is stored before the settings screen is built, since the version task read
            // below already exists once setup is done.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(KPTAdaptxtIMESettings.VERSION_SERVER_KEY, server.url()).commit();
            KPTAdaptxtIMESettings settings = Robolectric.buildActivity(KPTAdaptxtIMESettings.class, next).setup().get();
            PreferenceScreen screen = settings.getPreferenceScreen();
            ListAdapter rows = screen.getRootAdapter();
            // Each row is printed together with what clicking it opens.
            for (int i = 0; i < rows.getCount(); i++) {
                System.out.println("settings row: " + screen.getPreference(i).getTitle() + open(settings, i));
            }
            // Blocks up to 10 s for the version task, throwing TimeoutException beyond that, then
            // idles so its result dialog is shown before its message is read.
            KPTAdaptxtIMESettings.getVersionTask(settings).get(10, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            System.out.println("version check: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    private static String status(Activity a, int step) {
        // Every step row uses the same ids, so the status is looked up inside the given step's
        // row.
        TextView s = a.findViewById(step).findViewById(R.id.step_status);
        return s.getText().toString();
    }

    private static String open(PreferenceActivity a, int row) {
        // Clicks the row without a view; the preference handles the click and may start an
        // activity.
        a.getListView().performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
        // A preference with no intent adds nothing to the printed line. Otherwise the started
        // activity is taken off the queue, so each row's click is read exactly once.
        if (a.getPreferenceScreen().getPreference(row).getIntent() == null) {
            return "";
        }
        return " -> " + shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }
}
