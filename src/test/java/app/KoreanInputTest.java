/*
 * Types Korean through ImeHost started with the ko-KR locale, checking that jamo taps combine into
 * syllables in the editor. It also checks that delete undoes one jamo at a time, first on the
 * QWERTY layout and then on the keypad picked by layout_portrait "1".
 */
package app;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Korean input through the keyboard service, with the Korean add-on as the typing language. */
@RunWith(RobolectricTestRunner.class)
public class KoreanInputTest {

	private ImeHost host;

	@After
	public void stop() {
		host.close();
	}

	@Test
	public void qwertyKeysComposeSyllablesAndDeleteUndoesJamo() {
		host = new ImeHost("ko-KR");
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		// Six jamo make two syllables; each -5 then strips one jamo, from 글 to 그 to ㄱ, and the
		// third delete removes the ㄱ so that 다 starts a new syllable.
		host.type("ㅎㅏㄴㄱㅡㄹ");
		assertEquals("한글", host.text());

		host.tapCode(-5);
		assertEquals("한그", host.text());
		host.tapCode(-5);
		assertEquals("한ㄱ", host.text());
		host.tapCode(-5);
		host.type("ㄷㅏ ");
		assertEquals("한다 ", host.text());
	}

	@Test
	public void chunjiinKeypadComposesSyllables() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("layout_portrait", "1").commit();
		host = new ImeHost("ko-KR");
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		// The keypad joins the same kind of jamo run into full syllables, and one delete still
		// undoes a single jamo.
		host.type("ㄴㅡㄴㄱㅣ");
		assertEquals("는기", host.text());
		host.tapCode(-5);
		assertEquals("는ㄱ", host.text());
	}
}
