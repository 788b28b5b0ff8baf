/*
 * An input method service that turns key taps, hardware keys and glide gestures into editor edits
 * and suggestions. Taps arrive through ImeCallbacks into handleKeyPress, which handles menu, shift
 * and mode keys itself and passes other keys to handleCharacter, handleDelete or handleSpace.
 * Typed chars go through the engine, whose reply decides the edit, while Korean jamo go to one of
 * two composers and show as composing text. The word being typed is mirrored in composing, and
 * suggestions are only asked for while it is non-empty; edits made past the engine are followed by
 * syncEngine.
 */
package com.priroto.adaptxt.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priroto.adaptxt.premium.settings.KPTATRListview;
import com.priroto.adaptxt.premium.settings.KPTAdaptxtIMESettings;
import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.Candidate;
import app.core.CandidateView;
import app.core.ClipboardController;
import app.core.ComposeWindowMessage;
import app.core.CoreEngine;
import app.core.CoreServiceConnector;
import app.core.CoreSettings;
import app.core.DialogItemAdapter;
import app.core.DictionaryInfo;
import app.core.DictionaryLanguageManager;
import app.core.DismissClickListener6;
import app.core.DisplayItem;
import app.core.FontLoader;
import app.core.HangulComposer;
import app.core.HardKeyboardMapLoader;
import app.core.ImeBroadcastReceiver;
import app.core.ImeCallbacks;
import app.core.ImeDismissClickListener;
import app.core.ImeDismissListener;
import app.core.ImeMessageHandler;
import app.core.ImeTextActionListener;
import app.core.JamoComposer;
import app.core.KeyboardSwitcher;
import app.core.KeyboardView2;
import app.core.MetaKeyCompat;
import app.core.MediaEventReceiver;
import app.core.PrefKeys;
import app.core.PrivateModeToggleListener;
import app.core.QuickActionHandler;
import app.core.QuickSettingsPanel;
import app.core.ServiceReadyListener;
import app.core.SettingsItemClickListener;
import app.core.SuggestStrip;
import app.core.SuggestionView;
import app.core.ThemeDatabase;
import app.core.UndoStack;

/**
 * The keyboard service. It shows the keyboard view (with the expanded suggestion grid and the
 * clipboard panel over it) and the suggestion strip, picks the keyboard for each editor field,
 * takes key codes from the pointer trackers of the keyboard view ({@link ImeCallbacks}), types
 * them into the editor and into the prediction engine, and shows the engine's suggestions.
 */
public class KPTAdaptxtIME extends InputMethodService implements ImeCallbacks, ServiceReadyListener {

	/** Keys keep the heights they were parsed with (no user key height). */
	public static boolean alternateLayout;
	/** The number row (rows flagged isNumberRow) is shown. */
	public static boolean capsLockOn;
	/** Korean letters are composed into syllables. */
	public static boolean composingEnabled;
	/** The current language is Korean. */
	public static boolean koreanMode;

	/**
	 * Null until onCreateInputView runs, which is why most view calls check it; the keyboard
	 * switcher and the clipboard panel are bound to it there.
	 */
	public KeyboardView2 inputView;
	public SuggestStrip candidateContainer;
	/**
	 * Receives the delayed messages posted by onUpdateSelection and postUpdate; it is created
	 * first in onCreate, before anything can post to it.
	 */
	public Handler uiHandler;
	public boolean fullscreenInsets;

	/** A row of the IME's option menus: a label and its icon. */
	public static class MenuItem2 {
		public int iconId;
		public String label;

		public MenuItem2(String label, int iconId) {
			this.label = label;
			this.iconId = iconId;
		}

		/**
		 * The label is also the item's string form, for any list that shows items by toString.
		 */
		@Override
		public String toString() {
			return label;
		}
	}

	// key codes of the keyboard XMLs
	private static final int KEYCODE_SHIFT = -1;
	private static final int KEYCODE_SHIFT_ALT = -19;
	/**
	 * Positive like a typed char, so it must be caught in the first switch of handleKeyPress
	 * before the default branch could type it as char 1.
	 */
	private static final int KEYCODE_MODE = 1;
	private static final int KEYCODE_DELETE = -5;
	private static final int KEYCODE_ENTER = 10;
	private static final int KEYCODE_SPACE = 32;
	private static final int KEYCODE_ACTION = -17;
	/**
	 * Comma and period keys carry negative codes; handleKeyPress types them as ',' and '.'.
	 */
	private static final int KEYCODE_COMMA = -103;
	private static final int KEYCODE_COMMA_PERIOD = -102;
	private static final int KEYCODE_XI = -2;
	// what the keyboard view sends for a held xi key and a held Enter key
	private static final int KEYCODE_XI_HELD = -132;
	private static final int KEYCODE_ENTER_HELD = -130;

	private SharedPreferences prefs;
	private KeyboardSwitcher switcher;
	private ThemeDatabase themes;
	/**
	 * Replaced as a whole by applyTheme, so every view and helper that holds the old object must
	 * be given the new one.
	 */
	private KPTAdaptxtTheme theme;
	private DictionaryLanguageManager languageManager;
	private CoreServiceConnector connector;
	private CoreEngine engine;
	private ClipboardController clipboard;
	private HangulComposer hangulComposer;
	private JamoComposer jamoComposer;
	/** Hangul shown as composing text: syllables a pending jamo may still change, then the current one. */
	private final StringBuilder hangulHeld = new StringBuilder();
	/**
	 * The syllable the active composer holds; while it is non-empty, Delete goes to deleteHangul
	 * and the next non-Hangul char first closes the composition.
	 */
	private String hangulCurrent = "";
	private HardKeyboardMapLoader hardKeyboardMap;
	private ImeBroadcastReceiver refreshReceiver;
	private MediaEventReceiver mediaReceiver;
	private QuickSettingsPanel quickSettings;
	private SuggestionView suggestionView;
	private CandidateView candidateView;
	private LinearLayout clipboardLayout;
	private Dialog popupDialog;
	private EditorInfo editorInfo;

	/** The word being typed (shown as composing text in the editor). */
	private final StringBuilder composing = new StringBuilder();
	/**
	 * Always replaced, never changed in place: updateSuggestions, onTouchPoints and onFinishInput
	 * assign a new list, and handleCandidateTap indexes whichever list is current.
	 */
	private List<DisplayItem> suggestions = new ArrayList<DisplayItem>();
	/**
	 * shifted is a one-shot shift released after the next char or suggestion; capsLock stays on
	 * until shift is tapped again. isShifted reports either one.
	 */
	private boolean shifted;
	private boolean capsLock;
	/**
	 * Kept as the inverse of privateSession; it gates every engine insert, suggestion request and
	 * glide lookup.
	 */
	private boolean predictionEnabled = true;
	private boolean privateSession;
	private boolean suppressed;
	private int suppressedState;
	private int pendingAction;
	private int tapCount;
	private boolean keyboardVisible = true;

	// ---------------------------------------------------------------- lifecycle

