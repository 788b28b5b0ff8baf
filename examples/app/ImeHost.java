/*
 * Hosts the keyboard's input method service in Robolectric so a run can type on it as a user
 * would. The constructor binds the engine service, optionally registers a language add-on with the
 * engine, then creates the keyboard service, an activity holding an EditText, and the keyboard's
 * input and candidate views. startInput must come before any tapping, since it connects the editor
 * and lays out the keyboard view so that keys have positions. tap, hold, glide and type then send
 * touch events at key centres and idle the main looper so the service's posted work runs. close
 * undoes the language registration and destroys the service.
 */
package app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.core.coreservice.KPTCoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.Candidate;
import app.core.CoreBinder;
import app.core.CoreEngine;
import app.core.DictionaryInfo;
import app.core.DisplayItem;
import app.core.HardKeyboardMapLoader;
import app.core.SuggestionView;

/**
 * Plays Android's part for the keyboard service under Robolectric: binds the engine service,
 * creates the keyboard service, starts it on an editor field and shows its views, then taps keys
 * on the keyboard view by their position.
 */
public class ImeHost {

	public final KPTAdaptxtIME ime;
	private final ServiceController<KPTAdaptxtIME> service;
	public final EditText editor;
	/**
	 * The service's own input method interface, through which startInput is delivered as the
	 * framework would deliver it.
	 */
	private InputMethod inputMethod;
	/**
	 * Set only when a language was installed; close uses it only in that case.
	 */
	private CoreEngine engine;
	/**
	 * The engine's id for the registered add-on. It stays 0 when no language is given, which is
	 * how close knows there is nothing to remove.
	 */
	private int languagePackage;

	public ImeHost() {
		this(null);
	}

	/**
	 * As above, with the add-on of a language ("ll-CC", e.g. ko-KR) installed first and made the
	 * engine's first dictionary, as the add-on installer does (null or empty: English alone).
	 */
	public ImeHost(String language) {
		Application app = RuntimeEnvironment.getApplication();
		// Binding comes first so the keyboard service, created below, finds the engine service
		// already mapped.
		CoreBinder binder = bindCoreService();
		if (language != null && language.length() > 0) {
			engine = binder.getService();
			// The language is registered before the keyboard service exists, so the service starts
			// with that dictionary already first.
			languagePackage = installLanguage(engine, app, language);
		}
		service = Robolectric.buildService(KPTAdaptxtIME.class).create();
		ime = service.get();
		// Idles so the work the service posts during create completes before the views are made.
		ShadowLooper.idleMainLooper();
		// A plain activity gives the EditText a context and a window in which it can take focus.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		editor = new EditText(activity);
		activity.setContentView(editor);
		inputMethod = (InputMethod) ime.onCreateInputMethodInterface();
		ime.setInputView(ime.onCreateInputView());
		ime.setCandidatesView(ime.onCreateCandidatesView());
	}

