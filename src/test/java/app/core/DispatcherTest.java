/*
 * Tests command dispatch through KPTCore and the SuggestionResult engine, always starting from a
 * freshly reset core. Each test runs a command with a typed parameter object and reads back what
 * the dispatcher decoded into it. Other tests install a package and remove it again, reorder
 * dictionaries, and save a key layout change. Setup first checks that the core is ready for the
 * Robolectric application and resets it. Only then does it build the KPTCore used by the tests.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTCore;
import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The dispatchers' decoding of the engine's replies, and the engine calls that rest on it. */
@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

    private KPTCore core;
    private SuggestionResult engine;

    @Before
    public void create() {
        engine = SuggestionResult.getInstance();
        // If the core cannot come up, every test fails here rather than on a later command.
        assertTrue(engine.isCoreReady(RuntimeEnvironment.getApplication()));
        engine.resetCore();
        core = new KPTCore();
    }

    @Test
    public void componentListCarriesTheDictionaryDetails() {
        // The parameter object is tagged with the components group's bit number. On success the
        // dispatcher fills in its list of available components.
        ComponentResult components = new ComponentResult(KPTCmd.KPTCMD_COMPONENTS.getBitNumber());
        assertEquals(KPTStatusCode.KPT_SC_SUCCESS, core.KPTFwkRunCmd(KPTCmd.KPTCMD_COMPONENTS_GETAVAILABLE, components));
        KPTParamComponentInfo dictionary = null;
        // The loop keeps the last component of type 2. If there is none, dictionary stays null and
        // the next assertion throws NullPointerException instead of failing cleanly.
        for (KPTParamComponentInfo component : components.getAvailComponents()) {
            if (component.getComponentType() == 2) {
                dictionary = component;
            }
        }
        assertEquals("en-US", dictionary.getExtraDetails().getDictLanguage().getLanguage());
        assertEquals("Latn", dictionary.getExtraDetails().getDictLanguage().getScript());

        // The language list follows the same pattern. Entry 0 must be the base English
        // dictionary's language.
        DictLangConfig languages = new DictLangConfig(KPTCmd.KPTCMD_DICT_GETLANGLIST.getBitNumber());
        assertEquals(KPTStatusCode.KPT_SC_SUCCESS, core.KPTFwkRunCmd(KPTCmd.KPTCMD_DICT_GETLANGLIST, languages));
        assertEquals("en-US", languages.getLangList()[0].getLanguage());
    }

    @Test
    public void wrongParameterTypesAreRefusedBeforeTheEngine() {
        // An AtrEntry fits none of the five commands below, and each command must answer
        // KPT_SC_ERROR. This includes KPTCMD_GET_ATRLIST, so being an ATR-group parameter is not
        // enough for that command.
        AtrEntry wrong = new AtrEntry(KPTCmd.KPTCMD_ATR.getBitNumber(), "a", "b");
        assertEquals(KPTStatusCode.KPT_SC_ERROR, core.KPTFwkRunCmd(KPTCmd.KPTCMD_DICT_GETSTATE, wrong));
        assertEquals(KPTStatusCode.KPT_SC_ERROR, core.KPTFwkRunCmd(KPTCmd.KPTCMD_SUGGS_GETSUGGESTIONS, wrong));
        assertEquals(KPTStatusCode.KPT_SC_ERROR, core.KPTFwkRunCmd(KPTCmd.KPTCMD_PERSONAL_OPENVIEW, wrong));
        assertEquals(KPTStatusCode.KPT_SC_ERROR, core.KPTFwkRunCmd(KPTCmd.KPTCMD_LEARN_BUFFER, wrong));
        assertEquals(KPTStatusCode.KPT_SC_ERROR, core.KPTFwkRunCmd(KPTCmd.KPTCMD_GET_ATRLIST, wrong));
    }

    @Test
    public void installedPackageBringsADictionaryThatCanTakeFirstPlace() throws IOException {
        // mkdirs creates the whole Profile/Profile/Packages path under the app's files directory
        // on the first run.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Profile/Profile/Packages");
        dir.mkdirs();
        File atp = new File(dir, "German_Android_KPT_smartphone.atp");
        FileWriter out = new FileWriter(atp);
        // The package file is a language header, then a display name, then one word per line.
        out.write("language=de-DE\nname=Deutsch\nhaus\nhallo\n");
        out.close();

        // A registered add-on gets a positive package id. The same id must come back on its record
        // and is later used to remove it.
        int packageId = engine.registerAddon(atp.getPath());
        assertTrue(packageId > 0);
        assertTrue(engine.loadPackageFile(new File(dir, "German.txt").getPath()));
        // The new package's record shows up in getPackageRecords only after this reload.
        engine.reloadPackages(RuntimeEnvironment.getApplication());
        PackageRecord[] records = engine.getPackageRecords(); // the base English, then the new one
        assertEquals(2, records.length);
        PackageRecord record = records[1];
        assertEquals(packageId, record.getPackageId());
        DictionaryInfo german = record.getComponents()[0].getExtraDictionary();
        assertEquals("Deutsch", german.getDictDisplayName());
        assertEquals("de-DE", german.getDictLanguage().getLanguage());

        // Priority 0 puts the German dictionary first. The loop checks that every other dictionary
        // now has priority 1: with English and German loaded, German is 0 and English is 1.
        engine.setDictPriority(german.getComponentId(), 0);
        for (DictionaryInfo dictionary : engine.getDictionaries()) {
            assertEquals(dictionary.getComponentId() == german.getComponentId() ? 0 : 1, dictionary.getDictPriority());
        }
        // Removing the package also drops its dictionary, leaving only the base English one.
        engine.removePackage(packageId);
        assertEquals(1, engine.getDictionaries().length);
    }

    @Test
    public void keyLayoutChangesAreSavedForTheLanguage() {
        LanguageInfo english = engine.getLanguages()[0];
        KeyEventData layout = engine.getKeyEventData(english);
        KeyboardKey q = layout.getKeys()[0];
        assertEquals('q', q.getKeyCodes()[0]);
        // Key 0 gets the two codes w and W while keeping its existing attributes.
        q.setCodeAttribMap(new char[] {'w', 'W'}, q.getKeyAttributes(), 2);
        // The layout is updated, committed, and the language switch is finished. The final check
        // reads the layout again through getKeyEventData, so it sees the saved layout and not the
        // edited object.
        engine.updateKeyEventData(layout);
        engine.commitKeyEventData(layout);
        engine.finishLanguageSwitch(english);
        assertEquals('w', engine.getKeyEventData(english).getKeys()[0].getKeyCodes()[0]);
    }
}