	@Override
	public void onCreate() {
		super.onCreate();
		uiHandler = new ImeMessageHandler(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The static flags outlive any one service instance in the process, so each new service
		// resets them.
		composingEnabled = true;
		capsLockOn = false;
		alternateLayout = false;
		PrefKeys.threeSuggestions = true;
		// A private session saved in preferences starts with prediction off.
		privateSession = prefs.getBoolean("private_mode", false);
		predictionEnabled = !privateSession;

		connector = CoreServiceConnector.getInstance(this);
		connector.addListener(this);
		// Replaced when onServiceReady delivers the engine; code that uses engine checks it for
		// null.
		engine = connector.getService();
		languageManager = new DictionaryLanguageManager(this);
		languageManager.setEngine(connector);
		languageManager.hasLanguages(this);
		// A tag such as ko-KR turns Korean mode on; keyboardTypeFor and handleCharacter read it.
		koreanMode = languageManager.getHyphenatedTag().startsWith("ko");

		themes = new ThemeDatabase(this);
		theme = new KPTAdaptxtTheme(this, getKeyboardThemeId(), themes);
		// The switcher needs the theme and the language session before onStartInputView picks the
		// first keyboard.
		switcher = new KeyboardSwitcher(this, this);
		switcher.setTheme(theme);
		switcher.setInputSession(languageManager);

		QuickActionHandler.getInstance().setIme(this);
		CoreSettings.getInstance().init(this);
		CoreSettings.getInstance().load();
		clipboard = new ClipboardController(this);
		clipboard.setIme(this);
		clipboard.setTheme(theme);
		hardKeyboardMap = new HardKeyboardMapLoader(this);
		hangulComposer = new HangulComposer();
		jamoComposer = new JamoComposer();
		quickSettings = new QuickSettingsPanel(this);
		quickSettings.setIme(this);

		refreshReceiver = new ImeBroadcastReceiver(this);
		// A package-qualified action, registered as not exported, so only broadcasts from this app
		// reach the refresh receiver.
		registerReceiver(refreshReceiver, new IntentFilter(getPackageName() + ".REFRESH_KEYBOARD"),
				Context.RECEIVER_NOT_EXPORTED);
		mediaReceiver = new MediaEventReceiver(this);
		IntentFilter media = new IntentFilter();
		for (String action : new String[] { Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_SCANNER_FINISHED,
				Intent.ACTION_MEDIA_REMOVED, Intent.ACTION_MEDIA_UNMOUNTED, Intent.ACTION_MEDIA_BAD_REMOVAL,
				Intent.ACTION_MEDIA_SHARED, Intent.ACTION_MEDIA_EJECT }) {
			media.addAction(action);
		}
		// Media broadcasts carry a file: URI, and a filter with a data scheme matches only intents
		// with that scheme.
		media.addDataScheme("file");
		// Exported, since these broadcasts come from the system.
		registerReceiver(mediaReceiver, media, Context.RECEIVER_EXPORTED);
	}

	@Override
	public void onDestroy() {
		// Undoes both registrations made in onCreate; the listener is removed before the connector
		// is released.
		unregisterReceiver(refreshReceiver);
		unregisterReceiver(mediaReceiver);
		quickSettings.dismissAll();
		connector.removeListener(this);
		connector.release();
		super.onDestroy();
	}

	@Override
	public void onServiceReady(CoreEngine coreEngine) {
		engine = coreEngine;
		// Marks the language list as stale in preferences, committed at once, before the languages
		// are read again.
		prefs.edit().putBoolean("lang_list_dirty", true).commit();
		if (languageManager.hasLanguages(this)) {
			// A selected index of -1 becomes 0, so the first language is chosen when none was
			// selected.
			languageManager.setSelectedIndex(Math.max(0, languageManager.getSelectedIndex()));
		}
		switcher.setInputSession(languageManager);
		followLanguage();
		// The engine is given the editor's text before the cursor, so its buffer matches the field
		// in use.
		syncEngine();
	}

	/** Korean mode and the hardware key labels follow the typing language. */
	private void followLanguage() {
		String tag = languageManager.getHyphenatedTag();
		koreanMode = tag.startsWith("ko");
		hardKeyboardMap.setLanguage(tag);
	}

	@Override
	public View onCreateInputView() {
		// Inflated without a parent; the returned root becomes the service's input view.
		FrameLayout root = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.ime_input, null);
		inputView = (KeyboardView2) root.findViewById(R.id.keyboard_view);
		inputView.setTheme(theme);
		inputView.setImeCallbacks(this);
		candidateView = (CandidateView) root.findViewById(R.id.candidate_view);
		clipboardLayout = (LinearLayout) root.findViewById(R.id.clipboard_panel);
		clipboard.setLayout(clipboardLayout);
		switcher.setHostView(inputView);
		switcher.onWidthChanged();
		// Either view may be created first, so both creators link the suggestion view to the
		// expanded grid; when this is still null, onCreateCandidatesView makes the link.
		if (suggestionView != null) {
			suggestionView.setExpandView(candidateView);
		}
		return root;
	}

	@Override
	public View onCreateCandidatesView() {
		candidateContainer = (SuggestStrip) LayoutInflater.from(this).inflate(R.layout.ime_candidates, null);
		candidateContainer.setTheme(theme);
		candidateContainer.setupViews();
		suggestionView = (SuggestionView) candidateContainer.findViewById(R.id.candidates);
		suggestionView.setService(this);
		suggestionView.setTheme(theme);
		// candidateView is still null if the input view has not been created yet;
		// onCreateInputView links it later.
		suggestionView.setExpandView(candidateView);
		// The static direction flag of the keyboard view is read at creation time only.
		suggestionView.setRTL(KeyboardView2.rightToLeft);
		suggestionView.setAutoCorrection(prefs.getBoolean("autocorrection", true));
		candidateContainer.updateTheme();
		return candidateContainer;
	}

	@Override
	public boolean onEvaluateFullscreenMode() {
		// Never fullscreen, so the editor stays visible above the keyboard.
		return false;
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		// Each new field starts with no word, no Hangul composition and shift off; editorInfo is
		// what later key handling reads for the field's type and action.
		editorInfo = info;
		composing.setLength(0);
		resetHangul();
		shifted = false;
		capsLock = false;
		// A theme chosen in settings or the theme manager, an add-on theme installed or removed, or a
		// theme saved on the customization screen, shows from the next field.
		if (inputView != null && (getKeyboardThemeId() != theme.getThemeMode()
				|| prefs.getBoolean("customization_activity_closed", false))) {
			// The flag is cleared first, so each save causes only one re-theme.
			prefs.edit().putBoolean("customization_activity_closed", false).commit();
			applyTheme();
		}
		// the suggestion height saved on the customization screen, for this orientation
		int stripHeight = prefs.getInt(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? "kb_cust_suggestion_landscape_height" : "kb_cust_suggestion_height", -1);
		if (stripHeight > 0 && candidateContainer != null && candidateContainer.getLayoutParams() != null) {
			candidateContainer.getLayoutParams().height = stripHeight;
			candidateContainer.requestLayout();
		}
		if (inputView != null) {
			inputView.applyGlideSettings(prefs);
			inputView.setDisplayHints(false);
			// Force-shift is cleared before the keyboard for the field's type is picked, so caps
			// lock from the last field does not carry over.
			switcher.setForceShift(false);
			switcher.switchKeyboard(keyboardTypeFor(info), info.imeOptions, false);
		}
		// With composing just cleared, updateSuggestions shows an empty strip, while
		// updateShiftForField may turn shift on at the start of a sentence.
		showCandidates(true);
		syncEngine();
		updateShiftForField();
		updateSuggestions();
	}