	private static int installLanguage(CoreEngine engine, Application app, String language) {
		// For "ko-KR" the add-on file is Profile/Profile/Packages/ko-KR_Android_KPT_smartphone.atp
		// under the files directory, and the package file loaded next is ko-KR.txt in the same
		// folder.
		File dir = new File(app.getFilesDir(), "Profile/Profile/Packages");
		dir.mkdirs();
		File atp = new File(dir, language + "_Android_KPT_smartphone.atp");
		// The add-on file holds two lines, language= and name=, both set to the given string. A
		// write failure becomes an unchecked exception, so the constructor need not declare it.
		try (FileWriter out = new FileWriter(atp)) {
			out.write("language=" + language + "\nname=" + language + "\n");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		int id = engine.registerAddon(atp.getPath());
		engine.loadPackageFile(new File(dir, language + ".txt").getPath());
		// Every dictionary whose language equals the whole given string, for example "ko-KR", is
		// moved to priority 0; if none match, priorities stay as they were.
		for (DictionaryInfo dict : engine.getDictionaries()) {
			if (language.equals(dict.getDictLanguage().getLanguage())) {
				engine.setDictPriority(dict.getComponentId(), 0);
			}
		}
		return id;
	}

	/**
	 * Starts the core service and says which binder it gives, as Android does before the app's
	 * screens and services bind it.
	 */
	public static CoreBinder bindCoreService() {
		Application app = RuntimeEnvironment.getApplication();
		// setupService creates the service; onBind then gives the binder that the app's screens
		// and services will receive.
		KPTCoreService core = Robolectric.setupService(KPTCoreService.class);
		CoreBinder binder = (CoreBinder) core.onBind(new Intent(app, KPTCoreService.class));
		// Each call creates a fresh core service and replaces the binder registered for that
		// component, so later binds get the newest one.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, KPTCoreService.class), binder);
		return binder;
	}

	/** Stops the keyboard service (it lets go of the engine) and takes out the language it installed. */
	public void close() {
		if (languagePackage > 0) {
			// the dictionary that was first before goes first again (the language list needs one at priority 0)
			engine.setDictPriority(engine.getDictionaries()[0].getComponentId(), 0);
			engine.removePackage(languagePackage);
		}
		// Destroyed only after the engine is tidied, then idled so the service's teardown work
		// runs.
		service.destroy();
		ShadowLooper.idleMainLooper();
	}

	/** Focuses the editor with the given input type and IME options, as Android does on a tap. */
	public void startInput(int inputType, int imeOptions) {
		// Input type and options go onto the editor before the connection is made, because
		// onCreateInputConnection copies them into info.
		editor.setInputType(inputType);
		editor.setImeOptions(imeOptions);
		editor.requestFocus();
		EditorInfo info = new EditorInfo();
		InputConnection ic = editor.onCreateInputConnection(info);
		// packageName is filled in after the editor has filled the rest, before info reaches the
		// keyboard.
		info.packageName = editor.getContext().getPackageName();
		// The connection is handed over first, then onStartInputView shows the keyboard for this
		// field; false marks a fresh start, not a restart.
		inputMethod.startInput(ic, info);
		ime.onStartInputView(info, false);
		View input = ime.inputView;
		// The keyboard view is measured at the full display width and its own natural height, then
		// laid out at the origin, so key rectangles are in view coordinates for tap and glide.
		input.measure(View.MeasureSpec.makeMeasureSpec(input.getResources().getDisplayMetrics().widthPixels,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Shows the keyboard's window, as Android does when the editor asks for the keyboard: the
	 * window gets its token first, and the keyboard's dialogs attach to it.
	 */
	public void showWindow() {
		// what InputMethod.attachToken does past the window manager, which is not here
		Binder token = new Binder();
		// The token goes into both the service's field and the window before showWindow, so the
		// dialogs the keyboard opens have a token to attach to.
		ReflectionHelpers.setField(ime, "mToken", token);
		ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
				ReflectionHelpers.ClassParameter.from(IBinder.class, token));
		ime.showWindow(true);
		ShadowLooper.idleMainLooper();
	}

	/** Selects text in the editor (as a long press in the app does) and tells the keyboard, as Android does. */
	public void select(int start, int end) {
		int oldStart = editor.getSelectionStart();
		int oldEnd = editor.getSelectionEnd();
		editor.setSelection(start, end);
		// The editor's previous selection is passed as the old one; -1, -1 for the candidate span
		// says there is no composing text.
		ime.onUpdateSelection(oldStart, oldEnd, start, end, -1, -1);
		ShadowLooper.idleMainLooper();
	}

	/** The key of the shown keyboard whose first code is code, or null. */
	public Candidate findKey(int code) {
		for (Candidate key : ime.inputView.getKeys()) {
			// Keys without codes and hidden keys are skipped; of several keys with the same first
			// code, the first in the keyboard's list is returned.
			if (key.codes != null && key.codes.length > 0 && key.codes[0] == code && !key.hidden) {
				return key;
			}
		}
		return null;
	}

	/** Touches the keyboard view at the middle of the key and lifts the finger. */
	public void tap(Candidate key) {
		// Centre of the key: a key at left 0 with width 72 is touched at x 36.
		float x = key.left + key.width / 2f;
		float y = key.top + key.height / 2f;
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		// By event time, the lift comes 50 ms after the touch; both events are dispatched at once,
		// and the looper is idled only after both.
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		ime.inputView.dispatchTouchEvent(down);
		ime.inputView.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		ShadowLooper.idleMainLooper();
	}

	/** Keeps a finger on the key of the code, not moving, for the platform's long-press time, then lifts it. */
	public void hold(int code) {
		// The key must be on the shown keyboard; a null from findKey is not checked here.
		Candidate key = findKey(code);
		float x = key.left + key.width / 2f;
		float y = key.top + key.height / 2f;
		long down = SystemClock.uptimeMillis();
		touch(down, down, MotionEvent.ACTION_DOWN, x, y);
		// Idling the looper for the long-press timeout lets the keyboard's delayed long-press work
		// run while the finger is still down; the lift then carries the clock as it stands after
		// that wait.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper();
	}

	/** The device is on Wi-Fi, or on no network, as its connectivity service tells (mobile data off). */
	public static void onWifi(boolean connected) {
		// Both networks are set on every call, so mobile always reads as disconnected and only
		// Wi-Fi follows the argument.
		ShadowConnectivityManager network = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network("WIFI", ConnectivityManager.TYPE_WIFI, connected));
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network("MOBILE", ConnectivityManager.TYPE_MOBILE, false));
	}

	private static NetworkInfo network(String name, int type, boolean connected) {
		// An available network of the given type, subtype 0, with no detailed state, connected or
		// disconnected as asked.
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// The type name is set by reflection so getTypeName gives WIFI or MOBILE.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	/**
	 * Taps the visible key whose first code is code; returns false, and taps nothing, when there
	 * is no such key.
	 */
	public boolean tapCode(int code) {
		Candidate key = findKey(code);
		if (key == null) {
			return false;
		}
		tap(key);
		return true;
	}

	/**
	 * Types text key by key: shift before a capital; a character the letters do not hold is
	 * looked for on the symbols keyboard and its shifted page, then the letters come back.
	 */
	public void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A newline types key code 10; every other character is looked up by its lower-case
			// form, and case is handled by shift.
			int code = c == '\n' ? 10 : Character.toLowerCase(c);
			// Code -1 is the shift tap; it is skipped when the keyboard already reports itself
			// shifted.
			if (Character.isUpperCase(c) && !ime.isShifted()) {
				tapCode(-1);
			}
			// Characters in the Korean compatibility jamo range U+3131 to U+3163 are mapped to the
			// qwerty letter that types them; all others get 0, meaning no mapping.
			int letter = c >= 0x3131 && c <= 0x3163 ? letterForJamo(c) : 0;
			// Three tries on the current keyboard: the character's own code, then for a comma the
			// key with code -103, then for a jamo its qwerty letter.
			if (tapCode(code) || (c == ',' && tapCode(-103)) || (letter != 0 && tapCode(letter))) {
				continue;
			}
			// Not on the current keyboard: code 1 is tapped for the symbols keyboard, and if the
			// character is not there either, shift (code -1) moves to the shifted page for a
			// second try. For '!' this is 1 then '!', and if needed -1 then '!' again.
			tapCode(1);
			if (!tapCode(code)) {
				tapCode(-1);
				tapCode(code);
			}
			// Code 1 is tapped once more to go back only when the switcher is not on the letters.
			// A character found nowhere just leaves those pages tapped through, with nothing
			// typed.
			if (!ime.getSwitcher().isAlphaKeyboard()) {
				tapCode(1);
			}
		}
	}

