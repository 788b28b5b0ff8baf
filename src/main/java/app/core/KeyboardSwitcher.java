/*
 * Chooses, builds and installs the soft keyboard layout for an input method, either on a main view
 * (hostView) or on a secondary view. Callers pass a numeric keyboard type, and applyKeyboard turns
 * it into a KeyboardSpec through resolveSpec. resolveSpec picks one of three builders from
 * preferences, orientation and static IME flags, then buildKeyboard inflates the result under the
 * input locale and the view receives it. Shift state, symbols visibility, the current spec and a
 * small phone input state machine live in fields that the editor callbacks (onStartInput,
 * onRestartInput, onCharTyped) read and change. setTheme must be called before the first layout is
 * built, since the background is read from the theme.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One instance serves either the input method service (first constructor) or a settings activity
 * (second). All state is per instance except the three public static fields below, which other
 * classes read.
 */
public class KeyboardSwitcher {

    Context context;

    private DictionaryLanguageManager inputSession;
    /**
     * Last type handed to applyKeyboard, after switchKeyboard has mapped type 2 to 1;
     * setShiftState and onRestartInput rebuild with it.
     */
    public int keyboardType;
    /**
     * The stored shift state. Changing either flag through setShiftState empties keyboardCache,
     * and isShiftLockChanged compares its argument with shiftLocked only while shiftOn is set.
     */
    private boolean shiftOn, shiftLocked;
    KeyboardView2 hostView;
    /**
     * windowWidth is the last width seen by onWidthChanged and starts at 0, so the first call
     * counts as a change unless the width is 0.
     */
    private int keyboardOption, windowWidth;
    /**
     * Null when built from an Activity; onWidthChanged then falls back to the display width.
     */
    InputMethodService imeService;
    /**
     * True when the current orientation's layout preference is "0"; it is updated only when a
     * non-symbols layout is resolved.
     */
    private boolean defaultLayout;
    /**
     * Holds one of the KIND_ constants below, set by resolveSpec, its builders and onStartInput;
     * isAlphaKeyboard reads it.
     */
    private int keyboardKind;

    /**
     * When set, every newly applied keyboard starts shifted, whatever its own shift lock says.
     */
    private boolean forceShift;

    /**
     * Strings of the symbol page last loaded by loadSymbolPage, held statically so other classes
     * can read them.
     */
    public static String symbolPageItems[];
    /**
     * Row ids chosen by buildPhoneSpecWithRows for the current phone layout. resolveSpec clears
     * the list on each non-symbols resolve, so a symbols resolve leaves the previous rows in
     * place.
     */
    public static ArrayList<Integer> phoneRowIds = new ArrayList<Integer>();
    /**
     * Raised while a symbol page is being loaded or toggled. It is lowered by the non-symbols
     * branch of resolveSpec and by the secondary-view path of applyKeyboard.
     */
    public static boolean layoutBusy = false;

    /**
     * Values of phoneMode reported by getPhoneMode. Only buildPhoneSpecWithRows and the type-22
     * symbols branch of resolveSpec assign it.
     */
    private static final int PHONE_MODE_ALPHA = 0;
    private static final int PHONE_MODE_SYMBOLS = 1;
    private static final int PHONE_MODE_SYMBOLS_SHIFT = 2;

    private int phoneMode;
    /**
     * Read by the phone-layout builders, which return null for any value other than 0.
     */
    private int phoneSubState = 0;
    /**
     * State for onCharTyped. At 0 it does nothing, at 1 it waits for a non-space character, and at
     * 2 a space or newline makes it report true.
     */
    private int phoneInputState = 0;

    /**
     * True when the layout was last opened through switchKeyboard with type 2; onRestartInput uses
     * it to choose lastInputKind.
     */
    private boolean phoneTypeFlag;
    /**
     * True only while the number layout (type 3) from a non-symbols resolve is showing; each
     * builder resets it at its start.
     */
    private boolean phoneRowActive;

    /**
     * Keyed by KeyboardSpec, whose equality ignores showHints. Cleared on width change, shift
     * change and refresh, and written by buildKeyboard on every build.
     */
    private Map<KeyboardSpec, SpacebarKeyboard> keyboardCache;

    private KPTAdaptxtTheme theme;
    private KeyboardView secondaryView;
    /**
     * Spec of the keyboard last installed on a view. onStartInput compares it with the symbol
     * specs, so a keyboard must have been applied before that is called.
     */
    private KeyboardSpec currentSpec;
    /**
     * The two symbol-page specs. onStartInput and showSymbolsKeyboard rebuild them with the
     * field's action mode so they can be matched against currentSpec.
     */
    private KeyboardSpec symbolShiftSpec, symbolSpec;


    private SharedPreferences prefs;
    /**
     * Recomputed from preferences before each use: true when the hide preference is on or
     * autocorrection is off.
     */
    private boolean hideXiKey;

    private int actionModeId;

    /**
     * Whether the last applied layout was requested in symbols mode.
     */
    public boolean symbolsVisible;
    /**
     * Index 0 to 5 into the six symbols_page arrays; loadLabels resets it to 0.
     */
    private int symbolPageIndex = 0;
    /**
     * When set, buildKeyboard inflates under en_US instead of the input locale; loadSymbolPage and
     * loadLabels do not read it.
     */
    public boolean englishOnly;
    /**
     * Label strings that loadLabels reads under the input locale.
     */
    public String symbolHint;
    public String symbolLabel;
    public String alphaLabel;
    /**
     * Captured from the input session in setInputSession and used as the resource locale while
     * building layouts and loading labels.
     */
    private Locale inputLocale;