	@Override
	public void onFinishInput() {
		super.onFinishInput();
		InputConnection ic = getCurrentInputConnection();
		// Composing text is finished only when something may be composing, so an idle field gets
		// no extra call.
		if (ic != null && (composing.length() > 0 || hangulCurrent.length() > 0)) {
			ic.finishComposingText();
		}
		composing.setLength(0);
		resetHangul();
		// A new empty list, so a view handed out earlier by getSuggestions keeps the items it had.
		suggestions = new ArrayList<DisplayItem>();
	}

	/**
	 * The cursor moved in the editor (a tap, the clipboard panel, the app itself): the word at the
	 * cursor and the engine are brought in line shortly after, once the moves settle.
	 */
	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
			int candidatesStart, int candidatesEnd) {
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
		// Only a cursor that moved one step forward with no selection, as after typing a char, is
		// left alone; any other move, for example from 6 back to 5 after a delete, queues work.
		if (newSelStart != oldSelStart + 1 || newSelEnd != newSelStart) {
			// Removing the pending delayed message first means rapid moves leave only one, which
			// runs 100 ms after the last move.
			uiHandler.removeMessages(12345);
			uiHandler.sendEmptyMessageDelayed(12345, 100);
			uiHandler.sendEmptyMessage(2);
		}
		// text selected in the editor: the clipboard panel comes up over the keyboard
		if (newSelEnd != newSelStart && clipboardLayout != null && !isLayoutVisible() && inputView.getHeight() > 0) {
			clipboard.show(true);
		}
	}

	/**
	 * The keyboard type for a field: 1 text (25 in Korean: the chunjiin keypad on the phone
	 * layouts, the qwerty keys on the default one), 3 number and phone, 4 URL, 5 e-mail, 6 short
	 * message, 7 web edit text, 10 password.
	 */
	public static int keyboardTypeFor(EditorInfo info) {
		// The masks drop flags such as multi-line, leaving class and variation. Example:
		// TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_EMAIL_ADDRESS and TYPE_TEXT_FLAG_MULTI_LINE
		// gives class text and variation e-mail, so 5.
		int klass = info.inputType & InputType.TYPE_MASK_CLASS;
		int variation = info.inputType & InputType.TYPE_MASK_VARIATION;
		switch (klass) {
		case InputType.TYPE_CLASS_NUMBER:
		case InputType.TYPE_CLASS_PHONE:
		// Date and time fields share the numeric keyboard with number and phone fields.
		case InputType.TYPE_CLASS_DATETIME:
			return 3;
		case InputType.TYPE_CLASS_TEXT:
			if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
				return 10;
			} else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
				return 4;
			} else if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					|| variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
				return 5;
			} else if (variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
				return 6;
			} else if (variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
				return 7;
			}
			// Plain text, and any text variation not listed, takes the Korean keypad only while
			// koreanMode is set.
			return koreanMode ? 25 : 1;
		default:
			return 1;
		}
	}

	// ---------------------------------------------------------------- keys (ImeCallbacks)

	/** A key was tapped: its code (and all its codes). */
	@Override
	public void onSuggestionsReady(int primaryCode, int[] codes, boolean translit) {
		// Only the primary code is used; the other codes and the translit flag are ignored.
		handleKeyPress(primaryCode, false);
	}

	/** A key that outputs text. */
	@Override
	public void onTextCommitted(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}
		// The word is ended first so the text does not land inside a composition, and the engine
		// is resynced afterwards because this text went past it.
		finishWord(ic);
		ic.commitText(text, 1);
		syncEngine();
		updateSuggestions();
	}

	@Override
	public void onActivityOpened(Class c) {
		// Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, because there is no
		// calling task to start it in.
		Intent intent = new Intent(this, c);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/** A gesture over the keys ended: the engine reads its points against the keys shown and suggests words. */
	@Override
	public void onTouchPoints(float[] x, float[] y) {
		InputConnection ic = getCurrentInputConnection();
		// There is no glide lookup in private mode, in password fields, or before the engine, the
		// editor connection and the keyboard view exist.
		if (engine == null || ic == null || inputView == null || !predictionEnabled || isInputFlagSet()) {
			return;
		}
		finishWord(ic);
		// The list is shown directly rather than through updateSuggestions, which would clear it
		// because composing was just emptied.
		suggestions = engine.getGlideSuggestions(languageManager.getHyphenatedTag(), inputView.getEngineKeys(), x, y);
		if (suggestionView != null) {
			suggestionView.setSuggestions(suggestions, false, true, 0);
		}
	}

	/**
	 * A hardware key that the typing language's hardware map names (alone or with shift) types its
	 * text as a tapped key would; other keys go to the editor as they are.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String text = hardKeyboardMap.getLabel(keyCode);
		InputConnection ic = getCurrentInputConnection();
		// Only unmodified keys or shift alone are taken; with Ctrl or Alt the event goes to the
		// default handling. Example: a key whose label is "a", pressed with shift, types 'A'.
		if (text != null && ic != null && (MetaKeyCompat.hasNoModifiers(event)
				|| MetaKeyCompat.hasModifiers(event, KeyEvent.META_SHIFT_ON))) {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				handleCharacter(ic, event.isShiftPressed() ? Character.toUpperCase(c) : c);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The up event of a key taken on the way down is consumed too, so the editor never sees an
		// up without its down.
		if (hardKeyboardMap.getLabel(keyCode) != null && getCurrentInputConnection() != null
				&& (MetaKeyCompat.hasNoModifiers(event) || MetaKeyCompat.hasModifiers(event, KeyEvent.META_SHIFT_ON))) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/** A key went down. */
	@Override
	public void onCursorMoved(int code) {
	}

	/** A key was left before release. */
	@Override
	public void onSelectionChanged(int code) {
	}

	public void handleKeyPress(int code, boolean repeated) {
		InputConnection ic = getCurrentInputConnection();
		// Keys that need no editor connection are handled in this first switch and return; the
		// second switch needs one.
		switch (code) {
		case KEYCODE_SHIFT:
		case KEYCODE_SHIFT_ALT:
			handleShift();
			return;
		case KEYCODE_XI:
			quickSettings.showQuickSettings();
			return;
		case KEYCODE_XI_HELD:
			showMenu(new MenuItem2[] { new MenuItem2(getString(R.string.panels_quick_settings), R.drawable.menu_settings),
					new MenuItem2(getString(R.string.addon_tab_languages), R.drawable.menu_languages),
					new MenuItem2(getString(R.string.ime_menu_input_method), R.drawable.menu_input_method) },
					new SettingsItemClickListener(this));
			return;
		case KEYCODE_ENTER_HELD:
			// The field's whole extracted text is handed to the share menu, or an empty string
			// when none can be read.
			ExtractedText et = ic == null ? null : ic.getExtractedText(new ExtractedTextRequest(), 0);
			showMenu(new MenuItem2[] { new MenuItem2(getString(R.string.account_type_facebook), R.drawable.menu_facebook),
					new MenuItem2(getString(R.string.account_type_twitter), R.drawable.menu_twitter),
					new MenuItem2(getString(R.string.ime_menu_share_other), R.drawable.menu_share_other) },
					new ImeTextActionListener(this, new FontLoader(this), et == null || et.text == null ? "" : et.text.toString()));
			return;
		case KEYCODE_MODE:
			finishWord(ic);
			// The default layout and keyboard kinds 6 and 7 restart the field's keyboard; other
			// layouts pass the field's text variation to the switcher.
			if (switcher.isDefaultLayout() || switcher.getKeyboardKind() == 6 || switcher.getKeyboardKind() == 7) {
				switcher.onRestartInput(editorInfo);
			} else {
				// row-based layouts: letters and the phone symbols alternate
				switcher.onKeyCodeTyped(editorInfo.inputType & InputType.TYPE_MASK_VARIATION);
			}
			// Shift is released on every mode change.
			resetShift();
			return;
		default:
			break;
		}
		if (ic == null) {
			return;
		}
		switch (code) {
		case KEYCODE_DELETE:
			handleDelete(ic);
			break;
		case KEYCODE_ENTER:
		case KEYCODE_ACTION:
			finishWord(ic);
			// Example: imeOptions with IME_ACTION_SEARCH run the search action; the same options
			// with IME_FLAG_NO_ENTER_ACTION, or an action of NONE or UNSPECIFIED, commit a newline
			// instead.
			int action = editorInfo == null ? EditorInfo.IME_ACTION_NONE
					: editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
			boolean noEnterAction = editorInfo != null
					&& (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0;
			if (action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED && !noEnterAction) {
				ic.performEditorAction(action);
			} else {
				ic.commitText("\n", 1);
			}
			break;
		case KEYCODE_SPACE:
			handleSpace(ic);
			break;
		case KEYCODE_COMMA:
			handleCharacter(ic, ',');
			break;
		case KEYCODE_COMMA_PERIOD:
			handleCharacter(ic, '.');
			break;
		default:
			// Negative codes not listed above are dropped. The return skips afterKey because
			// handleCharacter already updates the suggestions.
			if (code > 0) {
				handleCharacter(ic, code);
			}
			return;
		}
		// Delete, Enter and space refresh the suggestions here.
		afterKey();
	}

	private void handleCharacter(InputConnection ic, int code) {
		// Shift and caps lock both uppercase the code point, so 'q' becomes 'Q'.
		if (shifted || capsLock) {
			code = Character.toUpperCase(code);
		}
		// Letters and digits continue the word only on the letter keyboard; a digit from a symbol
		// page ends it.
		boolean wordChar = Character.isLetterOrDigit(code) && switcher.isAlphaKeyboard();
		// A non-zero jamo sends the key to the Hangul composers instead of the engine; outside
		// Korean mode, with composing off, or off the letter keyboard, jamo stays 0.
		int jamo = koreanMode && composingEnabled && switcher.isAlphaKeyboard() ? toJamo(code) : 0;
		if (jamo != 0) {
			handleHangul(ic, jamo);
		} else {
			typeThroughEngine(ic, (char) code);
			if (wordChar) {
				composing.appendCodePoint(code);
			} else {
				composing.setLength(0);
			}
		}
		// When the switcher answers true for this char, the field's own keyboard is chosen again.
		if (switcher.onCharTyped(code)) {
			switcher.switchKeyboard(keyboardTypeFor(editorInfo), editorInfo.imeOptions, false);
		}
		// A one-shot shift lasts for one char; caps lock stays on.
		if (shifted && !capsLock) {
			resetShift();
		}
		afterKey();
	}

	/** Types a char into the engine and makes in the editor the edit the engine answers with. */
	private void typeThroughEngine(InputConnection ic, char c) {
		// Hangul was shown as composing text without the engine, so it is committed and the engine
		// resynced before the engine sees this char.
		if (hangulCurrent.length() > 0 || hangulHeld.length() > 0) {
			finishWord(ic);
			syncEngine();
		}
		ComposeWindowMessage reply = null;
		// In private mode or password fields the engine is not used, and the char is committed as
		// is.
		if (engine != null && predictionEnabled && !isInputFlagSet()) {
			reply = engine.insertChar(c);
		}
		if (reply != null && reply.getModificationString() != null) {
			applyEdit(ic, reply);
		} else {
			ic.commitText(String.valueOf(c), 1);
		}
	}

	/** Replaces the chars the engine removed around the cursor with the text it put there. */
	private void applyEdit(InputConnection ic, ComposeWindowMessage reply) {
		// The batch makes the delete and the commit reach the editor as one change. Example: 3
		// chars removed before the cursor, 0 after, and text "the" turn "teh" before the cursor
		// into "the".
		ic.beginBatchEdit();
		int before = reply.getCharactersRemovedBeforeCursor();
		int after = reply.getCharactersRemovedAfterCursor();
		if (before > 0 || after > 0) {
			ic.deleteSurroundingText(before, after);
		}
		ic.commitText(reply.getModificationString(), 1);
		ic.endBatchEdit();
	}

	/**
	 * The Korean letter of a key: a Hangul jamo key gives its jamo; a qwerty letter gives the
	 * jamo the Korean hardware map puts on that letter's key; else 0.
	 */
	private int toJamo(int code) {
		// U+3131 to U+3163 is the Hangul Compatibility Jamo block; codes in it are already jamo.
		if (code >= 0x3131 && code <= 0x3163) {
			return code;
		}
		int letter = Character.toLowerCase(code);
		if (letter >= 'a' && letter <= 'z') {
			// Key codes A to Z are consecutive, so 'r' gives KEYCODE_R; only a one-char label
			// inside the jamo block counts.
			String label = hardKeyboardMap.getLabel(KeyEvent.KEYCODE_A + letter - 'a');
			if (label != null && label.length() == 1 && label.charAt(0) >= 0x3131 && label.charAt(0) <= 0x3163) {
				return label.charAt(0);
			}
		}
		return 0;
	}

	/** The chunjiin keypad (phone layouts) composes with the JamoComposer, the qwerty keys with the HangulComposer. */
	private boolean keypadHangul() {
		return !switcher.isDefaultLayout();
	}

	private String currentHangul() {
		// Each composer returns its syllable as a char, which becomes a one-char string.
		return String.valueOf(keypadHangul() ? jamoComposer.getCompletedChar() : hangulComposer.getCurrent());
	}

	/**
	 * Composes a jamo: 1 a new syllable began (what was shown is done, or, when the jamo took the
	 * shown syllable's final, the syllable left without it), 2 the syllable changed, 3 a held
	 * consonant went back into the syllable before, 4 and 5 a consonant is held (the syllable before
	 * stays open). The editor shows the open syllables as composing text.
	 */
	private void handleHangul(InputConnection ic, int jamo) {
		// The syllable shown before this jamo, needed when the composer reports that it is done.
		String shown = hangulCurrent;
		int state = keypadHangul() ? jamoComposer.feed(jamo) : hangulComposer.processKeyCode(jamo);
		if (state == 1) {
			// When the undo stack holds more than one entry, the composer's previous or last
			// committed syllable is committed instead of the one shown.
			boolean split = UndoStack.getInstance().size() > 1;
			hangulHeld.append(!split ? shown
					: String.valueOf(keypadHangul() ? jamoComposer.getPreviousChar() : hangulComposer.getLastCommitted()));
			// Committing replaces the composing text, so the held syllables and the finished one
			// become plain text and held is emptied.
			ic.commitText(hangulHeld.toString(), 1);
			hangulHeld.setLength(0);
		} else if (state == 3) {
			hangulHeld.setLength(0);
		} else if (state == 4 || state == 5) {
			// The shown syllable stays open as held text while the next consonant waits.
			hangulHeld.append(shown);
		}
		hangulCurrent = currentHangul();
		// Example: held "가" and current "ㄴ" show as the composing text "가ㄴ", still open to change.
		ic.setComposingText(hangulHeld + hangulCurrent, 1);
	}

	/** Delete takes back the last jamo; once the syllable is gone the held ones stay as typed. */
	private void deleteHangul(InputConnection ic) {
		int state = keypadHangul() ? jamoComposer.backspace() : hangulComposer.backspace();
		// 2 means a syllable is left after the jamo is removed; it is shown again after the held
		// text.
		if (state == 2) {
			hangulCurrent = currentHangul();
			ic.setComposingText(hangulHeld + hangulCurrent, 1);
			return;
		}
		// Otherwise only the held text stays composing; finishWord then commits it and resets both
		// composers.
		ic.setComposingText(hangulHeld, 1);
		finishWord(ic);
		syncEngine();
	}

	private void resetHangul() {
		// Both composers are reset whatever the layout, so a layout change mid-word leaves neither
		// of them holding state.
		hangulComposer.reset();
		jamoComposer.reset();
		hangulHeld.setLength(0);
		hangulCurrent = "";
	}

	private void handleDelete(InputConnection ic) {
		// An open syllable is edited jamo by jamo before any editor text is removed.
		if (hangulCurrent.length() > 0) {
			deleteHangul(ic);
			return;
		}
		CharSequence selected = ic.getSelectedText(0);
		if (!TextUtils.isEmpty(selected)) {
			// Committing an empty string replaces the selection; the typed word is dropped and the
			// engine resynced.
			ic.commitText("", 1);
			composing.setLength(0);
			syncEngine();
			return;
		}
		ic.deleteSurroundingText(1, 0);
		if (composing.length() > 0) {
			composing.setLength(composing.length() - 1);
		}
		// The engine drops one char before its cursor too, which keeps its buffer aligned without
		// a full resync.
		if (engine != null && predictionEnabled) {
			engine.removeChars(1, 0);
		}
	}

	/** Space ends the word; the engine puts a shortcut's text in place of the shortcut. */
	private void handleSpace(InputConnection ic) {
		// Space goes through the engine like a char; composing is cleared afterwards whatever the
		// engine did.
		typeThroughEngine(ic, ' ');
		composing.setLength(0);
	}

	/** Ends the word being typed. */
	private void finishWord(InputConnection ic) {
		// Only the Hangul path sets composing text, so the editor is asked to finish it only in
		// Korean mode; elsewhere chars are committed as typed and composing is just the service's
		// copy of the word.
		if (ic != null && koreanMode) {
			ic.finishComposingText();
		}
		composing.setLength(0);
		resetHangul();
	}

	private void afterKey() {
		updateSuggestions();
	}

	// ---------------------------------------------------------------- shift

	private void handleShift() {
		// Off the letter keyboard, shift never changes case.
		if (!switcher.isAlphaKeyboard()) {
			// on the symbols pages shift turns the page
			if (switcher.isDefaultLayout()) {
				switcher.onStartInput(editorInfo);
			} else if (switcher.symbolsVisible) {
				switcher.cycleSymbolPage(false);
			} else {
				switcher.toggleSymbols();
			}
			return;
		}
		// On the letter keyboard, taps cycle: off, then one-shot shift, then caps lock with
		// force-shift, then off again.
		if (capsLock) {
			resetShift();
		} else if (shifted) {
			capsLock = true;
			switcher.setForceShift(true);
			switcher.setShiftState(true, true);
		} else {
			shifted = true;
			inputView.setDisplayHints(true);
			switcher.setShiftState(true, false);
		}
	}

	private void resetShift() {
		shifted = false;
		capsLock = false;
		switcher.setForceShift(false);
		// inputView may still be null here.
		if (inputView != null) {
			inputView.setDisplayHints(false);
		}
		switcher.setShiftState(false, false);
	}

	/** Capitalises the first letter of a sentence in text fields that ask for it. */
	private void updateShiftForField() {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null || editorInfo == null || inputView == null || !switcher.isAlphaKeyboard()) {
			return;
		}
		// getCursorCapsMode is non-zero where the field's input type wants a capital at the
		// cursor; this only turns shift on, never off.
		if (ic.getCursorCapsMode(editorInfo.inputType) != 0 && !shifted) {
			shifted = true;
			inputView.setDisplayHints(true);
			switcher.setShiftState(true, false);
		}
	}

	public boolean isShifted() {
		return shifted || capsLock;
	}

	public boolean isCapsLock() {
		return capsLock;
	}

	public KeyboardSwitcher getSwitcher() {
		return switcher;
	}

	// ---------------------------------------------------------------- suggestions

	/** Tells the engine the text before the cursor, so its input buffer matches the editor. */
	private void syncEngine() {
		InputConnection ic = getCurrentInputConnection();
		if (engine == null || ic == null) {
			return;
		}
		// At most 1000 chars are sent, with the cursor at their end. Example: 1500 chars before
		// the cursor send the last 1000 with cursor 1000; a null read sends an empty text and 0.
		CharSequence before = ic.getTextBeforeCursor(1000, 0);
		String text = before == null ? "" : before.toString();
		engine.syncText(text, text.length());
	}

	/** Asks the engine for the suggestions of the word being typed and shows them in the strip. */
	private void updateSuggestions() {
		suggestions = new ArrayList<DisplayItem>();
		// No word, private mode, a password field or no engine give an empty strip, and so does a
		// null list from the engine.
		if (engine != null && predictionEnabled && !isInputFlagSet() && composing.length() > 0) {
			List<DisplayItem> items = engine.getDisplayItems();
			if (items != null) {
				suggestions = items;
			}
		}
		if (suggestionView != null) {
			suggestionView.setSuggestions(suggestions, false, true, 0);
		}
	}

	/** The suggestions the strip shows now. */
	public List<DisplayItem> getSuggestions() {
		// A read-only view of the current list; a later update assigns a new list, so a held view
		// keeps its old items.
		return Collections.unmodifiableList(suggestions);
	}

	public String getComposingWord() {
		return composing.toString();
	}

	/** A tapped suggestion replaces the word being typed and is followed by a space. */
	public void commitKeyInputSimple(int index, DisplayItem item) {
		commitSuggestion(index, item);
	}

	public void commitFrameworkSuggestion(int index, DisplayItem item) {
		commitSuggestion(index, item);
	}

	public void commitSuggestionDirect(int index, DisplayItem item) {
		commitSuggestion(index, item);
	}

	public void commitSuggestion(int index, DisplayItem item) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null || item == null || item.getTitle() == null) {
			return;
		}
		// The engine is asked to insert the suggestion at this index, and its reply says which
		// chars to replace.
		ComposeWindowMessage reply = engine == null ? null : engine.insertSuggestion(index, true);
		if (reply != null && reply.getModificationString() != null) {
			applyEdit(ic, reply);
		} else {
			// Without an engine reply, the typed word is deleted and the title plus a space
			// committed in one batch. Example: composing "hel" and title "hello" delete 3 chars
			// and commit "hello "; the engine is then resynced because this edit went past it.
			ic.beginBatchEdit();
			ic.deleteSurroundingText(composing.length(), 0);
			ic.commitText(item.getTitle() + " ", 1);
			ic.endBatchEdit();
			syncEngine();
		}
		composing.setLength(0);
		// A one-shot shift is used up by the suggestion, just as it is by a char.
		if (shifted && !capsLock) {
			resetShift();
		}
		updateSuggestions();
	}

	/** Long press on a suggestion: its word is added to the personal dictionary. */
	public void performSuggestionAction(DisplayItem item, int index, boolean fromGrid) {
		if (engine != null && item != null && item.getTitle() != null) {
			// The word is added as a one-entry array, and the toast shows the word itself.
			engine.addWords(new String[] { item.getTitle() });
			Toast.makeText(this, item.getTitle(), Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isWordBeingAdded() {
		return false;
	}

	public boolean isSuppressed() {
		return suppressed;
	}

	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	public void setSuppressedState(int state) {
		suppressedState = state;
	}

	public void setPending(int action) {
		pendingAction = action;
	}

	/** Runs the strip's pending action: the delete icon's word deletion. */
	public void commitPending() {
		// The stored pending action is not read; the word before the cursor is always the one
		// deleted.
		deleteWordBackward(true);
	}

	public void setPrivateMode(boolean on) {
		// true turns prediction off, because the argument is passed on as privateMode.
		setPredictionEnabled(on);
	}

	/** Private mode: nothing typed is learned and no suggestions are shown. */
	public void setPredictionEnabled(boolean privateMode) {
		privateSession = privateMode;
		// The strip refreshes at once, so turning private mode on empties it.
		predictionEnabled = !privateMode;
		updateSuggestions();
	}

	public void closeKeyboardPopup() {
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}
	}

	public void requestLayoutAll() {
		if (inputView != null) {
			inputView.requestLayout();
		}
		if (candidateContainer != null) {
			candidateContainer.requestLayout();
		}
	}

	public void setKeyboardVisible(boolean visible) {
		keyboardVisible = visible;
		if (!visible) {
			// Hiding asks the system to hide the input window; showing only stores the flag.
			requestHideSelf(0);
		}
	}

	public void showUpdateDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(getResources().getStringArray(R.array.suggestion_mode_strings)[6])
				.setPositiveButton(android.R.string.ok, null).create();
		showPopup(dialog);
	}

	/** Shows the strip again after the given delay. */
	public void postUpdate(int ms) {
		// The pending message is removed on every call, but a new one is posted only while
		// sPendingUpdate is set, and the flag is cleared at once. Example: two calls after one set
		// leave nothing queued, because the second removes the first post.
		uiHandler.removeMessages(5);
		if (PrefKeys.sPendingUpdate) {
			PrefKeys.sPendingUpdate = false;
			uiHandler.sendEmptyMessageDelayed(5, ms);
		}
	}

	public void updateInputState(EditorInfo info) {
		// The passed info is not read; the caps check uses the stored editorInfo.
		updateShiftForField();
	}

	public void updateCapsMetaState(EditorInfo info) {
		updateShiftForField();
	}

	// ---------------------------------------------------------------- editing (clipboard panel, quick actions)

	public boolean hasSelectedText() {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return false;
		}
		return !TextUtils.isEmpty(ic.getSelectedText(0));
	}

	public boolean hasClipboardText() {
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		return cm.hasPrimaryClip() && cm.getPrimaryClip().getItemCount() > 0;
	}

	/** A password-like field: nothing is predicted, copied or pasted. */
	public boolean isInputFlagSet() {
		if (editorInfo == null) {
			return false;
		}
		int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
		// The class must be text: TYPE_CLASS_TEXT with VARIATION_WEB_PASSWORD counts, but a
		// numeric password field does not.
		return (editorInfo.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
				&& (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
						|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						|| variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
	}

	/** The clipboard panel is up. */
	public boolean isLayoutVisible() {
		return clipboardLayout != null && clipboardLayout.getVisibility() == View.VISIBLE;
	}

	public void showCandidateBar(boolean show) {
		showCandidates(show);
	}

	/** Shows or hides the strip while the keyboard's window is up. */
	private void showCandidates(boolean show) {
		// setCandidatesViewShown is called only while the input view is up; otherwise the request
		// is dropped.
		if (isInputViewShown()) {
			setCandidatesViewShown(show);
		}
	}

	/** Commits the word being typed, so edits act on the editor's text alone. */
	public void finishTypedWord() {
		finishWord(getCurrentInputConnection());
	}

	public void selectAll() {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.performContextMenuAction(android.R.id.selectAll);
		}
	}

	/** The clipboard panel's down arrow. */
	public void sendAltDownUpKeyEvents() {
		sendArrow(KeyEvent.KEYCODE_DPAD_DOWN);
	}

	public void commitClipboardText() {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null && !isInputFlagSet()) {
			// Paste uses the editor's own action; the engine is resynced because the pasted text
			// went past it.
			ic.performContextMenuAction(android.R.id.paste);
			syncEngine();
		}
	}

	public void copySelection() {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null && !isInputFlagSet()) {
			// Copy changes no text, so no resync is needed.
			ic.performContextMenuAction(android.R.id.copy);
		}
	}

	public void cutSelection() {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null && !isInputFlagSet()) {
			ic.performContextMenuAction(android.R.id.cut);
			syncEngine();
		}
	}

	/** Select mode of the clipboard panel is on: from here the arrows extend the selection. */
	public void extendSelection() {
	}

	/** The clipboard panel's arrows; held is true once a held arrow repeats for a while. */
	public void moveCursorLeft(boolean held) {
		moveCursorBy(-1);
	}

	public void moveCursorRight(boolean held) {
		moveCursorBy(1);
	}

	/**
	 * Moves the cursor one char; in select mode the selection's moving end goes, and else a
	 * selection closes to its edge on that side.
	 */
	private void moveCursorBy(int step) {
		InputConnection ic = getCurrentInputConnection();
		ExtractedText et = ic == null ? null : ic.getExtractedText(new ExtractedTextRequest(), 0);
		if (et == null || et.text == null) {
			return;
		}
		finishWord(ic);
		// Extracted selection offsets are relative to startOffset, so adding it gives editor
		// positions; length is the end of the extracted text in the same terms.
		int start = et.startOffset + et.selectionStart;
		int end = et.startOffset + et.selectionEnd;
		int length = et.startOffset + et.text.length();
		if (clipboard.selecting) {
			// Select mode keeps start as the anchor and moves the end, clamped to 0..length.
			// Example: start 4, end 4 and step -1 select 4 to 3.
			ic.setSelection(start, Math.max(0, Math.min(length, end + step)));
		} else {
			// A selection closes to its edge on the arrow's side; otherwise the cursor steps.
			// Example: 2 to 7 with step 1 gives 7, and a cursor at 5 with step -1 gives 4.
			int pos = start != end ? (step < 0 ? Math.min(start, end) : Math.max(start, end)) : end + step;
			pos = Math.max(0, Math.min(length, pos));
			ic.setSelection(pos, pos);
		}
		syncEngine();
	}

	public void moveCursorUp() {
		sendArrow(KeyEvent.KEYCODE_DPAD_UP);
	}

	/** The clipboard panel's delete: the selected text, else the char before the cursor. */
	public void moveCursorVertical(boolean held) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			handleDelete(ic);
			syncEngine();
		}
	}

	/** An arrow key; with the clipboard panel's select mode on, shift is held around it. */
	private void sendArrow(int keyCode) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}
		finishWord(ic);
		boolean select = clipboard.selecting;
		if (select) {
			// Holding shift down around an arrow whose events carry META_SHIFT_ON lets the editor
			// extend the selection, as a hardware keyboard would.
			sendKey(ic, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.META_SHIFT_ON);
		}
		int meta = select ? KeyEvent.META_SHIFT_ON : 0;
		sendKey(ic, KeyEvent.ACTION_DOWN, keyCode, meta);
		sendKey(ic, KeyEvent.ACTION_UP, keyCode, meta);
		if (select) {
			sendKey(ic, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0);
		}
		syncEngine();
	}

	private static void sendKey(InputConnection ic, int action, int keyCode, int meta) {
		// Down time and event time are the same instant and the repeat count is 0, so each event
		// reads as a fresh press.
		long now = SystemClock.uptimeMillis();
		ic.sendKeyEvent(new KeyEvent(now, now, action, keyCode, 0, meta));
	}

	// the clipboard panel's held keys (PollHandler): left, right, delete, up, down
	public void setLeftPressed(boolean held) {
		moveCursorLeft(held);
	}

	public void setUpPressed(boolean held) {
		moveCursorRight(held);
	}

	public void setDownPressed(boolean held) {
		moveCursorVertical(held);
	}

	public void repeatPaste() {
		moveCursorUp();
	}

	public void repeatFeedback() {
		sendAltDownUpKeyEvents();
	}

	public void resetComposition() {
		finishWord(getCurrentInputConnection());
		syncEngine();
		updateSuggestions();
	}

	public void hideKeyboard() {
		requestHideSelf(0);
	}

	public void moveCursorToStart() {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			finishWord(ic);
			ic.setSelection(0, 0);
			syncEngine();
		}
	}

	public void moveCursorToEnd() {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			finishWord(ic);
			ExtractedText et = ic.getExtractedText(new ExtractedTextRequest(), 0);
			// With no extracted text, the cursor goes to 0.
			int end = et == null || et.text == null ? 0 : et.text.length();
			ic.setSelection(end, end);
			syncEngine();
		}
	}

	/** Deletes the word before the cursor (after it for right-to-left text). */
	public void deleteWordBackward(boolean leftToRight) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}
		finishWord(ic);
		// Only the 100 chars next to the cursor are read, so a longer word loses just that many;
		// in the right-to-left case the variable holds the text after the cursor.
		CharSequence before = leftToRight ? ic.getTextBeforeCursor(100, 0) : ic.getTextAfterCursor(100, 0);
		if (before == null) {
			return;
		}
		String s = before.toString();
		int n = s.length();
		int i = leftToRight ? n : 0;
		// Example: with "foo bar  " before the cursor, i skips the two spaces to 7, then "bar" to
		// 4, and 5 chars are deleted.
		if (leftToRight) {
			while (i > 0 && Character.isWhitespace(s.charAt(i - 1))) i--;
			while (i > 0 && !Character.isWhitespace(s.charAt(i - 1))) i--;
			ic.deleteSurroundingText(n - i, 0);
		} else {
			while (i < n && Character.isWhitespace(s.charAt(i))) i++;
			while (i < n && !Character.isWhitespace(s.charAt(i))) i++;
			// Example: with "  baz qux" after the cursor, i passes the two spaces and "baz" to 5,
			// and 5 chars after the cursor are deleted.
			ic.deleteSurroundingText(0, i);
		}
		syncEngine();
		updateSuggestions();
	}

	// ---------------------------------------------------------------- panels and menus

	public void openSettings() {
		Intent intent = new Intent(this, KPTAdaptxtIMESettings.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/** Opens the list of shortcuts. */
	public void openListSettings() {
		Intent intent = new Intent(this, KPTATRListview.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void showPrivateModeDialog() {
		boolean on = prefs.getBoolean("private_mode", false);
		// The title and message are picked by the saved private_mode value.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(on ? R.string.UI_STRING_QUICKSETTINGS_ITEMS_2_I_7003 : R.string.UI_STRING_QUICKSETTINGS_ITEMS_2_II_7003)
				.setMessage(on ? R.string.panels_private_mode_off : R.string.panels_private_mode_on)
				.setPositiveButton(android.R.string.ok, new PrivateModeToggleListener(this, prefs.edit()))
				.setNegativeButton(android.R.string.cancel, new DismissClickListener6(this)).create();
		showPopup(dialog);
	}

	/** Recording a glide shortcut, or the keyboard locked in maintenance. */
	public boolean isRecordingOrLocked() {
		// Reads only the maintanence_mode preference, under that spelling.
		return prefs.getBoolean("maintanence_mode", false);
	}

	/** Length of the text before the cursor. */
	public int getInputLength() {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return 0;
		}
		// Capped at 10000: longer text before the cursor reports 10000.
		CharSequence before = ic.getTextBeforeCursor(10000, 0);
		return before == null ? 0 : before.length();
	}

	/** Removes the accents of the text before the cursor. */
	public void applyCorrection() {
		if (alternateLayout) {
			return;
		}
		InputConnection ic = getCurrentInputConnection();
		if (ic == null) {
			return;
		}
		finishWord(ic);
		CharSequence before = ic.getTextBeforeCursor(10000, 0);
		if (before == null || before.length() == 0) {
			return;
		}
		// NFD splits an accented letter into its base letter and combining marks, which the regex
		// then deletes. Example: "café" becomes "cafe", while letters without a decomposition stay
		// as they are.
		String plain = java.text.Normalizer.normalize(before, java.text.Normalizer.Form.NFD)
				.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
		// The up to 10000 chars read are replaced in one batch, so the editor sees a single
		// change.
		ic.beginBatchEdit();
		ic.deleteSurroundingText(before.length(), 0);
		ic.commitText(plain, 1);
		ic.endBatchEdit();
		syncEngine();
	}

	public int getKeyboardThemeId() {
		try {
			// The id is stored as a string; a missing pref gives "1", and non-numeric text also
			// gives 1.
			return Integer.parseInt(prefs.getString("theme_mode", "1"));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** Loads the theme of pref theme_mode and redraws the keyboard and the strip with it. */
	public void applyTheme() {
		// A fresh theme object is pushed to every holder; suggestionView is set whenever
		// candidateContainer is, since both come from onCreateCandidatesView.
		theme = new KPTAdaptxtTheme(this, getKeyboardThemeId(), themes);
		switcher.setTheme(theme);
		clipboard.setTheme(theme);
		if (inputView != null) {
			inputView.setTheme(theme);
			inputView.reloadTheme();
		}
		if (candidateContainer != null) {
			candidateContainer.setTheme(theme);
			suggestionView.setTheme(theme);
			candidateContainer.refreshTheme();
		}
	}

	public void refreshViews() {
		if (inputView != null && editorInfo != null) {
			// Needs both a keyboard view and a field; otherwise only the strip refreshes.
			switcher.switchKeyboard(keyboardTypeFor(editorInfo), editorInfo.imeOptions, false);
			inputView.redraw();
		}
		if (candidateContainer != null) {
			candidateContainer.refresh();
		}
	}

	/** Opens the account manager, which posts the text once Facebook is signed in. */
	public void sendToFacebook(String text) {
		openAccountManager("mpostfbdata", text);
	}

	public void sendToTwitter(String text) {
		openAccountManager("mposttwitterdata", text);
	}

	private void openAccountManager(String extra, String text) {
		Intent intent = new Intent(this, com.priroto.adaptxt.premium.settings.KPTSocialAccountManagerActivity.class);
		// The extra's name tells the activity which service to post to, and the text is its value.
		intent.putExtra(extra, text);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void showPopup(Dialog dialog) {
		// Only one popup is shown at a time: a popup already showing is dismissed before this one
		// takes its place.
		closeKeyboardPopup();
		popupDialog = dialog;
		dialog.setOnDismissListener(new ImeDismissListener(this));
		onKeyboardWindow(dialog).show();
	}

	/** A dialog of the keyboard goes on the keyboard's window (the service has none of its own). */
	private Dialog onKeyboardWindow(Dialog dialog) {
		// An attached dialog needs its parent's window token; before the keyboard window exists,
		// the dialog is returned unchanged.
		if (inputView != null && inputView.getWindowToken() != null) {
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.token = inputView.getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			dialog.getWindow().setAttributes(lp);
		}
		return dialog;
	}

	/**
	 * A menu of the keyboard (held xi: options, held Enter: share) as its popup dialog, with Cancel.
	 * A row leaves the menu open unless its listener closes it (a share row without a network).
	 */
	private void showMenu(MenuItem2[] items, final DialogInterface.OnClickListener listener) {
		// The adapter gets no click listener, and the list's item listener is replaced below, so a
		// tap calls the given listener with the menu and the row position, and the dialog stays
		// open unless that listener closes it.
		final AlertDialog menu = new AlertDialog.Builder(this)
				.setAdapter(new DialogItemAdapter(this, this, R.layout.select_dialog_item, R.id.select_dialog_item_textview,
						items, getResources().getColor(R.color.key_text), items), null)
				.setNegativeButton(android.R.string.cancel, new ImeDismissClickListener(this)).create();
		menu.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onClick(menu, position);
			}
		});
		showPopup(menu);
	}

	/** The dictionary languages, to pick the typing language. */
	private Dialog buildLanguageDialog() {
		final String[] names = languageManager.getDisplayNames();
		if (names.length == 0) {
			// No languages means no dialog, so getCandidateManager then returns null.
			return null;
		}
		return onKeyboardWindow(new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// Choosing a language updates the session, Korean mode and the hardware labels,
				// then redraws the field's keyboard.
				languageManager.setSelectedIndex(which);
				switcher.setInputSession(languageManager);
				followLanguage();
				refreshViews();
			}
		}).create());
	}

	// ---------------------------------------------------------------- statics used by the lifted listeners

	public static InputConnection getInputConnection(KPTAdaptxtIME ime) {
		return ime.getCurrentInputConnection();
	}

	public static Dialog getPopupDialog(KPTAdaptxtIME ime) {
		return ime.popupDialog;
	}

	public static SharedPreferences getPreferences(KPTAdaptxtIME ime) {
		return ime.prefs;
	}

	public static void setPreferences(KPTAdaptxtIME ime, SharedPreferences prefs) {
		ime.prefs = prefs;
	}

	public static KPTAdaptxtTheme getKeyboardTheme(KPTAdaptxtIME ime) {
		return ime.theme;
	}

	/**
	 * A new wrapper on each call, bound to whatever engine the service holds at that moment.
	 */
	public static ExternalDictionaries getDictionaryManager(KPTAdaptxtIME ime) {
		return new ExternalDictionaries(ime.engine);
	}

	public static SuggestStrip getCandidatesController(KPTAdaptxtIME ime) {
		return ime.candidateContainer;
	}

	public static SuggestStrip getCandidatesHolder(KPTAdaptxtIME ime) {
		return ime.candidateContainer;
	}

	/** The language chooser of the IME menu (null when no language is loaded). */
	public static Dialog getCandidateManager(KPTAdaptxtIME ime) {
		return ime.buildLanguageDialog();
	}

	public static CoreEngine getSuggestionEngine(KPTAdaptxtIME ime) {
		return ime.engine;
	}

	public static boolean isPrivateSession(KPTAdaptxtIME ime) {
		return ime.privateSession;
	}

	public static boolean isLeftToRight(KPTAdaptxtIME ime) {
		return !KeyboardView2.rightToLeft;
	}

	public static void setTapCount(KPTAdaptxtIME ime, int count) {
		ime.tapCount = count;
	}

	/** A candidate posted with message 0: arg1 is its position in the strip plus one. */
	public static void handleCandidateTap(KPTAdaptxtIME ime, int candidate) {
		// Example: candidate 1 commits the first suggestion; 0, or a number past the end of the
		// list, does nothing.
		int index = candidate - 1;
		if (index >= 0 && index < ime.suggestions.size()) {
			ime.commitSuggestion(index, ime.suggestions.get(index));
		}
	}

	public static void callResetComposing(KPTAdaptxtIME ime) {
		ime.finishWord(ime.getCurrentInputConnection());
	}

	public static void updateCandidatesView(KPTAdaptxtIME ime, boolean show, boolean force) {
		ime.showCandidates(show);
		ime.updateSuggestions();
	}

	/** Re-reads the editor's text into the engine and the word at the cursor (batch edit around it by the caller). */
	public static void bindInputConnection(KPTAdaptxtIME ime, InputConnection ic) {
		ime.composing.setLength(0);
		// The word is rebuilt from at most 48 chars before the cursor by walking back over letters
		// and digits. Example: "say hello" gives start 4 and composing "hello", while text ending
		// in a space gives an empty word.
		CharSequence before = ic.getTextBeforeCursor(48, 0);
		int start = before == null ? 0 : before.length();
		while (start > 0 && Character.isLetterOrDigit(before.charAt(start - 1))) {
			start--;
		}
		// A null read leaves start at 0 and the word empty.
		if (before != null) {
			ime.composing.append(before, start, before.length());
		}
		ime.syncEngine();
		ime.updateSuggestions();
	}

	public static void callRefreshLayout(KPTAdaptxtIME ime) {
		ime.refreshViews();
	}

	public static void callUpdateCandidates(KPTAdaptxtIME ime) {
		ime.updateSuggestions();
	}

	/** Display names of the loaded dictionary languages, or null when the keyboard is not running. */
	public static String[] getLanguageList() {
		return running == null ? null : running.languageManager.getDisplayNames();
	}

	/**
	 * Set in the instance initializer, so it always points at the most recently constructed
	 * service.
	 */
	private static KPTAdaptxtIME running;

	{
		running = this;
	}

	/** The dictionaries installed from external storage, which go when the storage goes. */
	public static class ExternalDictionaries {
		private final CoreEngine engine;

		ExternalDictionaries(CoreEngine engine) {
			this.engine = engine;
		}

		public ArrayList<String> getExternalDictionaries() {
			ArrayList<String> names = new ArrayList<String>();
			DictionaryInfo[] dicts = engine == null ? null : engine.getDictionaries();
			// A dictionary counts as external when its file path begins with the absolute path of
			// the external storage directory.
			String external = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
			for (int i = 0; dicts != null && i < dicts.length; i++) {
				String file = dicts[i].getDictFileName();
				if (file != null && file.startsWith(external)) {
					names.add(file);
				}
			}
			return names;
		}

		public void removeDictionary(String fileName) {
			DictionaryInfo[] dicts = engine == null ? null : engine.getDictionaries();
			for (int i = 0; dicts != null && i < dicts.length; i++) {
				// Every dictionary with this exact file name is removed, not only the first.
				if (fileName.equals(dicts[i].getDictFileName())) {
					engine.removeComponent(dicts[i].getComponentId(), dicts[i]);
				}
			}
		}
	}
}
