/*
 * Drives the input method through ImeHost and checks the rules its behaviour rests on. ImeHost
 * starts input for a field type and an editor action, finds keys by character or code, and taps
 * them. The tests cover five rules: hit-testing maps each key's centre back to that key, and the
 * layout follows the field's input type and the preferences. Shift lasts for one letter while two
 * taps lock caps, and a picked suggestion replaces only the word being typed. Shortcuts expand
 * only as whole words, and the phone layout's symbol keys take their text from the symbol page
 * arrays. Each test builds its own host, and the shared @After closes it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import app.core.Candidate;
import app.core.DisplayItem;
import app.core.KeyDetector;
import app.core.SuggestionResult;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the keyboard's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardRulesTest {

	/**
	 * Assigned by each test and closed by stop after every test, so every test method must create
	 * one before anything else can fail.
	 */
	private ImeHost host;

	@After
	public void stop() {
		host.close();
	}

	@Test
	public void everyKeyIsFoundAtItsPlaceAndRowsStack() {
		host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		KeyDetector detector = host.ime.inputView.getKeyboard();
		for (Candidate key : host.ime.inputView.getKeys()) {
			// Hit-testing the centre of each key must return that same key object; the label is
			// the failure message, so a broken key can be named.
			assertSame(key.label + "", key, detector.findKeyAt(key.left + key.width / 2, key.top + key.height / 2));
		}
		// The assertions below need the q, a and z rows and the space row in that order from top
		// to bottom, with the a row starting further right than the q row.
		Candidate q = host.findKey('q'), a = host.findKey('a'), z = host.findKey('z'), space = host.findKey(' ');
		assertTrue(q.top < a.top && a.top < z.top && z.top < space.top);
		assertTrue(a.left > q.left);
		// just past the right edge of the keyboard still finds the edge key
		Candidate p = host.findKey('p');
		// The x tested is p.left + p.width - 1, the last column still inside p.
		assertSame(p, detector.findKeyAt(p.left + p.width - 1, p.top + 1));
	}

	@Test
	public void keyboardFollowsTheFieldType() {
		// keyboardTypeFor is static and reads only inputType from a bare EditorInfo here; phone
		// and number classes share one type, while the password, URI and email variations of the
		// text class each get their own.
		assertEquals(1, KPTAdaptxtIME.keyboardTypeFor(info(InputType.TYPE_CLASS_TEXT)));
		assertEquals(10, KPTAdaptxtIME.keyboardTypeFor(info(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)));
		assertEquals(4, KPTAdaptxtIME.keyboardTypeFor(info(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI)));
		assertEquals(5, KPTAdaptxtIME.keyboardTypeFor(info(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)));
		assertEquals(3, KPTAdaptxtIME.keyboardTypeFor(info(InputType.TYPE_CLASS_PHONE)));
		assertEquals(3, KPTAdaptxtIME.keyboardTypeFor(info(InputType.TYPE_CLASS_NUMBER)));

		host = new ImeHost();
		// A URI field with the Go action shows a '/' key and keeps the -2 key; the email field
		// started next on the same host swaps the '/' for '@'.
		host.startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, EditorInfo.IME_ACTION_GO);
		assertNotNull(host.findKey('/'));
		assertNotNull(host.findKey(-2));
		host.startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, EditorInfo.IME_ACTION_NONE);
		assertNotNull(host.findKey('@'));
		assertNull(host.findKey('/'));
		// hiding the xi key picks the rows without it
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("hide_xi_pref", true).commit();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		assertNull(host.findKey(-2));
		assertNotNull(host.findKey(' '));
	}

	/**
	 * Only inputType is set; imeOptions and the other fields keep their defaults.
	 */
	private static EditorInfo info(int inputType) {
		EditorInfo info = new EditorInfo();
		info.inputType = inputType;
		return info;
	}

	@Test
	public void shiftLastsOneLetterAndCapsLockUntilTurnedOff() {
		host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		// Code -1 acts as shift; one tap must set shifted without caps lock in both the service
		// and the keyboard model behind the detector.
		host.tapCode(-1);
		assertTrue(host.ime.isShifted() && !host.ime.isCapsLock());
		assertTrue(host.ime.inputView.getKeyboard().getKeyboard().isShifted());
		// One typed letter ends the one-shot shift in both places.
		host.type("a");
		assertTrue(!host.ime.isShifted() && !host.ime.inputView.getKeyboard().getKeyboard().isShifted());
		// Two taps in a row lock caps, which holds across b and c; one more tap clears it, so d
		// stays lower case, giving ABCd.
		host.tapCode(-1);
		host.tapCode(-1);
		host.type("bc");
		assertTrue(host.ime.isCapsLock() && host.ime.inputView.getKeyboard().getKeyboard().isShifted());
		host.tapCode(-1);
		host.type("d");
		assertEquals("ABCd", host.text());
	}

	@Test
	public void suggestionReplacesOnlyTheWordBeingTyped() {
		host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		// The -5 delete takes off the x, leaving wo as the word in progress; every suggestion must
		// start with wo, which shows the engine dropped the x as well.
		host.type("the wox");
		host.tapCode(-5); // the engine follows the delete
		List<DisplayItem> items = host.ime.getSuggestions();
		assertTrue(items.size() > 1);
		for (DisplayItem item : items) {
			assertTrue(item.getTitle(), item.getTitle().startsWith("wo"));
		}
		// The second entry is picked rather than the first, to show that any suggestion replaces
		// wo; the commit keeps the earlier word and adds a trailing space.
		String second = items.get(1).getTitle();
		assertTrue(host.tapSuggestion(second));
		assertEquals("the " + second + " ", host.text());
	}

	@Test
	public void shortcutExpandsOnlyAsAWholeWord() {
		// The shortcut goes into the shared engine singleton before the host starts; abrb holds it
		// as a suffix and brbs as a prefix, so neither is a whole word and the text stays as
		// typed.
		SuggestionResult.getInstance().addAtrWord("brb", "be right back");
		host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		host.type("abrb brbs ");
		assertEquals("abrb brbs ", host.text());
	}

	@Test
	public void phoneLayoutSymbolKeysComeFromTheSymbolPages() {
		// A portrait layout value of "1" gives the phone layout, which still has a q key and a
		// code-1 key for its own symbols.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("layout_portrait", "1").commit();
		host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		assertNotNull(host.findKey('q'));
		// Each symbol page entry is read as text, a space, then a decimal key code; the key found
		// by that code must output that text.
		host.tapCode(1); // the phone symbols
		assertNotNull(host.findKey('@'));
		String[] page1 = host.ime.getResources().getStringArray(com.priroto.adaptxt.premium.R.array.symbols_page_1);
		String[] page2 = host.ime.getResources().getStringArray(com.priroto.adaptxt.premium.R.array.symbols_page_2);
		host.tapCode(-1); // the symbol pages
		assertEquals(page1[0].split(" ")[0], host.findKey(Integer.parseInt(page1[0].split(" ")[1])).outputText);
		host.tapCode(-1); // next page
		Candidate tilde = host.findKey(Integer.parseInt(page2[0].split(" ")[1]));
		assertEquals(page2[0].split(" ")[0], tilde.outputText);
		// Tapping the page-two key and then code 1 brings the letters back, and the text holds
		// only that key's output.
		host.tap(tilde);
		host.tapCode(1);
		assertNotNull(host.findKey('q'));
		assertEquals(page2[0].split(" ")[0], host.text());
	}
}