	/** A hardware key pressed and let go with the given meta state; whether the keyboard took it. */
	public boolean pressHardKey(int keyCode, int metaState) {
		// The result is onKeyDown's alone; onKeyUp's answer is ignored. Both events carry time 0
		// and repeat count 0.
		boolean taken = ime.onKeyDown(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, metaState));
		ime.onKeyUp(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, metaState));
		ShadowLooper.idleMainLooper();
		return taken;
	}

	/** Draws one finger over the keys of the given codes, centre to centre, a point every 8 px and 10 ms. */
	public void glide(int... codes) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the finger comes down a while after the last key
		long down = SystemClock.uptimeMillis();
		long t = down;
		// codes must hold at least one code, and every code must have a key on the shown keyboard.
		Candidate key = findKey(codes[0]);
		float x = key.left + key.width / 2f;
		float y = key.top + key.height / 2f;
		touch(down, t, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i < codes.length; i++) {
			key = findKey(codes[i]);
			float toX = key.left + key.width / 2f;
			float toY = key.top + key.height / 2f;
			// One move per 8 px of straight-line distance, at least one: keys 100 px apart give
			// 100 / 8 = 12 steps, each 10 ms after the last. The final step lands exactly on the
			// target centre, since step / steps is then 1.
			int steps = Math.max(1, (int) (Math.hypot(toX - x, toY - y) / 8));
			for (int step = 1; step <= steps; step++) {
				t += 10;
				touch(down, t, MotionEvent.ACTION_MOVE, x + (toX - x) * step / steps, y + (toY - y) * step / steps);
			}
			x = toX;
			y = toY;
		}
		// The lift comes 10 ms after the last move, at the last key's centre.
		touch(down, t + 10, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper();
	}

	private void touch(long down, long time, int action, float x, float y) {
		// Every event shares the gesture's down time, which ties the moves and the lift to one
		// touch.
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		ime.inputView.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The qwerty letter whose key types the Korean jamo (by the Korean hardware key map), or 0. */
	private int letterForJamo(char jamo) {
		// A fresh map loader set to ko-KR is made on every call and used only for this lookup.
		HardKeyboardMapLoader korean = new HardKeyboardMapLoader(ime);
		korean.setLanguage("ko-KR");
		for (char letter = 'a'; letter <= 'z'; letter++) {
			// Relies on KEYCODE_A through KEYCODE_Z being consecutive, so 'a' + n lines up with
			// KEYCODE_A + n; the letter's char value is returned as the code tapCode looks for.
			if (String.valueOf(jamo).equals(korean.getLabel(KeyEvent.KEYCODE_A + letter - 'a'))) {
				return letter;
			}
		}
		return 0;
	}

	/**
	 * Taps a suggestion the strip shows: the finger goes down on it, the strip redraws (which is
	 * when it finds the item under the finger) and the finger lifts.
	 */
	public boolean tapSuggestion(String word) {
		SuggestionView strip = ime.candidateContainer.subView;
		View container = ime.candidateContainer;
		int width = container.getResources().getDisplayMetrics().widthPixels;
		// The candidate container is measured at display width and laid out so the strip has a
		// size before positions are computed from it.
		container.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
		List<DisplayItem> items = ime.getSuggestions();
		// Only the first three suggestions count as shown; a word further down the list gives
		// false.
		int shown = Math.min(items.size(), 3);
		for (int i = 0; i < shown; i++) {
			if (word.equals(items.get(i).getTitle())) {
				// the strip lays its items out from the left in equal widths
				float x = strip.getWidth() * (i + 0.5f) / shown;
				// A 720 px wide strip with three items puts the second, i = 1, at x = 720 × 1.5 /
				// 3 = 360, at half the strip's height.
				float y = strip.getHeight() / 2f;
				long now = SystemClock.uptimeMillis();
				MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
				strip.dispatchTouchEvent(down);
				// The bitmap is at least 1 by 1 because Bitmap.createBitmap rejects a zero width
				// or height.
				strip.draw(new Canvas(Bitmap.createBitmap(Math.max(1, strip.getWidth()), Math.max(1, strip.getHeight()),
						Bitmap.Config.ARGB_8888)));
				MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
				strip.dispatchTouchEvent(up);
				down.recycle();
				up.recycle();
				ShadowLooper.idleMainLooper();
				return true;
			}
		}
		return false;
	}

	public String text() {
		return editor.getText().toString();
	}

	/** The titles of the suggestions the strip shows. */
	public String suggestions() {
		// All titles in list order joined with ", ", not only the three the strip shows; an empty
		// list gives "".
		StringBuilder s = new StringBuilder();
		List<DisplayItem> items = ime.getSuggestions();
		for (DisplayItem item : items) {
			if (s.length() > 0) {
				s.append(", ");
			}
			s.append(item.getTitle());
		}
		return s.toString();
	}
}
