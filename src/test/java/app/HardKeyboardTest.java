/*
 * Presses hardware keys through ImeHost with Korean as the typing language. It checks that letters
 * go through the language's key map and that the keyboard declines keys held with Ctrl.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A hardware keyboard's keys, through the keyboard service, with the typing language's key map. */
@RunWith(RobolectricTestRunner.class)
public class HardKeyboardTest {

	private ImeHost host;

	@After
	public void stop() {
		host.close();
	}

	@Test
	public void keysTypeWhatTheLanguagesMapGivesThem() {
		host = new ImeHost("ko-KR");
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		// pressHardKey answers whether the keyboard took the key. G, K and S together compose one
		// syllable in the editor, not three characters.
		assertTrue(host.pressHardKey(KeyEvent.KEYCODE_G, 0));
		host.pressHardKey(KeyEvent.KEYCODE_K, 0);
		host.pressHardKey(KeyEvent.KEYCODE_S, 0);
		assertEquals("한", host.text());

		// with ctrl the key is a shortcut for the editor, not a letter
		assertFalse(host.pressHardKey(KeyEvent.KEYCODE_G, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON));
		// The declined key changes nothing in the editor.
		assertEquals("한", host.text());
	}
}
