/*
 * Drives gestures through ImeHost, which starts the keyboard service in a plain text field. The
 * tests check what the engine suggests, what the view draws and what reaches the editor. Each test
 * makes its own host, and the @After step closes it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.CoreSettings;

/** Gestures over the keys, through the keyboard service as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	private ImeHost host;

	@After
	public void stop() {
		host.close();
	}

	@Test
	public void gestureDrawsItsTrailAndTheEngineSuggestsWords() {
		host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		host.glide('h', 'e', 'l', 'o');
		// A glide commits nothing by itself: the word arrives only as a suggestion, and the editor
		// stays empty until the suggestion is tapped.
		assertTrue(host.suggestions(), host.suggestions().contains("hello"));
		assertEquals("", host.text());

		// A one-element array, so the anonymous Canvas can count into it. Only drawPath calls
		// whose paint has the trail's colour are counted, so other paths the keyboard draws cannot
		// make the assertion pass.
		final int[] trailPaths = { 0 };
		// The Canvas is backed by a bitmap the size of the input view, so drawing runs without a
		// screen.
		Canvas canvas = new Canvas(Bitmap.createBitmap(host.ime.inputView.getWidth(), host.ime.inputView.getHeight(),
				Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(Path path, Paint paint) {
				if (paint.getColor() == 0xff2aa7e8) {
					trailPaths[0]++;
				}
			}
		};
		host.ime.inputView.draw(canvas);
		assertTrue(trailPaths[0] > 0);

		host.tapSuggestion("hello");
		// Tapping the suggestion commits it with a trailing space.
		assertEquals("hello ", host.text());
	}

	@Test
	public void gesturesLeavingTheFirstKeyToTheRightAreReadAsGestures() {
		host = new ImeHost();
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		// w to o and a to s both leave their first key toward the right. Each glide must still be
		// read as a gesture, giving no text and the word as a suggestion, and a second glide right
		// after the first must be read as well.
		host.glide('w', 'o', 'r', 'd');
		assertEquals("", host.text());
		assertTrue(host.suggestions(), host.suggestions().contains("word"));
		host.glide('a', 's', 'k');
		assertEquals("", host.text());
		assertTrue(host.suggestions(), host.suggestions().contains("ask"));
	}

	@Test
	public void gestureFromTheShortcutKeyOpensTheSiteOfItsLetter() {
		host = new ImeHost();
		// Key "97" is the character code of 'a', the letter glided to from the shortcut key -2.
		CoreSettings.getInstance().saveShortcutValue("97", "example.org", true);
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		host.glide(-2, 'a');
		// Removed right after the glide, before any assertion can fail, so the shortcut does not
		// stay saved for later tests.
		CoreSettings.getInstance().removeShortcutValue("97");

		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The saved site is opened as a view intent with the http scheme added in front, and no
		// text goes to the editor.
		assertEquals("http://example.org", opened.getDataString());
		assertEquals("", host.text());
	}
}
