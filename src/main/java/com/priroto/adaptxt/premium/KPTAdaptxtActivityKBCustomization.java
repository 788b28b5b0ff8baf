/*
 * Hosts a keyboard preview where the user customizes a theme: transparency, key and suggestion
 * heights, corner style, background pictures and swapped keys. onCreate connects to the CoreEngine
 * service, either at once or later through onServiceReady, and loads the themes. It then builds
 * the static theme and the keyboard view, followed by the suggestion strip, the header controls
 * and the trace view. That order matters because each later step reads fields the earlier ones
 * set. Key swaps go through updateKeyCodes, which snapshots each language's original key codes
 * once, applies the view's swap map and commits the result to the engine. onKeyboardReset deletes
 * the saved .ser file and restores that snapshot. Background pictures are held as a
 * landscape/portrait pair of fields and merged into the theme's ";"-joined path string.
 */
package com.priroto.adaptxt.premium;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.Candidate;
import app.core.CoreEngine;
import app.core.CoreServiceConnector;
import app.core.CustomizationDialog;
import app.core.DictionaryLanguageManager;
import app.core.KeyEventData;
import app.core.KeyboardKey;
import app.core.KeyboardSwitcher;
import app.core.KeyboardView;
import app.core.LanguageInfo;
import app.core.ServiceReadyListener;
import app.core.SuggestionStripView;
import app.core.SuggestionStripView2;
import app.core.ThemeDatabase;
import app.core.DisplayItem;
import app.core.TraceView;

/**
 * A Activity only class that manages a reduced set of functionality for the
 * customization activity view.
 */
