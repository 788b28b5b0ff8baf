/*
 * Command-line entry that either types text through ImeHost or opens one screen and prints its
 * texts, chosen by the screen property. Typing prints the editor and the suggestions at each word
 * boundary; opening a screen binds the core service, builds the activity and walks its view tree.
 */
package app;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the Android host's part from the command line.
 *
 *     mvn -q test -Dtest=Start -Dtext="helo world"
 *
 * starts the keyboard service on a text field, types the text key by key on the keyboard view and
 * prints the editor's text and the strip's suggestions after each word. With -Dlanguage=ko-KR the
 * Korean add-on is installed first and is the typing language: Hangul jamo in -Dtext are typed on
 * the Korean keys and composed into syllables.
 *
 *     mvn -q test -Dtest=Start -Dscreen=com.priroto.adaptxt.premium.KPTSetupWizardNew
 *
 * opens the app's screen of that class and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		String screen = System.getProperty("screen");
		// An empty screen property counts as absent and falls through to typing.
		if (screen != null && screen.length() > 0) {
			openScreen(screen);
		} else {
			type(System.getProperty("text", "helo world"));
		}
	}

	private void type(String text) {
		ImeHost host = new ImeHost(System.getProperty("language"));
		host.startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
		StringBuilder word = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// The word is printed before its space is typed, so the editor shown still lacks that
			// space; repeated spaces print nothing because the word is then empty. "helo world"
			// prints "helo" when the space comes and "world" after the loop.
			if (c == ' ' && word.length() > 0) {
				print(host, word);
			}
			host.type(String.valueOf(c));
			if (c != ' ') {
				word.append(c);
			}
		}
		if (word.length() > 0) {
			print(host, word);
		}
		System.out.println("editor: \"" + host.text() + "\"");
		// close removes any language installed for this run and stops the keyboard service.
		host.close();
	}

	private static void print(ImeHost host, StringBuilder word) {
		System.out.println("typed \"" + word + "\": editor \"" + host.text() + "\", suggestions: " + host.suggestions());
		// Cleared after printing so the next word starts empty.
		word.setLength(0);
	}

	@SuppressWarnings("unchecked")
	private void openScreen(String className) throws Exception {
		// The cast is unchecked, so a class that is not an Activity is not caught here.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
		// Bound first so a screen that binds the core service gets a binder.
		ImeHost.bindCoreService();
		Activity activity = Robolectric.buildActivity(type).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("screen: " + className + " \"" + activity.getTitle() + "\"");
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Any TextView counts, buttons included; empty texts print nothing.
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println("  " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
