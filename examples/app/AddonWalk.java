/*
 * Walks a user through the add-on manager end to end, printing what each step shows. It returns
 * early with a message when the language is not offered or the screen answers with a toast. The
 * core service is bound and an AddonHost opened first. The languages tab's screen is then built by
 * hand with the manager as its parent, and its installed and offered lists are read throughout.
 * Installing goes click, runServices, then a wait on the installed list; a keyboard is brought up
 * and typed in, and the uninstall mirrors the install through a confirmation dialog and the
 * package service.
 */
package app;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.widget.ListView;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;
import com.priroto.adaptxt.premium.settings.KPTAddonManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user with the add-on manager, opened as the keyboard's strip opens it: the language -Dlanguage
 * (default Deutsch) is downloaded from the add-on server stand-in and installed, turned on, typed
 * in (-Dtext, default "hau"), then uninstalled.
 *
 *     mvn -q test -Dtest=AddonWalk -Dlanguage=Deutsch -Dtext=hau
 */
@RunWith(RobolectricTestRunner.class)
public class AddonWalk {

    /**
     * The adapter's items as strings via String.valueOf, so a null item shows as "null"; an empty
     * adapter gives an empty list.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    /**
     * Confirms the latest dialog with its positive button, then idles so the work the click posts
     * runs before the caller goes on.
     */
    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String language = System.getProperty("language", "Deutsch");
        ImeHost.bindCoreService();
        try (AddonHost host = new AddonHost()) {
            // show_tab_key 0 asks the manager for its first tab; setup runs create, start and
            // resume.
            KPTAddonManager manager = Robolectric.buildActivity(KPTAddonManager.class,
                    new Intent(app, KPTAddonManager.class).putExtra("show_tab_key", 0)).setup().get();
            // the tab's screen, started in the manager (Robolectric's tab host does not start it)
            Intent tab = shadowOf(shadowOf(manager.getTabHost()).getSpecByTag("languages")).getContentAsIntent();
            ActivityController<AddonDownloadActivity> screen = Robolectric.buildActivity(AddonDownloadActivity.class, tab);
            // The parent is set before setup so the screen runs inside the manager, as a working
            // tab host would arrange.
            shadowOf(screen.get()).setParent(manager);
            AddonDownloadActivity store = screen.setup().get();
            ListView installed = AddonDownloadActivity.getDictListView(store);
            ListView offered = AddonDownloadActivity.getAddonListView(store);
            // The offered list fills in only after a download from the server, so the walk waits
            // for at least one row; after 20 s it carries on regardless.
            AddonHost.await(() -> offered.getAdapter() != null && offered.getAdapter().getCount() > 0);
            System.out.println("add-on manager, tab " + manager.getTabHost().getCurrentTabTag() + ": installed "
                    + rows(installed) + ", offered " + rows(offered));

            int row = rows(offered).indexOf(language);
            if (row < 0) {
                System.out.println(language + " is not offered; the add-on server offers " + rows(offered));
                return;
            }
            Intent install = host.click(offered, row);
            if (install == null) {
                System.out.println(language + " is not downloaded; the store says: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            System.out.println("downloading " + language + "; the package service is asked to install "
                    + install.getStringExtra("filename"));
            host.runServices();
            // The results of these waits are ignored: a timeout only shows up in the lists printed
            // next.
            AddonHost.await(() -> rows(installed).contains(language));
            System.out.println("installed " + rows(installed) + ", offered " + rows(offered));
            // The long click below uses this index in the installed list, not the row from the
            // offered list.
            row = rows(installed).indexOf(language);

            // The keyboard is brought up only after the install, so it starts with the language
            // already in place.
            ImeHost keyboard = new ImeHost();
            keyboard.startInput(InputType.TYPE_CLASS_TEXT, 0);
            keyboard.type(System.getProperty("text", "hau"));
            System.out.println("keyboard: \"" + keyboard.text() + "\" suggests " + keyboard.suggestions());
            keyboard.close();

            // A null view is passed because the listener is called directly and uses only the
            // position and id.
            installed.getOnItemLongClickListener().onItemLongClick(installed, null, row, row);
            System.out.println("uninstall asks: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + " OK");
            ok();
            host.awaitService("com.priroto.adaptxt.beta.PACKAGE_UNINSTALL");
            host.runServices();
            AddonHost.await(() -> !rows(installed).contains(language));
            // Waits until the add-on server has recorded at least one report, then prints them
            // all.
            AddonHost.await(() -> !host.server.reports.isEmpty());
            System.out.println("installed " + rows(installed) + "; the server was told: " + host.server.reports);
        }
    }
}
