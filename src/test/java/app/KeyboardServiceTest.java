/*
 * Drives the input method service end to end through ImeHost, an editor and taps on the keyboard
 * view, and checks what reaches the editor's text. The tests cover which layout each field class
 * shows and typing with delete, shift, caps lock and enter. They also cover the editor action that
 * enter runs, committing a suggestion from the strip, shortcut expansion, and the round trip
 * through the symbol pages. Each test builds its own host, and the shared @After closes it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import app.core.CoreEngine;
import app.core.SuggestionResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The keyboard's jobs, through the service as the host starts it and taps on its keyboard view. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {

	private ImeHost host;

	@After
	public void stop() {
		host.close();
	}

	@Test
	public void showsTheKeyboardOfTheField() {
		host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		assertNotNull(host.findKey('q'));
		// 32 is the space character's code, so the lookup works the same with a char or an int.
		assertNotNull(host.findKey(32));

		// Restarting input on the same host with a phone or number field swaps in a layout that
		// has digits but no letters.
		host.startInput(InputType.TYPE_CLASS_PHONE, EditorInfo.IME_ACTION_NONE);
		assertNull(host.findKey('q'));
		assertNotNull(host.findKey('5'));

		host.startInput(InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_DONE);
		assertNull(host.findKey('q'));
		assertNotNull(host.findKey('0'));
	}

	@Test
	public void typesLettersSpaceDeleteShiftAndEnter() {
		host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		host.type("hi thd");
		// The -5 delete removes the d, so the e completes the.
		host.tapCode(-5);
		host.type("e");
		assertEquals("hi the", host.text());

		host.tapCode(' ');
		// Shift capitalises only the a; two taps lock caps for c and d; one more tap unlocks, so e
		// stays lower case.
		host.tapCode(-1); // shift: one capital
		host.type("ab");
		host.tapCode(-1);
		host.tapCode(-1); // twice: caps lock
		host.type("cd");
		host.tapCode(-1); // off
		host.type("e");
		assertEquals("hi the AbCDe", host.text());

		// Code 10 is the newline; with no editor action set, enter inserts it into the text.
		host.tapCode(10);
		assertEquals("hi the AbCDe\n", host.text());
	}

	@Test
	public void enterRunsTheEditorsAction() {
		host = new ImeHost();
		// A one-element array lets the lambda record the action id; it starts at -1 so a listener
		// that never runs fails the check.
		final int[] action = { -1 };
		host.editor.setOnEditorActionListener((v, id, event) -> {
			action[0] = id;
			return true;
		});
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
		host.type("cat");
		// With the Search action, enter runs the editor's action instead of inserting a newline,
		// so the text stays cat.
		host.tapCode(10);
		assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);
		assertEquals("cat", host.text());
	}

	@Test
	public void stripShowsSuggestionsAndTapCommitsOne() {
		host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		host.type("wor");
		// suggestions() gives the strip's contents as one string, used both for the check and as
		// its failure message; after a commit it is empty.
		assertTrue(host.suggestions(), host.suggestions().contains("world"));
		assertTrue(host.tapSuggestion("world"));
		assertEquals("world ", host.text());
		assertEquals("", host.suggestions());
	}

	@Test
	public void shortcutExpandsWhenTyped() {
		host = new ImeHost();
		CoreEngine engine = SuggestionResult.getInstance();
		// The shortcut is stored in the engine singleton the service reads; typing its key and
		// then a space replaces the key in place.
		engine.addAtrWord("brb", "be right back");
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		host.type("ok brb ");
		assertEquals("ok be right back ", host.text());
	}

	@Test
	public void symbolsKeyOpensTheSymbolPagesAndLettersComeBack() {
		host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		// Code 1 toggles between letters and symbols; tapCode returns whether a key with that code
		// was found and tapped.
		host.tapCode(1);
		assertNull(host.findKey('q'));
		assertTrue(host.tapCode('@'));
		// On the symbols page -1 switches between the two symbol pages instead of shifting, and
		// coming back to the letters leaves them unshifted.
		host.tapCode(-1); // the shifted symbols page
		assertNull(host.findKey('@'));
		assertTrue(host.tapCode('~'));
		host.tapCode(-1); // back to the first page
		assertNotNull(host.findKey('@'));
		host.tapCode(1);
		assertNotNull(host.findKey('q'));
		host.type("x");
		assertEquals("@~x", host.text());
		assertFalse(host.ime.isShifted());
	}
}
