/*
 * Tests Hangul composition by HangulComposer and JamoComposer, including backspace by jamo. Also
 * tests that HardKeyboardMapLoader picks its key labels by language. The UndoStack singleton is
 * cleared after each test so no entries carry into the next one.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Hangul composition and the hardware key map. */
@RunWith(RobolectricTestRunner.class)
public class KoreanRulesTest {

	@After
	public void clearStack() {
		UndoStack.getInstance().clear();
	}

	@Test
	public void vowelAfterAFinalTakesItIntoTheNextSyllableAndBackspaceUndoesJamo() {
		HangulComposer composer = new HangulComposer();
		composer.reset();
		// Starting a syllable returns 1 and changing the current one returns 2. Here ㄱ gives 1,
		// then ㅏ and ㄴ each give 2 while building 간.
		assertEquals(1, composer.processKeyCode('ㄱ'));
		assertEquals(2, composer.processKeyCode('ㅏ'));
		assertEquals(2, composer.processKeyCode('ㄴ'));
		assertEquals('간', composer.getCurrent());

		// A vowel after 간 takes the final ㄴ into a new syllable. 가 is committed and 나 becomes
		// current, which returns 1 as any new syllable does.
		assertEquals(1, composer.processKeyCode('ㅏ'));
		assertEquals('가', composer.getLastCommitted());
		assertEquals('나', composer.getCurrent());

		// Backspace removes ㅏ from 나, leaving ㄴ and returning 2. The next backspace returns -1.
		assertEquals(2, composer.backspace());
		assertEquals('ㄴ', composer.getCurrent());
		assertEquals(-1, composer.backspace());
	}

	@Test
	public void jamoComposerJoinsCompoundVowelsAndTakesAFinal() {
		JamoComposer composer = new JamoComposer();
		composer.reset();
		composer.feed('ㄱ');
		composer.feed('ㅗ');
		// ㅗ followed by ㅏ joins into one compound vowel, giving 과. ㄹ then becomes its final, 괄,
		// and backspace removes only that final.
		assertEquals(2, composer.feed('ㅏ'));
		assertEquals('과', composer.getCompletedChar());
		assertEquals(2, composer.feed('ㄹ'));
		assertEquals('괄', composer.getCompletedChar());
		assertEquals(2, composer.backspace());
		assertEquals('과', composer.getCompletedChar());
	}

	@Test
	public void hardKeyMapFollowsTheLanguageWhateverItsCase() {
		HardKeyboardMapLoader map = new HardKeyboardMapLoader(RuntimeEnvironment.getApplication());
		// "KO-kr" still selects the Korean map. An unknown language gives no label at all.
		map.setLanguage("KO-kr");
		assertEquals("ㅎ", map.getLabel(KeyEvent.KEYCODE_G));
		map.setLanguage("en-US");
		assertEquals("g", map.getLabel(KeyEvent.KEYCODE_G));
		map.setLanguage("xx-XX");
		assertNull(map.getLabel(KeyEvent.KEYCODE_G));
	}
}
