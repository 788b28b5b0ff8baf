package app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import app.core.ComposeWindowMessage;
import app.core.CoreEngine;
import app.core.CoreServiceConnector;
import app.core.DictionaryInfo;
import app.core.ServiceReadyListener;
import app.core.Suggestion;
import app.core.SuggestionResponse;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTCore;
import com.priroto.adaptxt.premium.core.coreservice.KPTCoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the Android host's part from the command line. It binds the core service as
 * the app's screens do, prints the engine's dictionaries, learns the words of -Dlearn, types -Dtext
 * through the framework's input commands and prints the engine's suggestions for it.
 *
 *     mvn -q test -Dtest=Start -Dtext=th -Dlearn="thimble thistle"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        KPTCoreService service = Robolectric.setupService(KPTCoreService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, KPTCoreService.class), service.onBind(new Intent(app, KPTCoreService.class)));
        final CoreEngine[] engine = new CoreEngine[1];
        CoreServiceConnector connector = CoreServiceConnector.getInstance(app);
        connector.addListener(new ServiceReadyListener() {
            public void onServiceReady(CoreEngine coreEngine) {
                engine[0] = coreEngine;
            }
        });
        ShadowLooper.idleMainLooper();

        for (DictionaryInfo dictionary : engine[0].getDictionaries()) {
            System.out.println("dictionary: " + dictionary.getDictDisplayName() + " ("
                    + dictionary.getDictLanguage().getLanguage() + ", priority " + dictionary.getDictPriority()
                    + (dictionary.isDictActive() ? ", active" : "") + ")");
        }
        String learn = System.getProperty("learn");
        if (learn != null) {
            System.out.println("learned: " + engine[0].learnBuffer(learn.trim().replaceAll("\\s+", "\n")));
        }

        KPTCore core = new KPTCore();
        core.KPTFwkRunCmd(KPTCmd.KPTCMD_INPUTMGR_RESET, null);
        String text = System.getProperty("text", "th");
        for (char c : text.toCharArray()) {
            ComposeWindowMessage key = new ComposeWindowMessage(KPTCmd.KPTCMD_INPUTMGR.getBitNumber());
            key.setInsertChar(c, 0, 0);
            core.KPTFwkRunCmd(KPTCmd.KPTCMD_INPUTMGR_INSERTCHAR, key);
        }
        SuggestionResponse response = new SuggestionResponse(KPTCmd.KPTCMD_SUGGS.getBitNumber());
        core.KPTFwkRunCmd(KPTCmd.KPTCMD_SUGGS_GETSUGGESTIONS, response);
        StringBuilder line = new StringBuilder("suggestions for \"" + text + "\":");
        if (response.getSuggestionEntries() != null) {
            for (Suggestion suggestion : response.getSuggestionEntries()) {
                line.append(' ').append(suggestion.getSuggestionString());
            }
        }
        System.out.println(line);
        connector.release();
    }
}
