/*
 * Gets the engine the way the app's screens do: it asks CoreServiceConnector for it and waits for
 * the ready callback. The tests then check the engine's stores: personal dictionary words,
 * shortcuts, words learned from a text buffer, and the dictionary list with its loaded, active and
 * priority state. bind runs before each test and must keep its order. ImeHost.bindCoreService
 * prepares the service the connector binds to, and the main looper is idled so the callback fires.
 * resetCore then clears what earlier tests left in the shared engine. unbind releases the
 * connector after each test.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTCore;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

import app.ImeHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The engine as the app's screens get it: the connector binds the core service. */
@RunWith(RobolectricTestRunner.class)
public class CoreEngineTest {

    private CoreServiceConnector connector;
    private CoreEngine engine;

    @Before
    public void bind() {
        Application app = RuntimeEnvironment.getApplication();
        // Without this the connector has no service to bind, and no engine is delivered.
        ImeHost.bindCoreService();
        final List<CoreEngine> ready = new ArrayList<CoreEngine>();
        connector = CoreServiceConnector.getInstance(app);
        connector.addListener(new ServiceReadyListener() {
            public void onServiceReady(CoreEngine coreEngine) {
                ready.add(coreEngine);
            }
        });
        // The ready callback is posted to the main looper, so it has run only after idling; it
        // must run once and hand over the same engine getService returns.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ready.size());
        engine = ready.get(0);
        assertSame(engine, connector.getService());
        // The engine is shared across tests, so its words and shortcuts are reset before each one.
        engine.resetCore();
    }

    @After
    public void unbind() {
        connector.release();
    }

    @Test
    public void personalDictionaryWordsComeBackAndCanBeRemoved() {
        // Added words come back in any order; after one is removed exactly the other is left,
        // which holds only because the reset left the list empty.
        assertTrue(engine.addWords(new String[] {"zyxwords", "qwertish"}));
        assertTrue(Arrays.asList(engine.getUserWords()).containsAll(Arrays.asList("zyxwords", "qwertish")));
        assertTrue(engine.removeWords(new String[] {"zyxwords"}));
        assertArrayEquals(new String[] {"qwertish"}, engine.getUserWords());
    }

    @Test
    public void shortcutsComeBackAndCanBeRemoved() {
        engine.addAtrWord("brb", "be right back");
        engine.addAtrWord("omw", "on my way");
        // Keys and values keep insertion order and stay paired by index.
        assertEquals(Arrays.asList("brb", "omw"), engine.getAtrKeys());
        assertEquals(Arrays.asList("be right back", "on my way"), engine.getAtrValues());
        assertTrue(engine.removeShortcut("brb"));
        assertEquals(Arrays.asList("omw"), engine.getAtrKeys());
    }

    @Test
    public void learnedWordsAreSuggestedForTheirPrefix() {
        // Learned words are looked for by driving the core directly: a newly made KPTCore is
        // expected to see what the engine learned.
        assertTrue(engine.learnBuffer("quizzical\nquizmaster\n"));
        KPTCore core = new KPTCore();
        for (char c : "quiz".toCharArray()) {
            // Each character of quiz is sent as an insert command that must succeed, or the prefix
            // used for suggestions would be short.
            ComposeWindowMessage key = new ComposeWindowMessage(KPTCmd.KPTCMD_INPUTMGR.getBitNumber());
            key.setInsertChar(c, 0, 0);
            assertEquals(KPTStatusCode.KPT_SC_SUCCESS, core.KPTFwkRunCmd(KPTCmd.KPTCMD_INPUTMGR_INSERTCHAR, key));
        }
        SuggestionResponse response = new SuggestionResponse(KPTCmd.KPTCMD_SUGGS.getBitNumber());
        assertEquals(KPTStatusCode.KPT_SC_SUCCESS, core.KPTFwkRunCmd(KPTCmd.KPTCMD_SUGGS_GETSUGGESTIONS, response));
        List<String> words = new ArrayList<String>();
        for (Suggestion suggestion : response.getSuggestionEntries()) {
            words.add(suggestion.getSuggestionString());
        }
        assertTrue(words.toString(), words.containsAll(Arrays.asList("quizzical", "quizmaster")));
    }

    @Test
    public void dictionariesAreListedAndTheirStateChanges() {
        // Only the en-US base dictionary is installed, and it is loaded from the start.
        DictionaryInfo[] dictionaries = engine.getDictionaries();
        assertEquals(1, dictionaries.length);
        DictionaryInfo base = dictionaries[0];
        assertEquals("en-US", base.getDictLanguage().getLanguage());
        assertTrue(base.isDictLoaded());

        // Removing the component unloads it but keeps it in the list at index 0; activating it
        // loads it and makes it active again.
        assertTrue(engine.removeComponent(base.getComponentId(), base));
        assertFalse(engine.getDictionaries()[0].isDictLoaded());
        engine.activateComponent(base.getComponentId(), null);
        assertTrue(engine.getDictionaries()[0].isDictLoaded());
        assertTrue(engine.getDictionaries()[0].isDictActive());

        // A priority of 0 must read back as set.
        engine.setDictPriority(base.getComponentId(), 0);
        assertEquals(0, engine.getDictionaries()[0].getDictPriority());
        assertNotNull(engine.getDictionaries()[0].getDictDisplayName());
    }
}
