/*
 * Extends Keyboard with SpacebarKey keys, remembering the comma, mode and enter keys by their
 * first code and the indexes of the space and shift keys. Shift is tracked in shiftState on the
 * key chosen by selectKey, falling back to Keyboard's own handling when none is chosen. The enter
 * label follows the editor action in the dictionary locale, and setCommaPeriod switches the comma
 * key's code. setLocaleSource must run before updateEnterLabel or handleShift, since both read it.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.inputmethod.EditorInfo;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

import java.util.List;
import java.util.Locale;

public class SpacebarKeyboard extends Keyboard {

	/**
	 * Static, so every instance shares the value last read in a constructor.
	 */
	static int spacebarCorrection;
	private Candidate spaceKey, enterKey, modeKey, commaKey, currentKey;
	private int spaceKeyIndex = -1;
	public static boolean sLayoutFlag = false;

	private int shiftKeyIndex = 1;
	private static final int SHIFT_LOCKED = 2;
	/**
	 * 0 means unshifted, 1 shifted without lock, SHIFT_LOCKED locked; only setShifted and
	 * handleShift change it.
	 */
	private int shiftState = 0;

	private CharSequence spaceLabel;
	private boolean isQwerty;
	private boolean periodEnabled, commaEnabled;
	private Locale currentLocale;
	private DictionaryLanguageManager localeSource;
	private Context appContext;
	private boolean sticky;

	public SpacebarKeyboard(Context context, int layoutTemplateResId,
			int width, boolean isPortrait, boolean isMultiTouchSupported, KPTAdaptxtTheme adaptxtTheme) {
		super(context, layoutTemplateResId, width, isPortrait, 0,
				isMultiTouchSupported);

		Resources res = context.getResources();
		appContext = context;
		spacebarCorrection = res
				.getDimensionPixelOffset(R.dimen.spacebar_vertical_correction_dk_fk);

			isQwerty = (layoutTemplateResId == R.xml.kbd_qwerty_fk);
			// Indexes are looked up in the keys present after the superclass constructor and are
			// -1 when no key has that code.
			spaceKeyIndex = findKeyIndex(32);
			shiftKeyIndex = findKeyIndex(1);


	}

	@Override
	protected Candidate createKey(Resources res, Row parent, int x, int y,
			XmlResourceParser parser, int defaultWidth, int defaultHeight) {

		Candidate key = new SpacebarKey(res, parent, x, y, parser,
				defaultWidth, defaultHeight);
		// Only the first code of each key is checked, and a later key with the same code replaces
		// the earlier one.
		switch (key.codes[0]) {
		case -103:
			commaKey = key;
			break;
		case 1:
			modeKey = key;
			break;
		case 10:
			enterKey = key;
			break;
		default:
			break;
		}
		return key;
	}

	void updateEnterLabel(Resources res, int action, int specialAction) {
		if (enterKey != null) {
			Resources resources = appContext.getResources();
			Configuration configuration = resources.getConfiguration();
			// The app's configuration locale is swapped to the dictionary's current locale so the
			// label strings resolve in the typing language, then restored afterwards; skipping the
			// restore would leave the whole app context on that locale.
			Locale saveLocale = configuration.locale;
			configuration.locale = localeSource.getCurrentLocale();
			resources.updateConfiguration(configuration, null);

			enterKey.popupLabel = null;
			enterKey.popupResourceId = 0;
			enterKey.popupKeyboard = null;

			// Action bits plus the no-enter-action flag; a set flag falls through to the default label
			switch (0x400000ff & specialAction) {
			case EditorInfo.IME_ACTION_GO:
				enterKey.label = appContext.getResources().getString(
						R.string.icontext_enter_go);
				enterKey.outputText = null;
				break;
			case EditorInfo.IME_ACTION_NEXT:
				enterKey.label = appContext.getResources().getString(
						R.string.icontext_enter_next);
				enterKey.outputText = null;
				break;
			case EditorInfo.IME_ACTION_DONE:
				enterKey.label = appContext.getResources().getString(
						R.string.icontext_enter_done);
				enterKey.outputText = null;
				break;
			case EditorInfo.IME_ACTION_SEARCH:
				enterKey.label = appContext.getResources().getString(
						R.string.icontext_enter_search);
				enterKey.outputText = null;
				break;
			case EditorInfo.IME_ACTION_SEND:
				enterKey.label = appContext.getResources().getString(
						R.string.icontext_enter_send);
				enterKey.outputText = null;
				break;
			// Besides flagged actions, IME_ACTION_UNSPECIFIED, IME_ACTION_NONE and
			// IME_ACTION_PREVIOUS also land here.
			default:
				enterKey.label = appContext.getResources().getString(
						R.string.icontext_enter_default);
				enterKey.outputText = null;
			}
			configuration.locale = saveLocale;
			resources.updateConfiguration(configuration, null);
			if (enterKey.icon != null)
				enterKey.icon.setBounds(0, 0,
						enterKey.icon.getIntrinsicWidth(),
						enterKey.icon.getIntrinsicHeight());
		}
	}

	/**
	 * Takes the key at the superclass's shift index as the shift key; an out-of-range index leaves
	 * the previous currentKey in place.
	 */
	void selectKey() {

		int index = getShiftIndex();
		if (index < 0 || getKeys().size() <= index)
			return;

		currentKey = getKeys().get(index);
		if (currentKey != null && currentKey instanceof SpacebarKey) {
			((SpacebarKey) currentKey).select();
		}
	}

	/**
	 * Returns false and changes nothing until selectKey has chosen a key; unlocking leaves state
	 * 1, still shifted, not 0.
	 */
	public boolean setShifted(boolean shiftLocked) {
		if (currentKey == null) {
			return false;
		} else {
			if (shiftLocked) {
				currentKey.on = true;
				shiftState = SHIFT_LOCKED;
			} else {
				currentKey.on = false;
				shiftState = 1;
			}
		}
		return true;
	}

	public int getShiftState() {
		return shiftState;
	}

	boolean isShiftLocked() {
		return shiftState == SHIFT_LOCKED;
	}

	@Override
	public boolean handleShift(boolean needTurnOff) {
		boolean needKeyboardRefresh = false;
		// localeSource is read before the currentKey check, so it must be set even when the
		// superclass path is taken.
		String tag = localeSource.getHyphenatedTag();
		if (currentKey != null) {
			// For these language tags shift is always cleared and true is returned, whatever
			// needTurnOff is.
			if (tag.equals("ar-EG") || tag.equals("fa-IR")
							|| tag.equals("he-IL") || tag.equals("hi-IN")
							|| tag.equals("mr-IN") || tag.equals("ur-PK")
							|| tag.equals("bn-IN") || tag.equals("kn-IN")
							|| tag.equals("ml-IN") || tag.equals("ta-IN") || tag
								.equals("te-IN")) {
				if (shiftState == 0)
					needKeyboardRefresh = true;
				currentKey.on = false;
				shiftState = 0;
				return true;
			}
			else {
				// Traced with needTurnOff true: from state 0 the state becomes 1 and true is
				// returned; from 1 it stays 1 and false is returned; from SHIFT_LOCKED it stays
				// locked and true is returned. With needTurnOff false any state resets to 0,
				// returning whether it was nonzero.
				if (!needTurnOff) {
					needKeyboardRefresh = (shiftState != 0);
					shiftState = 0;
					currentKey.on = false;
				} else if (shiftState == 0) {
					needKeyboardRefresh = (shiftState == 0);
					shiftState = 1;
				} else if (shiftState == SHIFT_LOCKED) {
					currentKey.on = true;
					shiftState = SHIFT_LOCKED;
					needKeyboardRefresh = true;
				}

				return needKeyboardRefresh;
			}
		} else
			return super.handleShift(needTurnOff);
	}

	@Override
	public boolean isShifted() {
		if (currentKey != null)
			return shiftState != 0;
		else
			return super.isShifted();
	}

	public void setCommaPeriod(boolean commaPrio, boolean periodPrio) {

		commaEnabled = commaPrio;
		periodEnabled = periodPrio;

		updateCommaKey();
	}

	private void updateCommaKey() {

		if (commaKey == null) {
			return;
		}
		if (spaceKey != null && isQwerty) {
			spaceKey.previewIcon = null;
			spaceKey.icon = null;
			spaceKey.outputText = spaceLabel;
		}

		// Only with both flags set does the key send code -102 with no text; otherwise it types a
		// comma and loses its icons.
		if (commaEnabled && periodEnabled) {
			commaKey.codes = new int[] { -102 };
			commaKey.outputText = null;

		} else {
			commaKey.outputText = ",";
			commaKey.codes = new int[] { 44 };
			commaKey.previewIcon = null;
			commaKey.icon = null;

		}
	}

	@Override
	public boolean isSticky() {
		return sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public DictionaryLanguageManager getLocaleSource() {
		return localeSource;
	}

	public void setLocaleSource(DictionaryLanguageManager locSource) {
		localeSource = locSource;
		Locale locale = null;
		// With no languages the locale is null, so currentLocale is cleared.
		if (localeSource.getLanguageCount() > 0) {
			locale = localeSource.getCurrentLocale();
		}
		if (currentLocale != null && currentLocale.equals(locale)) {
			return;
		}
		currentLocale = locale;

	}

	class SpacebarKey extends Candidate {

		public SpacebarKey(Resources res, Keyboard.Row parent, int x, int y,
				XmlResourceParser parser, int height1, int height2) {
			super(res, parent, x, y, parser, height1, height2);

			// An empty popup label also drops the popup resource.
			if (popupLabel != null && popupLabel.length() == 0) {
				popupResourceId = 0;
			}
		}

		/** Makes this (shift) key lockable. */
		void select() {
			// Writes the enclosing keyboard's sticky field, which isSticky then reports as true.
			sticky = true;
		}
	}

	public int getSpaceKeyIndex() {
		return spaceKeyIndex;
	}

	public Candidate getModeKey() {
		return modeKey;
	}

	public int getShiftKeyIndex() {
		return shiftKeyIndex;
	}

	/**
	 * Linear scan returning the index of the first key whose first code matches, or -1 if none
	 * does.
	 */
	private int findKeyIndex(int keycode) {
		int keyindex = -1;

		List<Candidate> keyList = getKeys();
		int len = keyList.size();
		for (int i = 0; i < len; i++) {
			int index = keyList.get(i).codes[0];
			if (index == keycode) {
				keyindex = i;
				break;
			}
		}
		return keyindex;
	}

}