    // Kinds of keyboard that the last resolved layout belongs to; 0 and 3 are alphabetic.
    private final static int KIND_PHONE = 0;
    private final static int KIND_PHONE_SYMBOLS = 1;
    private final static int KIND_PHONE_SYMBOLS_SHIFT = 2;
    private final static int KIND_QWERTY = 3;
    private final static int KIND_SYMBOLS = 4;
    private final static int KIND_SYMBOLS_SHIFT = 5;
    private final static int KIND_NUMBER = 6;
    private final static int KIND_NUMBER_SYMBOLS = 7;

    /**
     * Set to 1 or 2 by onStartInput, showSymbolsKeyboard and onRestartInput, and read through
     * getLastInputKind.
     */
    private int lastInputKind = 0;

    /**
     * Service constructor: the width later comes from the service's getMaxWidth. Both symbol specs
     * start unshifted with mode 0 until onStartInput or showSymbolsKeyboard rebuild them.
     */
    public KeyboardSwitcher(Context context, InputMethodService svc) {
        this.context = context;
        keyboardCache = new HashMap<KeyboardSpec, SpacebarKeyboard>();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        symbolSpec = new KeyboardSpec(R.xml.kbd_symbols_fk, false);
        symbolShiftSpec = new KeyboardSpec(R.xml.kbd_symbols_shift_fk, false);
        imeService = svc;
    }

    /**
     * Settings constructor: imeService stays null, so onWidthChanged reads the width from the
     * display metrics.
     */
    public KeyboardSwitcher(Activity settings) {
        context = settings;
        keyboardCache = new HashMap<KeyboardSpec, SpacebarKeyboard>();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        symbolSpec = new KeyboardSpec(R.xml.kbd_symbols_fk, false);
        symbolShiftSpec = new KeyboardSpec(R.xml.kbd_symbols_shift_fk, false);
    }


    /**
     * The session must be non-null, because its locale is read at once. loadLabels then reloads
     * the label strings in that locale and resets the symbol page to the first one.
     */
    public void setInputSession(DictionaryLanguageManager input) {
        inputSession = input;
        inputLocale = inputSession.getCurrentLocale();
        loadLabels();
    }

    public void setHostView(KeyboardView2 view) {
        hostView = view;
    }