public class KPTAdaptxtActivityKBCustomization extends Activity implements
        ServiceReadyListener, KeyboardView.OnKeyboardActionListener {

    /** The keyboard view switcher. */
    private KeyboardSwitcher keyboardManager;

    /** The keyboard profile. */
    private DictionaryLanguageManager keyboardProfile;

    /** The saved keyboard height. */
    private int savedKeyboardHeight = -1;

    /** The preferences. */
    private SharedPreferences prefs;

    /** The resources. */
    private Resources resources;

    /** The keyboard view. */
    private KeyboardView keyboardView;

    /** The theme object. */
    public static KPTAdaptxtTheme theme;

    /** The theme manager. */
    private ThemeDatabase keyboardFactory;

    /** The keyboard data. */
    private CoreEngine keyboardData;

    /** The keyboard container layout. */
    private LinearLayout keyboardContainer;

    /** The header layout. */
    private LinearLayout headerLayout;

    /** The available height. */
    private int availableHeight;

    /** The custom header. */
    private CustomizationDialog headerManager;

    /** The base theme id. */
    private int baseId = -1;

    /** The extra height. */
    private int extraHeight;

    /** The glide view. */
    public TraceView glideView;

    /** The candidates linear layout. */
    public SuggestionStripView2 candidatesLayout;

    /** The candidates view. */
    private SuggestionStripView candidatesView;

    /** The suggestion container. LinearLayout */
    private LinearLayout suggestionContainer;

    /** The back ground image path. */

    private String portraitPath;
    /**
     * Landscape background picture; taken from the first entry of the theme's picture paths, or
     * from a crop result in onResume.
     */
    private String landscapePath;
    /**
     * Crop result read from the "croppicturepath" preference in onResume; that preference is
     * removed once it has been applied.
     */
    private String cropPicturePath;

    /**
     * Read from the "orientation" preference in onResume; "landscape" or "portrait" picks which
     * path a crop result replaces.
     */
    private String orientation;

    /**
     * Set by handleOrientationChange so that applyCroppedPicture writes the cleared null path into
     * the theme instead of keeping the stored one.
     */
    private boolean portraitChanged;
    private boolean landscapeChanged;

    /**
     * Only applyPendingCrop reads this; when it is true, saving is enabled in the header.
     */
    private boolean pendingCrop;

    /**
     * Set true in onResume when a crop result is picked up.
     */
    public boolean keepOpen;

    /**
     * Connector to the engine service; obtained in onCreate, released and set to null in
     * onDestroy.
     */
    private CoreServiceConnector sessionManager;

    /**
     * Holds the key codes each language had the first time updateKeyCodes ran for it, keyed by
     * language id.
     */
    private HashMap<Integer, List<Character>> keyCodesByLanguage = new HashMap<Integer, List<Character>>();

    /**
     * Holds each key's codes, attributes and item count from the first time updateKeyCodes ran
     * for a language, keyed by language id. restoreKeyCodes writes these back by index.
     */
    private HashMap<Integer, List<KeyState>> keyStatesByLanguage = new HashMap<Integer, List<KeyState>>();

    /**
     * First code of every key after the last swap, keyed by language id; each updateKeyCodes call
     * replaces the language's entry.
     */
    private  HashMap<Integer, List<Character>> modifiedKeyCodes = new HashMap<Integer, List<Character>>();
    /**
     * Rebuilt on each saveKeysInfo call with one entry per key of the current view, then
     * serialized.
     */
    private List<KeysInfo> keysInfoList = new ArrayList<KeysInfo>();

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customization_activity_layout);
        getIntent();
        resources = getResources();
        Configuration conf_kbd = resources.getConfiguration();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // sessionManager is always null when onCreate starts, so this branch always runs here; if
        // the service is already up, the activity registers for readiness on the engine itself.
        if (sessionManager == null) {
           sessionManager = CoreServiceConnector.getInstance(getApplicationContext());
           keyboardData = sessionManager.getService();
           if(keyboardData != null)
              keyboardData.addReadyListener(this);
        }
        // With no engine yet, the activity registers with the connector, and onServiceReady
        // supplies the engine later.
        if(keyboardData == null){
           sessionManager.addListener(this);
        }
        keyboardFactory = new ThemeDatabase(this);
        keyboardFactory.loadThemes();
        // theme_mode is stored as a string preference and defaults to "1"; a non-numeric value
        // would make parseInt throw and abort onCreate.
        int savedMode = Integer.parseInt(PreferenceManager
                .getDefaultSharedPreferences(this).getString("theme_mode", "1"));

        // setupKeyboard reads baseId to choose which theme row to build the preview from.
        baseId = keyboardFactory.getTheme(savedMode).getThemeId();

        keyboardProfile = new DictionaryLanguageManager(this);

        keyboardProfile.setEngine(sessionManager);
        keyboardProfile.hasLanguages(this);

        keyboardManager = new KeyboardSwitcher(this, null);
        keyboardManager.setInputSession(keyboardProfile);

        keyboardProfile.setOverrideLocale(conf_kbd.locale);

        if (keyboardProfile.getLanguageTag() == null) {
            conf_kbd.locale.toString();
        }
        // setupKeyboard creates the static theme, and the three setup calls after it read that
        // theme, keyboardView and keyboardContainer, so they have to run after it.
        setupKeyboard();
        initSuggestionStrip();
        setupHeaderManager();
        setupGlideView();
        extraHeight = theme.getPaddingHeight();
        // Picture paths are copied into the fields only when the theme's saved mode is -1.
        if (theme.getSavedMode() == -1) {
            loadPicturePaths();
        }
    }

    /**
     * Load picture paths.
     */
    public void loadPicturePaths() {
        String picturePaths = theme.getPicturePaths();
        if (picturePaths == null) {
            return;
        }
        // The stored form is "landscape;portrait". For example, "l.png;p.png" gives landscapePath
        // l.png and portraitPath p.png. A string with one entry, or "l.png;" (split drops trailing
        // empty strings), leaves portraitPath null.
        String[] tempPicturePaths = picturePaths.split(";");
        landscapePath = tempPicturePaths.length > 0 ? tempPicturePaths[0] : null;
        portraitPath = tempPicturePaths.length > 1 ? tempPicturePaths[1] : null;
    }

    /**
     * Setup keyboard.
     *
     * @return the keyboard view
     */
    public KeyboardView setupKeyboard() {
        int savedMode = Integer.parseInt(PreferenceManager
                .getDefaultSharedPreferences(this).getString("theme_mode", "1"));
        // baseId is still -1 only if the theme lookup in onCreate has not run; the raw saved mode
        // is then used as the theme id.
        int themeId = baseId == -1 ? savedMode : baseId;
        theme = new KPTAdaptxtTheme(this, themeId, keyboardFactory);
        theme.setThemeMode(savedMode);
        keyboardManager.setTheme(theme);

        keyboardContainer = (LinearLayout) findViewById(R.id.customization_parent);
        keyboardView = (KeyboardView) findViewById(R.id.rcubekeyboardView);

        keyboardView.setTheme(theme);
        if (keyboardProfile != null) {
            // The custom typeface is applied only for a Latin current language whose hyphenated
            // tag is not vi-VN; the icon typeface below is applied in every case.
            if (isEnabledFeature() && !("vi-VN"
                    .equalsIgnoreCase(getLanguageName()))) {
                keyboardView.applyTypeface();
            }
        }

        keyboardView.applyIconTypeface();

        keyboardView.setBaseId(baseId);

        int transparency = theme.getKeyTransparency();
        // -1 means no transparency is stored; 255 is fully opaque.
        if (transparency == -1) {
            transparency = 255;
        }
        keyboardView.setKeyTransparency(transparency);
        keyboardView.setActivity(this);
        keyboardView.applyThemeCorners();

        keyboardManager.setSecondaryView(keyboardView);
        keyboardManager.refresh();

        keyboardView.setLanguageSettings(keyboardProfile);
        keyboardView.setSuggestionState(keyboardManager);
        keyboardView.setOnKeyboardActionListener(this);

        // Passing clear=true makes refreshKeyboardMode release the profile rather than step to
        // another language, and then it reloads the keyboard.
        refreshKeyboardMode(true, false);
        return keyboardView;
    }

    /**
     * Inits the suggestion strip.
     */
    private void initSuggestionStrip() {
        StringBuffer defaultSuggestions = new StringBuffer();
        // Engine suggestions are turned off, and the titles of at most the first three display
        // items are joined with ";". Items A, B, C, D give "A;B;C;", and a single item X gives
        // "X;".
        if (keyboardData != null) {
            keyboardData.setSuggestionsEnabled(false);
            try {
                List<DisplayItem> suggestionsList = keyboardData.getDisplayItems();
                if (suggestionsList != null) {
                    int length = 3;
                    if (suggestionsList.size() < 3) {
                        length = suggestionsList.size();
                    }
                    for (int i = 0; i < length; i++) {
                        defaultSuggestions.append(suggestionsList.get(i).getTitle());
                        defaultSuggestions.append(";");
                    }

                }
            } catch (Exception e) {
                // If reading the items throws before anything was appended, the fixed fallback
                // string is used.
                if (defaultSuggestions == null || (defaultSuggestions != null
                        && defaultSuggestions.length() < 1)) {
                    defaultSuggestions.append("The;I;a");
                }
            }
        }
        // Covers a missing engine, a null list and an empty list: in each of these nothing was
        // appended, so the fallback "The;I;a" fills the strip.
        if (defaultSuggestions == null
                || (defaultSuggestions != null
                && defaultSuggestions.length() < 1)) {
            defaultSuggestions.append("The;I;a");
        }

        candidatesLayout = (SuggestionStripView2) View.inflate(this,
                R.layout.candidates_activity, null);
        candidatesLayout.setTheme(theme);
        candidatesLayout.initViews();
        candidatesView = (SuggestionStripView) candidatesLayout
                .findViewById(R.id.candidates);
        candidatesView.setSuggString(defaultSuggestions.toString());
        candidatesView.setTheme(theme);
        candidatesView.updateTypeface();

        // -1 means the user never saved a suggestion height, so the layout default stays.
        int saved_height = prefs.getInt("kb_cust_suggestion_height",
                -1);
        

        suggestionContainer = (LinearLayout) findViewById(R.id.suggestion_container1);
        // Clearing first keeps a second call (from setSuggestionVisible) from adding a second
        // strip to the container.
        suggestionContainer.removeAllViews();
        suggestionContainer.addView(candidatesLayout);
        if (saved_height != -1) {
            setSuggestionHeight(saved_height);
        }

    }

    /**
     * Setup header manager.
     */
    private void setupHeaderManager() {
        headerManager = new CustomizationDialog(this, theme,
                keyboardContainer, this, keyboardView);

        headerLayout = (LinearLayout) findViewById(R.id.header);
        headerManager.setupLayout(headerLayout);

        // Worked example: screen 1920 px, keyboard 800 px, density 3. The reserved 25 dp is 75 px,
        // so availableHeight is 1045. With a 120 px strip, keyboardContainer gets 925 px.
        int keyboardHeight = keyboardView.getKeyboardHeight();
        int screenHeight = resources.getDisplayMetrics().heightPixels;

        // Before the first layout pass getHeight returns 0, so the height comes from the saved
        // preference and otherwise from the candidate_strip_height dimension.
        int suggestionHeight = suggestionContainer.getHeight();
        if (suggestionHeight == 0) {
            suggestionHeight = prefs.getInt("kb_cust_suggestion_height", -1);
            if (suggestionHeight == -1) {
                suggestionHeight = (int) (resources.getDimension(R.dimen.candidate_strip_height));
            }
        }

        availableHeight = screenHeight - keyboardHeight
                - (int) (resources.getDisplayMetrics().density * 25);
        int headerHeight = availableHeight - suggestionHeight;
        ViewGroup.LayoutParams param = keyboardContainer
                .getLayoutParams();
        param.height = headerHeight;
        keyboardContainer.setLayoutParams(param);
    }

    /**
     * Setup glide view.
     */
    private void setupGlideView() {
        glideView = (TraceView) findViewById(R.id.activityglideview);
        glideView.setKeyboard(keyboardView);
        glideView.setTheme(theme);
        glideView.loadColorFromPrefs();
    }

    /**
     * Sets the glide visible.
     *
     * @param visible
     *            the new glide visible
     */
    public void setGlideVisible(boolean visible) {
        if (glideView != null) {
            glideView.setVisibility(visible ? View.VISIBLE
                    : View.GONE);
        }
    }

    /**
     * Recomputes availableHeight the same way setupHeaderManager does, but gives keyboardContainer
     * the whole availableHeight without taking off the suggestion height.
     */
    public void updateHeight() {
        int keyboardHeight = keyboardView.getKeyboardHeight();
        int screenHeight = resources.getDisplayMetrics().heightPixels;

        int suggestionHeight = suggestionContainer.getHeight();
        if (suggestionHeight == 0) {
            suggestionHeight = prefs.getInt("kb_cust_suggestion_height", -1);
            if (suggestionHeight == -1) {
                suggestionHeight = (int) (resources
                        .getDimension(R.dimen.candidate_strip_height));
            }
        }
        availableHeight = screenHeight - keyboardHeight
                - (int) (resources.getDisplayMetrics().density * 25);
        ViewGroup.LayoutParams param = keyboardContainer
                .getLayoutParams();
        param.height = availableHeight;
        keyboardContainer.setLayoutParams(param);
    }

    /**
     * Change keyboard transparency.
     *
     * @param progress
     *            the progress
     */
    public void setKeyboardTransparency(int progress) {
        // invalidateKeys follows so the new alpha is drawn at once rather than on the next redraw.
        keyboardView.setKeyTransparency(progress);
        keyboardView.invalidateKeys();
    }

    /**
     * Refresh keyboard mode.
     *
     * @param clear
     *            the clear
     * @param callNextMode
     *            the call next mode
     */
    private void refreshKeyboardMode(boolean clear, boolean callNextMode) {
        // clear=true releases the profile; otherwise callNextMode picks whether the next or the
        // previous entry is selected before the keyboard is refreshed and switched.
        if (clear) {
            keyboardProfile.release();
        } else {
            if (callNextMode) {
                keyboardProfile.selectNext();
            } else {
                keyboardProfile.selectPrevious();
            }
        }
        keyboardManager.refresh();
        keyboardManager.switchKeyboard(1, 0, false);

        initKeyboardHelper();
    }

    /**
     * Checks if is enabled feature.
     *
     * @return true, if is enabled feature
     */
    public boolean isEnabledFeature() {
        return keyboardProfile.isCurrentLatin();
    }

    /**
     * Inits the keyboard helper.
     */
    private void initKeyboardHelper() {
        // onCreate has already built keyboardManager with a profile, so a new one is built only if
        // the field is null.
        if (keyboardManager == null) {
            keyboardManager = new KeyboardSwitcher(this);
        }
        keyboardManager.setInputSession(keyboardProfile);
        keyboardManager.refresh();
    }

    /**
     * Sets the keyboard height.
     *
     * @param newHeight
     *            the new keyboard height
     */
    public void setKeyboardHeight(int newHeight) {
        // Order matters: the height is recorded in savedKeyboardHeight before applyHeaderHeight
        // reads it, and the keys are scaled to the new height before they are redrawn.
        ViewGroup.LayoutParams params = keyboardView
                .getLayoutParams();
        params.height = newHeight;
        keyboardView.setLayoutParams(params);
        savedKeyboardHeight = newHeight;
        applyHeaderHeight();
        keyboardView.scaleKeys(newHeight);
        keyboardView.invalidateKeys();

    }

    /**
     * Apply header height.
     */
    public void applyHeaderHeight() {
        // Gives the header the keyboard's saved height. While no height has been set (-1) or the
        // header has no layout params, the params are set back unchanged.
        ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
        if (params != null && savedKeyboardHeight != -1) {
            params.height = savedKeyboardHeight;
        }
        headerLayout.setLayoutParams(params);
    }

    /**
     * Sets the suggestion visible.
     *
     * @param visible
     *            the new suggestion visible
     */
    public void setSuggestionVisible(boolean visible) {

        // Builds the strip on demand if it does not exist yet, so later lines can rely on
        // suggestionContainer.
        if (suggestionContainer == null) {
            initSuggestionStrip();
        }

        suggestionContainer.setVisibility(visible ? View.VISIBLE
                : View.GONE);

        ViewGroup.LayoutParams param = keyboardContainer
                .getLayoutParams();
        if (visible) {
            int height = suggestionContainer.getHeight();
            if (height == 0) {
                height = prefs.getInt("kb_cust_suggestion_height", -1);
                if (height == -1) {
                    height = (int) (resources
                            .getDimension(R.dimen.candidate_strip_height));
                }
            }
            // For example, an availableHeight of 1045 and a 120 px strip leave 925 px for
            // keyboardContainer; a hidden strip gives it all 1045.
            param.height = availableHeight - height;

        } else {
            param.height = availableHeight;
        }
        keyboardContainer.setLayoutParams(param);
    }

    /**
     * Gets the keyboard layout id.
     *
     * @return the keyboard layout id
     */
    public int getKeyboardLayoutId() {
        // Returns the profile's language count.
        return keyboardProfile.getLanguageCount();
    }

    /**
     * Checks if is thai language.
     *
     * @return true, if is thai language
     */
    public boolean isThaiLanguage() {
        if (keyboardProfile != null) {
            if (keyboardProfile.getCurrentScript() != null) {
                // Compares the profile's current script with "Thai", ignoring case; a null script
                // or a null profile gives false.
                return "Thai".equalsIgnoreCase(keyboardProfile
                        .getCurrentScript());
            }
        }
        return false;
    }

    /**
     * Sets the corner style.
     *
     * @param style
     *            the new corner style
     */
    public void setCornerStyle(int style) {
        keyboardView.applyCornerStyle(style);
    }

    /**
     * Refresh candidates.
     */
    public void refreshCandidates() {
        // Typefaces are reapplied to both the keys and the strip so the two stay alike after a
        // font change.
        keyboardView.applyTypeface();
        candidatesView.updateTypeface();
    }

    /**
     * Rebuild keyboard.
     */
    public void rebuildKeyboard() {
        headerManager
                .updateTransparencyEnabled();

        keyboardView.invalidateKeys();

        // The background is redrawn with the current extraHeight, which onResume sets to 0 once a
        // cropped picture arrives.
        keyboardView.applyBackground(getExtraHeight());
        candidatesLayout.applyTheme();
        candidatesView.invalidate();
    }

    /**
     * Sets the glide transparency.
     *
     * @param progress
     *            the new glide transparency
     */
    public void setGlideTransparency(int progress) {
        if (glideView != null) {
            glideView.setColor(progress);
        }
    }

    /**
     * Sets the suggestion height.
     *
     * @param newHeight
     *            the new suggestion height
     */
    public void setSuggestionHeight(int newHeight) {
        // The container and the inflated strip both get the new height so the strip fills its
        // container exactly; the candidates view is then redrawn.
        ViewGroup.LayoutParams param = suggestionContainer
                .getLayoutParams();
        param.height = newHeight;
        suggestionContainer.setLayoutParams(param);
        ViewGroup.LayoutParams param2 = candidatesLayout.getLayoutParams();
        param2.height = newHeight;
        candidatesLayout.setLayoutParams(param2);
        candidatesView.invalidate();
    }

    /**
     * Sets the keyboard style.
     *
     * @param progress
     *            the new keyboard style
     */
    public void setKeyboardStyle(int progress) {
        keyboardView.setTextSizeLevel(progress);
    }

    /**
     * Sets the keyboard shift.
     *
     * @param isChecked
     *            the new keyboard shift
     */
    public void setKeyboardShift(boolean isChecked) {
        keyboardView.setPreviewEnabled(isChecked);
    }

    /**
     * Gets the extra height.
     *
     * @return the extra height
     */
    public int getExtraHeight() {
        return extraHeight;
    }

    /**
     * Sets the extra height.
     *
     * @param padding
     *            the padding
     */
    public void setExtraHeight(int padding) {
        extraHeight = padding;
    }

    /**
     * Clear picture paths.
     */
    public void clearPicturePaths() {

        // Only the two fields are cleared; the paths stored in the theme stay until
        // applyCroppedPicture writes them.
        this.portraitPath = null;
        this.landscapePath = null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press acts, not auto-repeats. With unsaved header changes a
                // discard dialog is shown; otherwise the activity finishes. Either way the key is
                // consumed.
                if (event.getRepeatCount() == 0) {
                    if (headerManager.hasChanges()) {
                        headerManager.showDiscardDialog();
                    } else {
                        finish();
                    }
                    return true;
                }
            // Other keys and repeated back presses fall through to the default handling.
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handle orientation change.
     *
     * @param modeName
     *            the mode name
     */
    public void handleOrientationChange(String modeName) {

        // Clears the preview background and the header's picture for the given orientation, nulls
        // that path and sets the matching changed flag so applyCroppedPicture stores the removal.
        // Any other mode name does nothing.
        if (modeName.equals("landscape")) {
            keyboardView.setBackgroundImage(null);
            headerManager.setPicture("landscape", null);

            landscapePath = null;

            String picturePath = theme.getPicturePaths();

            if (picturePath != null) {

                String[] paths = picturePath.split(";");
                new StringBuffer().append(landscapePath).append(";").append(paths[1]);

            }
            landscapeChanged = true;

        } else if (modeName.equals("portrait")) {
            keyboardView.setBackgroundImage(null);
            headerManager.setPicture("portrait", null);
            portraitPath = null;

            String picturePath = theme.getPicturePaths();

            if (picturePath != null) {

                String[] paths = picturePath.split(";");
                new StringBuffer().append(paths[0]).append(";").append(portraitPath);

            }
            portraitChanged = true;

        }

    }

    /**
     * Apply cropped picture.
     */
    public void applyCroppedPicture() {

        String previousStr = theme.getPicturePaths();
        // With a stored "landscape;portrait" string, only the changed sides are replaced. For
        // example, stored "a;b", a landscapePath of "c" and an unchanged null portrait give "c;b".
        // A changed side with a null path is written as "null".
        if (previousStr != null && !previousStr.equals("")) {
            String[] paths = previousStr.split(";");
            if (landscapePath != null || landscapeChanged) {
                paths[0] = landscapePath;
            }
            if (portraitPath != null || portraitChanged) {
                paths[1] = portraitPath;
            }
            StringBuffer buffer = new StringBuffer().append(paths[0]).append(";").append(paths[1]);
            theme.setPicturePaths(buffer.toString());
            theme.setPicturePath("landscape", paths[0]);
            theme.setPicturePath("portrait", paths[1]);
        } else {
            theme.setPicturePath("landscape", landscapePath);
            theme.setPicturePath("portrait", portraitPath);
        }

    }

    /**
     * Sets the crop picture path.
     *
     * @param cropPicPath
     *            the crop picture path
     */
    public void setCropPicturePath(String cropPicPath) {
        cropPicturePath = cropPicPath;
    }

    /**
     * Gets the orientation.
     *
     * @return the orientation
     */
    public String getOrientation() {

        return orientation;
    }

    public void updateKeyCodes() {
        // Only runs with an engine that reports at least one language; the first language is
        // always the one edited.
        if (keyboardData != null && keyboardData.getLanguages().length > 0) {

            // The current key geometry is written to the profile's file before any codes are
            // changed.
            saveKeysInfo();
            // Maps a key's own character to the character whose codes, attributes and item count
            // that key should take.
            HashMap<Character, Character> list = keyboardView.getKeyCharSwaps();
            LanguageInfo languageRef = keyboardData.getLanguages()[0];

            if (keyboardData == null || languageRef == null || list == null)
                return;
            keyboardData.selectLanguage(languageRef);

            KeyEventData keyEventData = keyboardData
                    .getKeyEventData(languageRef);
            KeyboardKey[] keys = keyEventData.getKeys();

            if (keys == null) {
                return;
            }

            HashMap<Character, KeyState> keystate = new HashMap<Character, KeyState>();

            // A language id seen before skips the snapshot, so keyStatesByLanguage keeps the codes
            // from before any swap.
            int totalKeys = keys.length;

            int languageId = languageRef.getLanguageId();
            // The snapshot is taken only once per language, so later calls never overwrite the
            // layout as it was before any swap.
            if (!keyCodesByLanguage.containsKey(languageId)) {
                List<Character> codes = new ArrayList<Character>(totalKeys);
                List<KeyState> states = new ArrayList<KeyState>(totalKeys);

                for (int i = 0; i < totalKeys; i++) {
                    KeyState state = new KeyState();
                    state.keyAttributes = keys[i].getKeyAttributes();
                    state.keyCodes = keys[i].getKeyCodes();
                    state.itemCount = keys[i].getItemCount();
                    codes.add(keys[i].getKeyCodes()[0]);
                    states.add(state);
                }
                keyCodesByLanguage.put(languageId, codes);
                keyStatesByLanguage.put(languageId, states);
            }
            // The keystate map is filled from the snapshot on every call, so a second call swaps
            // from the layout before any swap again. Entries are keyed by each key's first code.
            // If two keys share a first code, the later key's state replaces the earlier one.
            List<Character> codes = keyCodesByLanguage.get(languageId);
            List<KeyState> states = keyStatesByLanguage.get(languageId);
            for (int i = 0; i < codes.size(); i++) {
                keystate.put(codes.get(i), states.get(i));
            }

            if (totalKeys > 0) {
                List<Character> cCodes = new ArrayList<Character>(totalKeys);
                // The language's previous list is dropped so only the result of this pass is kept.
                modifiedKeyCodes.remove(languageId);

                for (int i = 0; i < totalKeys; i++) {

                    // The key's own character is its first code in the snapshot.
                    Character key = i < codes.size() ? codes.get(i) : keys[i].getKeyCodes()[0];
                    if (list.containsKey(key)) {
                        Character chaValue = list.get(key);
                        // Worked example: with swaps {'a' to 's'}, the key whose original first
                        // code is 'a' gets the codes, attributes and item count that key 's' had
                        // in the snapshot. A target character with no key in the snapshot leaves
                        // the key as it is.
                        KeyState keyState = keystate.get(chaValue);
                        if (keyState != null) {
                            keys[i].setCodeAttribMap(keyState.keyCodes,
                                    keyState.keyAttributes, keyState.itemCount);
                        }
                    }
                    // Records the key's first code after any swap, so unswapped keys appear here
                    // with their original code.
                    cCodes.add(keys[i].getKeyCodes()[0]);
                }
                modifiedKeyCodes.put(languageId, cCodes);
                // The engine receives the edited data in the same four-call order that
                // restoreKeyCodes uses: update, commit, select the language, finish the switch.
                keyboardData.updateKeyEventData(keyEventData);
                keyboardData.commitKeyEventData(keyEventData);
                keyboardData.selectLanguage(languageRef);
                keyboardData.finishLanguageSwitch(languageRef);
            }
        }

    }

    public void resetKeyboard() {
        // Clears the view's swap map; the engine's key data is not touched here.
        keyboardView.clearKeyCharSwaps();
    }

    public void saveKeysInfo() {
        // Builds one KeysInfo per view key with its position, size, row and key index, labels,
        // codes, popup data, edge flags and gap, in view order.
        Candidate[] keys = keyboardView.getKeys();
        keysInfoList.clear();
        Map<Object, KeysInfo> list = new HashMap<Object, KeysInfo>();
        for (int i = 0; i < keys.length; i++) {

            Candidate keyBean = keys[i];
            KeysInfo keysInfo = new KeysInfo(keyBean.left, keyBean.top,
                    keyBean.width, keyBean.height, keyBean.rowIndex, keyBean.keyIndex,
                    i, keyBean.label, keyBean.hintLabel, keyBean.codes,
                    keyBean.popupLabel, keyBean.popupResourceId, keyBean.edgeFlags,
                    keyBean.horizontalGap);
            list.put(i, keysInfo);
            keysInfoList.add(keysInfo);
        }

        // The file is named after the profile's current display name, so onKeyboardReset can find
        // the same file later.
        writeKeysInfo(keysInfoList, keyboardProfile.getCurrentDisplayName());

    }

    private void writeKeysInfo(List<KeysInfo> keyList, String currentDisplayName) {
        try {
            // The path is <files dir>/<display name>.ser; an existing file is overwritten.
            // ObjectOutputStream needs every KeysInfo to be Serializable, or writeObject throws
            // NotSerializableException, an IOException.
            String currentProfile = getFilesDir() + "/" + currentDisplayName
                    + ".ser";
            FileOutputStream fileOutput = new FileOutputStream(currentProfile);
            ObjectOutputStream outStream;
            outStream = new ObjectOutputStream(fileOutput);

            outStream.writeObject(keyList);
            outStream.close();
        } catch (FileNotFoundException e) {
            // Errors are printed and not rethrown, so callers cannot tell whether the file was
            // written.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public String getLanguageName() {
        return keyboardProfile.getHyphenatedTag();
    }

    public void onKeyboardReset(boolean keepOpen) {

        // Only with keepOpen: the saved key file is deleted, and the snapshot codes are restored
        // only if that file existed.
        if (keepOpen) {
            String currentProfile = keyboardProfile.getCurrentDisplayName();
            String file = getFilesDir() + "/" + currentProfile + ".ser";

            File internalFile = new File(file);
            if (internalFile.exists()) {
                internalFile.delete();
                restoreKeyCodes();
            }
        }
        // Always reloads the keyboard afterwards, and reapplies the header's portrait key height
        // unless it is -1.
        refreshKeyboardMode(true, false);
        if (headerManager.getPortraitKeyHeight() != -1) {
            setKeyboardHeight(headerManager.getPortraitKeyHeight());
        }

    }

    public void restoreKeyCodes() {
        if (keyboardData == null)
            return;
        // Uses the first language, as updateKeyCodes does, so it restores the same snapshot that
        // method took.
        LanguageInfo languageRef = keyboardData.getLanguages()[0];
        if (keyboardData == null || languageRef == null)
            return;

        keyboardData.selectLanguage(languageRef);
        KeyEventData keyEventData = keyboardData.getKeyEventData(languageRef);
        KeyboardKey[] keys = keyEventData.getKeys();
        List<KeyState> keyStates = keyStatesByLanguage
                .get(languageRef.getLanguageId());
        // Without a snapshot for this language no key is changed, but the engine data is still
        // updated and committed as it stands.
        if (keyStates != null) {
            for (int i = 0; i < keys.length && i < keyStates.size(); i++) {
                // Restores by position. This relies on the engine returning the keys in the same
                // order as when the snapshot was taken.
                KeyState state = keyStates.get(i);
                keys[i].setCodeAttribMap(state.keyCodes, state.keyAttributes, state.itemCount);

            }
        }

        keyboardData.updateKeyEventData(keyEventData);
        keyboardData.commitKeyEventData(keyEventData);
        keyboardData.selectLanguage(languageRef);
        keyboardData.finishLanguageSwitch(languageRef);
    }

    @Override
    public void onServiceReady(CoreEngine scannerService) {
      // Supplies the engine when it was not yet available in onCreate; the other engine calls skip
      // their work while keyboardData is null.
      keyboardData = scannerService;

    }

    /**
     * Holds one key's codes, attributes and item count as updateKeyCodes first read them for a
     * language.
     */
    static class KeyState {
        int[] keyAttributes;
        char[] keyCodes;
        int itemCount;
    }

    public String getLandscapePath() {
        return landscapePath;
    }

    public String getPortraitPath() {
        return portraitPath;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this.getApplicationContext());

        // A crop result is handed over through preferences, so it is checked each time the
        // activity resumes.
        cropPicturePath = prefs.getString("croppicturepath", null);
        orientation = prefs.getString("orientation", null);

        // A pending crop is assigned to the orientation named by the preference and shown on the
        // preview, and save is enabled. Its preference is removed so it is applied only once.
        if (cropPicturePath != null) {
            if (orientation.equals("landscape")) {
                landscapePath = cropPicturePath;
            } else if (orientation.equals("portrait")) {
                portraitPath = cropPicturePath;
            }
            extraHeight = 0;
            headerManager.updateTransparencyEnabled();
            setKeepOpen(true);
            prefs.edit().remove("croppicturepath").commit();
            keyboardView.setBackgroundImage(cropPicturePath);
            headerManager.setPicturePaths(landscapePath, portraitPath);
            headerManager.setSaveEnabled(true);

        } else {
            // With no crop result, save stays disabled.
            headerManager.setSaveEnabled(false);
        }

    }

    public void closeCustomization() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
        // commit writes the flag synchronously, so it is stored before finish runs.
        prefs.edit().putBoolean("customization_activity_closed", true)
                .commit();
        finish();
    }

    public void setKeepOpen(boolean flag)
    {
        keepOpen=flag;
    }

    public void invalidateKeyboard() {
        keyboardView.swapLastKeys();
    }

    public void showHeader() {
        headerManager.setUndoEnabled(true);
    }

    public void applyPendingCrop() {
        if (hasPendingCrop()) {
            headerManager.setSaveEnabled(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fetches the current engine from the connector before closing it, so an engine that
        // arrived after onCreate is closed too.
        if(sessionManager != null) {
           keyboardData = sessionManager.getService();
           if(keyboardData != null)
              keyboardData.closeEngine();
           sessionManager.release();
        }

         // Any exception from releasing the theme database is ignored so teardown finishes.
         try {
             keyboardFactory.release();
         } catch (Exception e) {

         }
         // Nulling both fields means no later callback in this activity reaches a closed engine.
         keyboardData = null;
         sessionManager = null;
    }

    public void setPendingCrop(boolean flag) {
		this.pendingCrop = flag;
	}

	public boolean hasPendingCrop() {
		// Set only through setPendingCrop; read by applyPendingCrop.
		return pendingCrop;
	}

    public void showToolbar() {
        headerManager.setApplySwapEnabled(true);
    }

	/** Swap mode: touching two keys of the preview swaps them. */
	public void setSwapMode(boolean on) {
		keyboardView.setSwapMode(on);
	}

	public void showSwapKeys() {
		keyboardView.invalidateKeys();
	}

	/** A picture file as the preview's background; null goes back to the theme's. */
	public void setBackgroundPicture(String path) {
		keyboardView.setBackgroundImage(path);
	}

	public void setHasPicture(boolean hasPicture) {
		// Only false acts, clearing the preview background; true leaves the current background
		// unchanged.
		if (!hasPicture) {
			keyboardView.setBackgroundImage(null);
		}
	}

	/** Writes the edited custom theme into its row of the theme store. */
	public void flushPreferences() {
		keyboardFactory.updateTheme(theme.getThemeMode(), theme);
	}

	public boolean isHeaderVisible() {
		// Reports whether the header's swap keys are reset; false before the header exists.
		if(headerManager!=null){
		    return headerManager.isSwapKeysReset();
        }
		return false;

	}
}