    /**
     * The cache is emptied on every call, even when the width is unchanged; the symbol specs are
     * rebuilt only when the width differs. The rebuilt specs are unshifted with mode 0, and their
     * showHints is shiftOn && !shiftLocked: true for a one-shot shift, false once the shift is
     * locked.
     */
    public void onWidthChanged() {
        keyboardCache.clear();
        int width;
        if (imeService == null) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        } else {
            width = imeService.getMaxWidth();
        }
        if (width == windowWidth) {
            return;
        }
        windowWidth = width;
        symbolSpec = new KeyboardSpec(
                R.xml.kbd_symbols_fk,
                shiftOn && !shiftLocked);
        symbolShiftSpec = new KeyboardSpec(
                R.xml.kbd_symbols_shift_fk,
                shiftOn && !shiftLocked);
    }


    /**
     * Any change to either flag empties the cache, then the current layout is applied again with
     * the stored type, option and symbols mode. The host view wins over the secondary view, and
     * with neither set only the flags change. applyKeyboard calls back here only when its shift
     * argument differs, and this call passes shiftOn, so the recursion stops after one level.
     */
    public void setShiftState(boolean on, boolean locked) {
        if (on != shiftOn || locked != shiftLocked) {
            keyboardCache.clear(); // shift state is set on cached keyboards
        }
        shiftOn = on;
        shiftLocked = locked;
        if (hostView != null) {
            applyKeyboard(keyboardType, keyboardOption, shiftOn, symbolsVisible, hostView.isDisplayHints());
        } else if (secondaryView != null) {
            applyKeyboard(keyboardType, keyboardOption, shiftOn, symbolsVisible, secondaryView.shouldDisplayHints());
        }
    }

    /**
     * Builds the current layout again (after the language, theme or view changed).
     */
    public void refresh() {
        keyboardCache.clear();
        setShiftState(shiftOn, shiftLocked);
    }

    /**
     * Callers pass a symbols flag here: resolveSpec its symbolsMode, buildKeyboard whether the
     * layout is the symbols XML. Example: shiftOn true, shiftLocked false and argument true gives
     * true; the same with shiftLocked true gives false; shiftOn false always gives false.
     */
    boolean isShiftLockChanged(boolean displayHints) {
        return shiftOn && displayHints != shiftLocked;
    }

    /**
     * phoneTypeFlag remembers a type-2 request for onRestartInput. Every call resets the phone
     * input state to 0 and passes false for hints.
     */
    public void switchKeyboard(int type, int option, boolean shiftMode) {
        phoneInputState = 0;
        phoneTypeFlag = (type == 2);
        // type 2 opens the text keyboard in symbols mode
        applyKeyboard(type == 2 ? 1 : type,
                option, shiftMode, phoneTypeFlag, false);

    }

    /**
     * Only one view is served: the host view when set, otherwise the secondary view, otherwise
     * nothing happens. The host path resolves the spec from type, option and symbols mode. The
     * secondary path ignores those and always shows the shifted normal QWERTY layout.
     */
    void applyKeyboard(int type, int option, boolean shiftmode, boolean symbolsMode, boolean displayHints) {

        if (hostView != null) {
            keyboardType = type;
            keyboardOption = option;

            // If the requested shift differs from the stored one, the layout is first reapplied
            // with the stored shift. That nested call already sees the new type and option but
            // still the previous symbolsVisible, since that is assigned below.
            if (shiftmode != shiftOn) {
                setShiftState(shiftOn, shiftLocked);
            }

            symbolsVisible = symbolsMode;

            KeyboardSpec spec = resolveSpec(type, option, symbolsMode);

            SpacebarKeyboard keyboard = buildKeyboard(spec, false);

            // Number (3) and phone-symbols (22) keyboards are also handed to the view through
            // their own setters, in addition to setKeyboard below.
            if (type == 3) {
                hostView.setPhoneKeyboard(keyboard);
            } else if (type == 22) {
                hostView.setPhoneSymbolsKeyboard(keyboard);
            }

            currentSpec = spec;
            hostView.setKeyboard(keyboard);
            // Shift, hint handling and the enter label are set after the view takes the keyboard;
            // forceShift overrides the keyboard's own lock.
            keyboard.setShifted(forceShift || keyboard.isShiftLocked());
            keyboard.handleShift(displayHints);
            keyboard.updateEnterLabel(context.getResources(), keyboardType, option);


        } else if (secondaryView != null) {
            // The secondary path clears the IME's static caps lock flag on each apply.
            KPTAdaptxtIME.capsLockOn = false;

            keyboardType = type;
            keyboardOption = option;
            if (shiftmode != shiftOn) {
                setShiftState(shiftOn, shiftLocked);
            }
            symbolsVisible = symbolsMode;
            layoutBusy = false;
            KeyboardSpec spec = qwertySpec();
            SpacebarKeyboard keyboard = buildKeyboard(spec, true);
            currentSpec = spec;

            secondaryView.setKeyboard(keyboard);
            keyboard.setShifted(forceShift || keyboard.isShiftLocked());
            keyboard.handleShift(displayHints);
            keyboard.updateEnterLabel(context.getResources(), keyboardType, option);

        }
    }

    /**
     * Always inflates a new keyboard; the cache entry for the spec is overwritten and that same
     * instance is returned. The resource configuration's locale is switched for the inflation and
     * restored afterward, so locale-qualified resources resolve in the input language, or in en_US
     * when englishOnly is set.
     */
    private SpacebarKeyboard buildKeyboard(KeyboardSpec spec, boolean secondary) {

        updateBackground();

        Resources resources = context.getResources();
        Configuration conf = resources.getConfiguration();
        Locale saveLocale = conf.locale;
        if (englishOnly) {
            conf.locale = new Locale("en", "US");
        } else {
            conf.locale = inputLocale;
        }
        resources.updateConfiguration(conf, null);

        SpacebarKeyboard keyboard = new SpacebarKeyboard(context, spec.layoutRes, spec.modeId,
                false, secondary, theme);
        // The comma and period keys get the isShiftLockChanged result for the symbols XML, plus
        // the raw shift flag.
        keyboard.setCommaPeriod(isShiftLockChanged(spec.layoutRes == R.xml.kbd_symbols_fk), shiftOn);
        keyboard.setLocaleSource(inputSession);

        // Specs marked shifted get selectKey on the new keyboard; specs from the two-argument
        // constructor are never shifted.
        if (spec.shifted) {
            keyboard.selectKey();
        }

        keyboardCache.put(spec, keyboard);
        conf.locale = saveLocale;
        resources.updateConfiguration(conf, null);
        return keyboardCache.get(spec);
    }

    /**
     * theme must already be set through setTheme, because it is dereferenced here. Only the host
     * view distinguishes landscape; the secondary view always gets the portrait background.
     */
    private void updateBackground() {

        if (hostView != null) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hostView.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.landscapeBackgroundId));
            } else {
                hostView.setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.backgroundId));
            }
        } else if (secondaryView != null) {
            secondaryView.setBackgroundDrawable(theme
                    .getThemeResources().getDrawable(theme.backgroundId));
        }
    }

    /**
     * Fixed spec for the secondary view: shifted, normal-mode QWERTY with hints on.
     */
    private KeyboardSpec qwertySpec() {
        return new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_normal, true, true);
    }

    /**
     * Symbols mode is settled here directly; otherwise the orientation's layout preference picks
     * the builder. Example: portrait with layout_portrait "0" and koreanMode off goes to
     * buildBasicPhoneSpec, while any other stored value goes to buildPhoneSpecWithRows, which
     * assembles phone rows.
     */
    private KeyboardSpec resolveSpec(int type, int option, boolean symbolsMode) {

        // In symbols mode this is true only when shift is on but not locked; in the non-symbols
        // branch it is true only when shift is on and locked.
        boolean displayHints = isShiftLockChanged(symbolsMode);
        KeyboardSpec spec;

        if (symbolsMode) {

            // Type 22 in symbols mode gets the shifted phone symbols page and type 3 the number
            // symbols. Every other type gets the symbols XML, in URL mode for type 4.
            if (type == 22) {
                phoneMode = PHONE_MODE_SYMBOLS_SHIFT;
                keyboardKind = KIND_PHONE_SYMBOLS_SHIFT;
                return new KeyboardSpec(R.xml.kbd_phone_symbols_shifted, displayHints);
            }

            if (type == 3) {
                keyboardKind = KIND_NUMBER_SYMBOLS;
                return new KeyboardSpec(R.xml.kbd_normal_qwerty_phone_symbols_fk, displayHints);
            }
            keyboardKind = KIND_SYMBOLS;

            hideXiKey = prefs.getBoolean("hide_xi_pref", false) || !prefs.getBoolean("autocorrection", true);
            if (type == 4) {
                if (hideXiKey) {
                    spec = new KeyboardSpec(R.xml.kbd_symbols_fk, R.id.mode_url_hide_xi, true, displayHints);
                } else {
                    spec = new KeyboardSpec(R.xml.kbd_symbols_fk, R.id.mode_url, true, displayHints);
                }
            } else {
                if (hideXiKey) {
                    spec = new KeyboardSpec(R.xml.kbd_symbols_fk, R.id.mode_normal_hide_xi, true, displayHints);
                } else {
                    spec = new KeyboardSpec(R.xml.kbd_symbols_fk, R.id.mode_normal, true, displayHints);

                }
            }
            return spec;
        }

        // reading the preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        int currentOrientation = context.getResources().getConfiguration().orientation;

        // selected layout according to the orientation
        String selectedLayout = currentOrientation == Configuration.ORIENTATION_LANDSCAPE ? prefs
                .getString("layout_landscape", "0") : prefs.getString("layout_portrait", "0");

        this.defaultLayout = selectedLayout.equals("0");

        // The row list is emptied so the rows builder starts fresh, and layoutBusy is lowered for
        // any non-symbols layout.
        phoneRowIds.clear();
        layoutBusy = false;

        if (this.defaultLayout) {

            if (KPTAdaptxtIME.koreanMode) {
                return buildRichPhoneSpec(type, displayHints);
            } else {
                return buildBasicPhoneSpec(type, displayHints);
            }

        } else {
            return buildPhoneSpecWithRows(type, displayHints);
        }
    }

    /**
     * Used for the default layout in koreanMode; phone types 21 to 26 fall back to type 1. Each
     * text case uses kbd_qwerty_fk when KPTAdaptxtIME.composingEnabled is set and kbd_qwerty_shift
     * otherwise. The mode follows the field: url 4, email 5, im 6, webentry 7, password 10, each
     * with a hide_xi variant except password. keyboardKind stays QWERTY unless type 3 (number) or
     * 2 (symbols) changes it.
     */
    private KeyboardSpec buildRichPhoneSpec(int type, boolean displayHints) {
        KeyboardSpec spec;
        if (isPhoneKeyboardType(type)) {
            type = 1;
        }

        hideXiKey = prefs.getBoolean("hide_xi_pref", false) || !prefs.getBoolean("autocorrection", true);

        phoneRowActive = false;

        keyboardKind = KIND_QWERTY;
        switch (type) {

            case 1:

                if (KPTAdaptxtIME.composingEnabled) {
                    if (phoneSubState == 0) {
                        if (hideXiKey) {
                            spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_normal_hide_xi, true,
                                    displayHints);
                        } else {
                            spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_normal, true,
                                    displayHints);
                        }
                    } else {
                        return null;
                    }
                } else {
                    if (phoneSubState == 0) {
                        if (hideXiKey) {
                            spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_normal_hide_xi, true,
                                    displayHints);
                        } else {
                            spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_normal, true,
                                    displayHints);
                        }
                    } else {
                        return null;
                    }
                }
                break;
            case 3:
                spec = new KeyboardSpec(R.xml.kbd_normal_qwerty_phone_fk, displayHints);
                keyboardKind = KIND_NUMBER;
                phoneRowActive = true;
                break;

            case 2:
                spec = new KeyboardSpec(R.xml.kbd_symbols_fk, displayHints);
                keyboardKind = KIND_SYMBOLS;
                break;
            case 4:
                if (KPTAdaptxtIME.composingEnabled) {
                    if (hideXiKey) {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_url_hide_xi, true,
                                displayHints);
                    } else {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_url, true,
                                displayHints);
                    }
                } else {
                    if (hideXiKey) {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_url_hide_xi, true,
                                displayHints);
                    } else {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_url, true,
                                displayHints);

                    }
                }
                break;
            case 5:
                if (KPTAdaptxtIME.composingEnabled) {
                    if (hideXiKey) {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_email_hide_xi, true,
                                displayHints);
                    } else {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_email, true,
                                displayHints);
                    }
                } else {
                    if (hideXiKey) {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_email_hide_xi, true,
                                displayHints);
                    } else {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_email, true,
                                displayHints);
                    }
                }
                break;
            case 6:
                if (KPTAdaptxtIME.composingEnabled) {
                    if (hideXiKey) {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_im_hide_xi, true,
                                displayHints);
                    } else {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_im, true, displayHints);
                    }
                } else {
                    if (hideXiKey) {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_im_hide_xi, true,
                                displayHints);
                    } else {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_im, true, displayHints);
                    }
                }

                break;
            case 7:
                if (KPTAdaptxtIME.composingEnabled) {
                    if (hideXiKey) {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_fk,
                                R.id.mode_webentry_hide_xi, true, displayHints);
                    } else {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_webentry, true,
                                displayHints);
                    }
                } else {
                    if (hideXiKey) {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_webentry_hide_xi,
                                true, displayHints);
                    } else {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_webentry, true,
                                displayHints);
                    }
                }
                break;
            // Type 8 uses kbd_qwerty_shift whether or not composing is enabled.
            case 8:
                if (hideXiKey) {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_normal_hide_xi, true,
                            displayHints);
                } else {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_normal, true,
                            displayHints);
                }
                break;

            case 10:
                if (KPTAdaptxtIME.composingEnabled) {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_password, true, displayHints);
                } else {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_password, true,
                            displayHints);
                }
                break;

            default:
                if (KPTAdaptxtIME.composingEnabled) {
                    if (hideXiKey) {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_normal_hide_xi, true,
                                displayHints);
                    } else {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_normal, true,
                                displayHints);
                    }
                } else {
                    if (hideXiKey) {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_normal_hide_xi,
                                true, displayHints);
                    } else {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_normal, true,
                                displayHints);
                    }
                }
        }
        return spec;
    }


    /**
     * Used for the default layout outside koreanMode. It uses the same type numbering as
     * buildRichPhoneSpec, but every text type except 8 uses kbd_qwerty_fk.
     */
    private KeyboardSpec buildBasicPhoneSpec(int type, boolean displayHints) {
        if (isPhoneKeyboardType(type)) {
            type = 1;
        }
        hideXiKey = prefs.getBoolean("hide_xi_pref", false) || !prefs.getBoolean("autocorrection", true);
        KeyboardSpec spec;
        phoneRowActive = false;

        keyboardKind = KIND_QWERTY;
        switch (type) {
            case 1:
                if (phoneSubState == 0) {
                    if (hideXiKey) {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_normal_hide_xi, true, displayHints);
                    } else {
                        spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_normal, true, displayHints);
                    }
                } else {
                    return null;
                }
                break;
            case 3:
                spec = new KeyboardSpec(R.xml.kbd_normal_qwerty_phone_fk, displayHints);
                keyboardKind = KIND_NUMBER;
                phoneRowActive = true;
                break;
            case 2:
                spec = new KeyboardSpec(R.xml.kbd_symbols_fk, displayHints);
                keyboardKind = KIND_SYMBOLS;
                break;
            case 4:
                if (hideXiKey) {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_url_hide_xi, true, displayHints);
                } else {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_url, true, displayHints);
                }
                break;
            case 5:
                if (hideXiKey) {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_email_hide_xi, true, displayHints);
                } else {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_email, true, displayHints);
                }
                break;
            case 6:
                if (hideXiKey) {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_im_hide_xi, true, displayHints);
                } else {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_im, true, displayHints);
                }
                break;
            case 7:
                if (hideXiKey) {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_webentry_hide_xi, true, displayHints);
                } else {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_webentry, true, displayHints);
                }
                break;
            case 8:
                if (hideXiKey) {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_normal_hide_xi, true, displayHints);
                } else {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_shift, R.id.mode_normal, true, displayHints);
                }
                break;
            // Password fields get the password mode only when a session exists and its current
            // language is not Latin; otherwise the normal mode is used. Example: a null session
            // gives mode_normal, or its hide_xi form.
            case 10:
                if (inputSession != null && !inputSession.isCurrentLatin()) {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_password, true, displayHints);
                } else {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_fk,
                            hideXiKey ? R.id.mode_normal_hide_xi : R.id.mode_normal,
                            true, displayHints);
                }
                break;
            default:
                if (hideXiKey) {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_normal_hide_xi, true, displayHints);
                } else {
                    spec = new KeyboardSpec(R.xml.kbd_qwerty_fk, R.id.mode_normal, true, displayHints);
                }
        }
        return spec;
    }


    /**
     * Used when a non-default layout is chosen. Any type that is neither a phone type nor 3
     * becomes 21; for example, email type 5 falls back to the plain alpha rows. Alphabetic cases
     * append a first-row and a last-row id to phoneRowIds and put the type number in the spec's
     * mode field, while type 25 adds only a last row. phoneMode stays ALPHA except for type 22.
     */
    private KeyboardSpec buildPhoneSpecWithRows(int type, boolean displayHints) {
        if (!isPhoneKeyboardType(type) && type != 3) {
            // Default to alpha row case
            type = 21;
        }
        hideXiKey = prefs.getBoolean("hide_xi_pref", false) || !prefs.getBoolean("autocorrection", true);
        KeyboardSpec spec;
        phoneRowActive = false;
        phoneMode = PHONE_MODE_ALPHA;
        keyboardKind = KIND_PHONE; // assume alpha and add row

        switch (type) {
            case 21:

                if (phoneSubState == 0) {
                    if (KPTAdaptxtIME.koreanMode) {
                        phoneRowIds.add(hideXiKey ? R.id.phone_first_row_normal_no_xikey : R.id.phone_first_row_normal_xikey);
                    } else {
                        phoneRowIds.add(R.id.phone_first_row_normal);
                    }
                    // displayHints picks the last row with the voice key. URL (23) and email (24)
                    // always use a no-voice last row.
                    if (displayHints) {
                        phoneRowIds.add(hideXiKey ? R.id.phone_last_row_with_voice_hide_xi : R.id.phone_last_row_with_voice);
                    } else {
                        phoneRowIds.add(hideXiKey ? R.id.phone_last_row_no_voice_hide_xi : R.id.phone_last_row_no_voice);
                    }
                    spec = new KeyboardSpec(R.xml.kbd_phone,
                            21, true, displayHints);
                } else {
                    return null;
                }
                break;
            case 3:
                spec = new KeyboardSpec(R.xml.kbd_normal_qwerty_phone_fk, displayHints);
                keyboardKind = KIND_NUMBER;
                phoneRowActive = true;
                break;
            case 22:
                phoneMode = PHONE_MODE_SYMBOLS;
                spec = new KeyboardSpec(R.xml.kbd_phone_symbols, displayHints);
                keyboardKind = KIND_PHONE_SYMBOLS;
                break;
            case 23:

                if (KPTAdaptxtIME.koreanMode) {
                    phoneRowIds.add(hideXiKey ? R.id.phone_first_row_normal_no_xikey : R.id.phone_first_row_normal_xikey);
                } else {
                    phoneRowIds.add(R.id.phone_first_row_url);
                }

                if (hideXiKey) {
                    phoneRowIds.add(R.id.phone_last_row_no_voice_hide_xi);
                } else {
                    phoneRowIds.add(R.id.phone_last_row_no_voice);
                }
                spec = new KeyboardSpec(R.xml.kbd_phone,
                        23, true, displayHints);
                break;
            case 26:
                // Non-Latin sessions get the password last row and mode 26. Latin or missing
                // sessions get the ordinary alpha rows and mode 21.
                if (inputSession != null && !inputSession.isCurrentLatin()) {

                    if (KPTAdaptxtIME.koreanMode) {
                        phoneRowIds.add(hideXiKey ? R.id.phone_first_row_normal_no_xikey : R.id.phone_first_row_normal_xikey);
                    } else {
                        phoneRowIds.add(R.id.phone_first_row_normal);
                    }
                    phoneRowIds.add(R.id.phone_last_row_password);

                    spec = new KeyboardSpec(R.xml.kbd_phone,
                            26, true, displayHints);
                } else {
                    phoneRowIds.add(R.id.phone_first_row_normal);
                    if (displayHints) {
                        phoneRowIds.add(hideXiKey ? R.id.phone_last_row_with_voice_hide_xi : R.id.phone_last_row_with_voice);
                    } else {
                        phoneRowIds.add(hideXiKey ? R.id.phone_last_row_no_voice_hide_xi : R.id.phone_last_row_no_voice);
                    }

                    spec = new KeyboardSpec(R.xml.kbd_phone,
                            21, true, displayHints);
                }
                break;
            case 24:

                if (KPTAdaptxtIME.koreanMode) {
                    phoneRowIds.add(hideXiKey ? R.id.phone_first_row_normal_no_xikey : R.id.phone_first_row_normal_xikey);
                } else {
                    phoneRowIds.add(R.id.phone_first_row_email);
                }
                phoneRowIds.add(hideXiKey ? R.id.phone_last_row_no_voice_hide_xi : R.id.phone_last_row_no_voice);

                spec = new KeyboardSpec(R.xml.kbd_phone,
                        24, true, displayHints);
                break;

            case 25:
                if (displayHints) {
                    phoneRowIds.add(hideXiKey ? R.id.phone_last_row_with_voice_hide_xi : R.id.phone_last_row_with_voice);
                } else {
                    phoneRowIds.add(hideXiKey ? R.id.phone_last_row_no_voice_hide_xi : R.id.phone_last_row_no_voice);
                }
                // The chunjiin layout is built unshifted with hints off, whatever displayHints
                // was.
                spec = new KeyboardSpec(R.xml.kbd_phone_chunjiin,
                        25, false, false);
                break;
            default:

                if (phoneSubState == 0) {
                    phoneRowIds.add(R.id.phone_first_row_normal);
                    if (displayHints) {
                        phoneRowIds.add(hideXiKey ? R.id.phone_last_row_with_voice_hide_xi : R.id.phone_last_row_with_voice);
                    } else {
                        phoneRowIds.add(hideXiKey ? R.id.phone_last_row_no_voice_hide_xi : R.id.phone_last_row_no_voice);
                    }

                    spec = new KeyboardSpec(R.xml.kbd_phone,
                            21, true, displayHints);
                } else {
                    return null;
                }
        }
        return spec;
    }


    /**
     * Phone layout types as buildPhoneSpecWithRows handles them: 21 alpha, 22 symbols, 23 URL, 24
     * email, 25 chunjiin, 26 password.
     */
    private boolean isPhoneKeyboardType(int type) {
        return type == 21
                || type == 22
                || type == 24
                || type == 25
                || type == 23
                || type == 26;
    }


    public boolean isPhoneRowActive() {
        return phoneRowActive;
    }

    public int getPhoneMode() {
        return phoneMode;
    }

    public int getKeyboardOption() {
        return keyboardOption;
    }

    /**
     * Flips between alpha and phone symbols on the host view. From an alpha kind it applies type
     * 22 unshifted in non-symbols mode and sets the phone state to 1. From any other kind it picks
     * the alpha type from the variation, 23 for URI or 24 for email, and resets the state to 0.
     * With the default layout, types 22 to 24 resolve to normal QWERTY through the phone-type
     * fallback.
     */
    public void onKeyCodeTyped(final int variation) {

        if (hostView == null) {
            return;
        }

        if (isAlphaMode()) {
            applyKeyboard(22, keyboardOption, false, false,
                    hostView.isDisplayHints());
            phoneInputState = 1;

        } else {

            int kbdType;

            if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                kbdType = 24;
            } else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                kbdType = 23;
            } else {
                kbdType = 21;
            }
            phoneInputState = 0;
            applyKeyboard(kbdType, keyboardOption, false, false, hostView.isDisplayHints());
        }
    }

    /**
     * Opens or closes the symbol page on the host view, always as type 22 unshifted. When opening,
     * loadSymbolPage loads the page strings and applies the symbols layout, and it is applied
     * again here. The phone input state becomes 1 either way.
     */
    public void toggleSymbols() {

        if (hostView == null) {
            return;
        }
        phoneInputState = 1;
        if (symbolsVisible) {
            applyKeyboard(22, keyboardOption, false, false,
                    hostView.isDisplayHints());

        } else {
            layoutBusy = true;
            loadSymbolPage();
            applyKeyboard(22, keyboardOption, false,
                    true,
                    hostView.isDisplayHints());
            phoneInputState = 1;
        }
    }

    public boolean isAlphaMode() {
        return isAlphaKeyboard();
    }

    /* Rebuilds the symbol specs for the new field (URL fields get the URL mode)
     * and swaps between the two symbol pages when one of them is showing. */
    public void onStartInput(EditorInfo attribute) {

        if (attribute == null) {
            return;
        }
        // Example: inputType TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_URI (0x11) masks to 0x10, the
        // URI variation, and selects mode_url.
        int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION; //this is the variation

        boolean webTextEntry = 0 != (attribute.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Fields from the Google quick search box with no variation are treated as URL fields. The
        // next check does the same without needing the no-suggestions flag, and it ignores case.
        if (webTextEntry && variation == 0x00 && "com.google.android.googlequicksearchbox".equals(attribute.packageName)) {
            variation = InputType.TYPE_TEXT_VARIATION_URI;
        }

        boolean isUrlContext = false;
        if (attribute.packageName != null && ("com.google.android.googlequicksearchbox").equalsIgnoreCase(attribute.packageName)) {
            isUrlContext = true;

        }

        if (variation == 0x00 && isUrlContext) {
            variation = InputType.TYPE_TEXT_VARIATION_URI;
        }

        // A local variable, so the actionModeId field is left unchanged here.
        int actionModeId;

        hideXiKey = prefs.getBoolean("hide_xi_pref", false) || !prefs.getBoolean("autocorrection", true);

        if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
            if (hideXiKey) {
                actionModeId = R.id.mode_url_hide_xi;
            } else {
                actionModeId = R.id.mode_url;
            }
        } else {

            if (hideXiKey) {
                actionModeId = R.id.mode_normal_hide_xi;
            } else {
                actionModeId = R.id.mode_normal;

            }
        }
        // Both specs are shifted with hints off. Because matches ignores showHints, currentSpec
        // still matches them when it was built with hints.
        symbolSpec = new KeyboardSpec(R.xml.kbd_symbols_fk, actionModeId, true, false);

        symbolShiftSpec = new KeyboardSpec(R.xml.kbd_symbols_shift_fk, actionModeId, true, false);

        // currentSpec must be non-null here. When the symbols page is showing, the shift page
        // replaces it and lastInputKind becomes 2.
        if (currentSpec.matches(symbolSpec)) {

            keyboardKind = KIND_SYMBOLS_SHIFT;
            lastInputKind = 2;

            SpacebarKeyboard keyboard = buildKeyboard(symbolShiftSpec, false);
            if (keyboard == null) {
                return;
            }
            currentSpec = symbolShiftSpec;
            hostView.setKeyboard(keyboard);
            keyboard.updateEnterLabel(context.getResources(), keyboardType, keyboardOption);

        } else {
            // Returning from the shift page needs a session, and happens only when the session's
            // hyphenated tag is not in CandidateCursor.excludedWords.
            if (inputSession == null) {
                return;
            }

            String currentWord = inputSession.getHyphenatedTag();

            boolean excluded = CandidateCursor.excludedWords.contains(currentWord);

            if (currentSpec.matches(symbolShiftSpec)) {

                if (!excluded) {
                    keyboardKind = KIND_SYMBOLS;
                    lastInputKind = 1;

                    SpacebarKeyboard keyboard = buildKeyboard(symbolSpec, false);
                    if (keyboard == null) {
                        return;
                    }

                    currentSpec = symbolSpec;
                    hostView.setKeyboard(keyboard);
                    keyboard.updateEnterLabel(context.getResources(), keyboardType, keyboardOption);
                }
            }
        }
    }

    /**
     * Requires a host view. The symbol specs are rebuilt in normal mode and the shift-page
     * keyboard is built first. applyKeyboard then flips symbols mode and installs its own layout,
     * which the shift page replaces right after. symbolsVisible and currentSpec are assigned last
     * because applyKeyboard overwrites both.
     */
    public void showSymbolsKeyboard() {

        hideXiKey = prefs.getBoolean("hide_xi_pref", false) || !prefs.getBoolean("autocorrection", true);
        int actionModeId = hideXiKey ? R.id.mode_normal_hide_xi : R.id.mode_normal;
        symbolSpec = new KeyboardSpec(R.xml.kbd_symbols_fk, actionModeId, true, false);
        symbolShiftSpec = new KeyboardSpec(R.xml.kbd_symbols_shift_fk, actionModeId, true, false);

        SpacebarKeyboard keyboard = buildKeyboard(symbolShiftSpec, false);
        if (keyboard == null) {
            return;
        }

        applyKeyboard(keyboardType, keyboardOption, shiftOn, !symbolsVisible, hostView.isDisplayHints());
        lastInputKind = 2;
        // State 2 means the next space or newline makes onCharTyped return true.
        phoneInputState = 2;

        hostView.setKeyboard(keyboard);
        keyboard.updateEnterLabel(context.getResources(), keyboardType, keyboardOption);
        symbolsVisible = true;
        currentSpec = symbolShiftSpec;
    }

    public int getLastInputKind() {
        return lastInputKind;
    }

    /**
     * Requires a host view. As in onStartInput, the variation and the quick search box rule choose
     * the mode, here stored in the actionModeId field. The layout is then reapplied with symbols
     * mode flipped.
     */
    public void onRestartInput(EditorInfo attribute) {

        if (attribute == null) {
            return;
        }

        hideXiKey = prefs.getBoolean("hide_xi_pref", false) || !prefs.getBoolean("autocorrection", true);

        int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION; //this is the variation

        boolean webTextEntry = 0 != (attribute.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        if (webTextEntry && variation == 0x00 && "com.google.android.googlequicksearchbox".equals(attribute.packageName)) {
            variation = InputType.TYPE_TEXT_VARIATION_URI;
        }

        boolean isUrlContext = false;
        if (attribute.packageName != null && ("com.google.android.googlequicksearchbox").equalsIgnoreCase(attribute.packageName)) {
            isUrlContext = true;

        }

        if (variation == 0x00 && isUrlContext) {
            variation = InputType.TYPE_TEXT_VARIATION_URI;
        }

        if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
            if (hideXiKey) {
                actionModeId = R.id.mode_url_hide_xi;
            } else {
                actionModeId = R.id.mode_url;
            }
        } else {

            if (hideXiKey) {
                actionModeId = R.id.mode_normal_hide_xi;
            } else {
                actionModeId = R.id.mode_normal;
            }
        }

        applyKeyboard(keyboardType, keyboardOption, shiftOn, !symbolsVisible, hostView.isDisplayHints());

        // symbolsVisible now holds the flipped value. Example: if symbols were hidden and
        // switchKeyboard was not given type 2, symbols become visible and lastInputKind and the
        // phone state both become 1; otherwise lastInputKind is 2 and the state 0.
        if (symbolsVisible && !phoneTypeFlag) {
            lastInputKind = 1;
            phoneInputState = 1;

        } else {
            lastInputKind = 2;
            phoneInputState = 0;
        }
    }

    /* here primarycode is a character code.*/
    public boolean onCharTyped(int primaryCode) {

        // Returns true only in state 2, on a space or newline, and the state is not reset here.
        // Example: in state 1, typing '@' (64) moves to 2, then a space (32) returns true, as does
        // every later space or newline until another caller changes the state. Zero or negative
        // codes never leave state 1.
        switch (phoneInputState) {
            case 1:
                // 32 is a space, 10 a newline
                if (primaryCode != 32 && primaryCode != 10 && primaryCode > 0) {
                    phoneInputState = 2;
                }
                break;

            case 2:
                if (primaryCode != 10 && primaryCode != 32) {
                    break;
                }
                return true;

            default:
                break;
        }
        return false;
    }

    public Locale getInputLocale() {
        return inputLocale;
    }

    /**
     * Moves to the next of the six pages and wraps after the last: index 5 goes to 0, and any
     * lower index goes up by one.
     */
    public void cycleSymbolPage(boolean left) {

        if (symbolPageIndex < 5) //there are 6 pages
        {
            symbolPageIndex = symbolPageIndex + 1;
        } else {
            symbolPageIndex = 0;
        }

        loadSymbolPage();
    }

    /**
     * Requires a host view. The page strings are read under the input locale, never en_US, and the
     * configuration is restored afterward. The type-22 symbols layout is then applied and the view
     * is told the page changed. An index outside 0 to 5 keeps the previous items.
     */
    private void loadSymbolPage() {

        layoutBusy = true;

        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        Locale saveLocale = conf.locale;
        conf.locale = inputLocale;
        res.updateConfiguration(conf, null);

        switch (symbolPageIndex) {
            case 0:
                symbolPageItems = res.getStringArray(R.array.symbols_page_1);
                break;
            case 1:
                symbolPageItems = res.getStringArray(R.array.symbols_page_2);
                break;
            case 2:
                symbolPageItems = res.getStringArray(R.array.symbols_page_3);
                break;
            case 3:
                symbolPageItems = res.getStringArray(R.array.symbols_page_4);
                break;
            case 4:
                symbolPageItems = res.getStringArray(R.array.symbols_page_5);
                break;
            case 5:
                symbolPageItems = res.getStringArray(R.array.symbols_page_6);
                break;
        }

        conf.locale = saveLocale;
        res.updateConfiguration(conf, null);
        applyKeyboard(22, keyboardOption, false, true,
                hostView.isDisplayHints());
        hostView.onSymbolPageChanged();
    }

    public boolean isDefaultLayout() {
        return defaultLayout;
    }

    public int getKeyboardKind() {
        return keyboardKind;
    }

    /**
     * Only the QWERTY and phone kinds count as alphabetic, so number and symbol layouts return
     * false.
     */
    public boolean isAlphaKeyboard() {
        return keyboardKind == KIND_QWERTY || keyboardKind == KIND_PHONE;
    }

    /**
     * With a null context only the page index is reset. Otherwise the three strings are read under
     * the input locale and the configuration is restored afterward.
     */
    public void loadLabels() {
        symbolPageIndex = 0;
        if (context != null) {
            Resources res = context.getResources();
            Configuration conf = res.getConfiguration();
            Locale saveLocale = conf.locale;
            conf.locale = inputLocale;
            res.updateConfiguration(conf, null);
            symbolHint = context.getResources().getString(R.string.phone_mode_change_to_symbols);
            symbolLabel = context.getResources().getString(R.string.label_symbol_key);
            alphaLabel = context.getResources().getString(R.string.label_alpha_key);
            conf.locale = saveLocale;
            res.updateConfiguration(conf, null);

        }

    }

    /**
     * Read only when a keyboard is next applied.
     */
    public void setForceShift(boolean forceShift) {
        this.forceShift = forceShift;
    }

    public void setTheme(KPTAdaptxtTheme theme) {
        this.theme = theme;
    }

    /**
     * Used only while no host view is set, since applyKeyboard prefers the host view.
     */
    public void setSecondaryView(KeyboardView view) {
        secondaryView = view;
    }

    /**
     * Identifies a layout by XML resource, mode id, shift flag and hint flag, and serves as the
     * key of keyboardCache.
     */
    static class KeyboardSpec {
        public int layoutRes;
        public int modeId;
        public boolean shifted;
        public boolean showHints;

        public KeyboardSpec(int layoutRes, int modeId, boolean shifted, boolean showHints) {
            this.layoutRes = layoutRes;
            this.modeId = modeId;
            this.shifted = shifted;
            this.showHints = showHints;
        }

        /**
         * Mode 0 and unshifted, for layouts that take no field mode.
         */
        public KeyboardSpec(int layoutRes, boolean showHints) {
            this(layoutRes, 0, false, showHints);
        }

        public boolean equals(Object that) {

            if (that instanceof KeyboardSpec) {
                return matches((KeyboardSpec) that);
            }
            return false;
        }

        /**
         * showHints is not compared, so two specs that differ only in hints count as the same
         * layout.
         */
        public boolean matches(KeyboardSpec that) {
            return that.layoutRes == layoutRes
                    && that.modeId == modeId
                    && that.shifted == shifted;
        }

        /**
         * Product of the fields. Example: layoutRes 2, modeId 0, shifted true and showHints false
         * give 3 * 1 * 2 * 8 = 48.
         */
        public int hashCode() {
            return (layoutRes + 1)
                    * (modeId + 1)
                    * (shifted ? 2 : 1)
                    * (showHints ? 4 : 8);
        }
    }


}
