/*
 * Runs the keyboard customization panel. It fills a content area with one editing view per option
 * (keyboard and font colors, key height, key shapes, font style and size, background pictures,
 * suggestion height, key swapping, glide trace color), applies each edit at once to the theme and
 * the host activity's keyboard preview, and holds pending values in fields that stay -1 or null
 * until the user touches them. onClick switches options and routes reset, undo, save and close.
 * hasChanges compares pending values with stored preferences and with the snapshot taken by
 * loadInitialValues, and applyChanges writes them and starts backup requests. setupLayout must run
 * first, because it finds the buttons and layouts that nearly every other method uses.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.adaptxt.premium.AdaptxtApplication;
import com.priroto.adaptxt.premium.KPTAdaptxtActivityKBCustomization;
import com.priroto.adaptxt.premium.KPTBackupRestoreService;
import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

import java.util.Stack;

/**
 * Acts as the click listener for the reset, undo, save and close buttons and for every option row.
 * All other state is shared through fields that the option views, dialogs and helper listener
 * classes read and write.
 */
public class CustomizationDialog implements View.OnClickListener
{
    /**
     * Set by the font-style reset, so that hasChanges still reports a change when the selection
     * went from a non-null initial font back to null.
     */
    private boolean fontCleared;
    /**
     * Set by the glide-trace reset. hasChanges then reports a change, and applyChanges writes the
     * -1 sentinel back to the preference.
     */
    private boolean glideTraceCleared;
    /**
     * One of six snapshots of theme color slots 0 to 5, taken by loadInitialValues. save and
     * hasChanges compare mTheme.colors against all six to detect a color edit.
     */
    int initialColor0;
    int initialColor1;
    /**
     * Landscape key height slider. Its progress is the height in pixels minus 70% of the default
     * landscape key height.
     */
    private SeekBar landscapeKeyHeightSeekBar;
    private TextView portraitPhotoText;
    int initialColor4;
    int initialColor3;
    private LinearLayout mContentLayout;
    private LinearLayout mOptionsLayout;
    private ViewGroup colorPickerContainer;
    View hueView;
    /**
     * Public so that the picture listeners can reach it. Its content description doubles as a
     * marker: the picturebg resource id as text means the placeholder is shown, and null means a
     * real picture is shown.
     */
    public ImageView portraitImageView;
    public ImageView landscapeImageView;
    SaturationBrightnessView satBriView;
    int initialColor2;
    int initialColor5;
    private TextView landscapePhotoText;
    private SeekBar portraitSuggestionSeekBar;
    private SeekBar landscapeSuggestionSeekBar;
    private ImageView hueCursor;
    private SeekBar fontSizeSeekBar;
    /**
     * Either null or the theme's "landscape;portrait" path string. save and hasChanges split it on
     * ';' and read parts 0 and 1, so a non-null value must split into at least two parts.
     */
    String initialPicturePaths;
    /**
     * Theme alpha at load time, or 255 (fully opaque) for predefined themes. A difference from
     * currentTransparency counts as an unsaved transparency edit.
     */
    int mAlphaValue;
    private String initialFontType;
    private ImageView satBriTarget;
    private TextView mResetButton;
    private TextView applySwapButton;
    /**
     * Progress shown by createFontSizeView once selectedFontSize is already set, so that reopening
     * the option restores the pending slider position.
     */
    int fontSizeProgress;
    /**
     * Live alpha chosen in the picture view. Reset sets it back to 255.
     */
    int currentTransparency;
    /**
     * When either this flag or picturesRemoved is true, a current path pair of "null;null" is
     * taken at face value and compared with the initial paths. When both are false, it is read as
     * "pictures unchanged".
     */
    boolean picturesReset;
    boolean picturesRemoved;
    private SeekBar transparencySeekBar;
    private TextView transparencyText;
    private TextView mSaveButton;
    private TextView mUndoButton;
    /**
     * Id of the option row whose view is shown. It drives undo, reset, highlightSelectedOption and
     * the choice of color slots in createColorView.
     */
    private int selectedOptionId;
    /**
     * -1 means the theme has no custom key shape. Predefined themes always load -1.
     */
    int initialKeyShape;
    private SeekBar portraitKeyHeightSeekBar;
    /**
     * Lets a reset of the key shape back to -1 count as a change in save and hasChanges. Without
     * it, keyShape == -1 would look untouched.
     */
    boolean keyShapeReset;
    /**
     * Theme color slot being edited. createColorView sets 3 for keyboard colors and 0 for font
     * colors.
     */
    int selectedColorIndex = 0;
    /**
     * Shared hue/saturation/value triple behind both color pickers. Hue is in degrees from 0 to
     * 360, and saturation and value run from 0 to 1, as Color.HSVToColor expects.
     */
    final float[] hsv = new float[3];
    private final int minKeyHeightPercent;
    private final int maxKeyHeightPercent;
    private final float landscapeKeyHeightRatio;
    private final int fontSizeStep;
    /**
     * Set by the swap-keys reset. applyChanges consumes it once with onKeyboardReset(true), and
     * enabling the apply-swap button clears it.
     */
    private boolean swapKeysReset;
    /**
     * Public flag that both color views set to false when they are built.
     */
    public boolean colorEdited;
    /**
     * The pending values from here to keyShape use null or -1 to mean "not edited in this
     * session". applyChanges writes only the ones that were set, and hasChanges skips the ones
     * that were not.
     */
    String selectedFontType;
    int selectedFontSize;
    int portraitKeyHeight;
    int landscapeKeyHeight;
    /**
     * Tells undo which key height slider to restore, portrait when true and landscape otherwise.
     */
    boolean editingPortraitKeyHeight;
    /**
     * Tells undo which suggestion height slider to restore, portrait when true and landscape
     * otherwise.
     */
    boolean editingPortraitSuggestionHeight;
    int portraitSuggestionHeight;
    int landscapeSuggestionHeight;
    int glideTraceColor;
    int keyShape;
    /**
     * Undo history for the open option. Entries are Integer progress or shape values, String font
     * files, or int[] color entries, depending on the option open when they were pushed. Color,
     * shape and font views seed a base entry and undo pops two entries; height and size options
     * pop one.
     */
    Stack<Object> mUndoStack;
    /**
     * Set to true once the picture view has been built, and passed to the theme as picture mode.
     */
    private boolean mPicutreViewsShown;
    Context context;
    Resources resources;
    KPTAdaptxtTheme mTheme;
    private LinearLayout mRootLayout;
    KPTAdaptxtActivityKBCustomization mActivity;
    private KeyboardPreview mKeyboardPreview;
    private SharedPreferences mPrefs;

    /**
     * Static bridge that lets separate listener classes set the private saturation component,
     * which should lie in 0 to 1.
     */
    static void applySaturation(CustomizationDialog dialog, float saturation) {
        dialog.setSaturation(saturation);
    }

    /**
     * Static bridge for the private brightness (value) component. The caller should keep it in 0
     * to 1.
     */
    static void applyBrightness(CustomizationDialog dialog, float brightness) {
        dialog.setBrightness(brightness);
    }

    /**
     * Only stores the collaborators, sets the -1/null sentinels and opens the default shared
     * preferences. No views are looked up here, so setupLayout must be called before any button or
     * option method.
     */
    public CustomizationDialog(Context context, KPTAdaptxtTheme theme, LinearLayout layout,
            KPTAdaptxtActivityKBCustomization customization, KeyboardPreview keyboardPreview) {
        this.minKeyHeightPercent = 30;
        this.maxKeyHeightPercent = 50;
        this.landscapeKeyHeightRatio = 0.7F;
        this.fontSizeStep = 50;
        this.swapKeysReset = false;
        this.colorEdited = false;
        this.selectedFontType = null;
        this.selectedFontSize = -1;
        this.portraitKeyHeight = -1;
        this.landscapeKeyHeight = -1;
        this.editingPortraitKeyHeight = false;
        this.editingPortraitSuggestionHeight = false;
        this.portraitSuggestionHeight = -1;
        this.landscapeSuggestionHeight = -1;
        this.glideTraceColor = -1;
        this.keyShape = -1;
        this.mUndoStack = new Stack<>();
        this.mPicutreViewsShown = false;
        this.context = context;
        this.resources = context.getResources();
        this.mTheme = theme;
        this.mRootLayout = layout;
        this.mActivity = customization;
        this.mKeyboardPreview = keyboardPreview;
        this.mPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * Snapshots the theme state that save and hasChanges later compare against. A custom theme (id
     * -1) is read from the theme itself. A predefined theme takes its primary and secondary colors
     * from resources, reuses the primary color for slot 4, marks slots 2, 3 and 5 as -1, has no
     * pictures and counts as fully opaque.
     */
    public void loadInitialValues() {
        if (mTheme.getThemeId() == -1) {
            initialKeyShape = mTheme.getKeyShape();
            initialColor0 = mTheme.getColor(0);
            initialColor1 = mTheme.getColor(1);
            initialColor4 = mTheme.getColor(4);
            initialColor3 = mTheme.getColor(3);
            initialColor2 = mTheme.getColor(2);
            initialColor5 = mTheme.getColor(5);
            initialPicturePaths = mTheme.getPicturePaths();
            initialFontType = mPrefs.getString("kb_cust_font_type", null);
            mAlphaValue = mTheme.getAlpha();
        } else {
            initialKeyShape = -1;
            initialColor0 = mTheme.getResources().getColor(mTheme.primaryColorRes);
            initialColor1 = mTheme.getResources().getColor(mTheme.secondaryColorRes);
            initialColor4 = mTheme.getResources().getColor(mTheme.primaryColorRes);
            initialColor3 = -1;
            initialColor2 = -1;
            initialColor5 = -1;
            initialPicturePaths = null;
            initialFontType = mPrefs.getString("kb_cust_font_type", null);
            mAlphaValue = 255;
        }
        // Syncing the live transparency to the snapshot makes a fresh session report no
        // transparency change.
        currentTransparency = mAlphaValue;
    }

    /**
     * Wires the passed layout's reset, undo, save and close buttons. It then inflates the options
     * panel, opens the keyboard color option by default and appends the panel to the root layout.
     * Undo and save start in black (-16777216, opaque Color.BLACK), and save starts disabled.
     */
    public void setupLayout(LinearLayout layout) {
        mResetButton = (TextView) layout.findViewById(R.id.customization_dialog_reset);
        mResetButton.setTextColor(resources.getColor(R.color.customization_options_text_color));
        mResetButton.setOnClickListener(this);
        mUndoButton = (TextView) layout.findViewById(R.id.customization_dialog_undo);
        mUndoButton.setTextColor(-16777216);
        mUndoButton.setOnClickListener(this);
        mSaveButton = (TextView) layout.findViewById(R.id.customization_dialog_save);
        mSaveButton.setEnabled(false);
        mSaveButton.setTextColor(-16777216);
        mSaveButton.setOnClickListener(this);
        mTheme.initCustomization();
        ((TextView) layout.findViewById(R.id.customization_dialog_close)).setOnClickListener(this);
        View view = View.inflate(context, R.layout.customization_dialog_layout, null);
        ((TextView) view.findViewById(R.id.customization_dialog_option_key_shapes)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.customization_dialog_option_font_style)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.customization_dialog_option_picture_background)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.customization_dialog_option_keyboard_color)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.customization_dialog_option_font_color)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.customization_dialog_option_key_height)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.customization_dialog_option_suggestion_height)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.customization_dialog_option_swap_keys)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.customization_dialog_option_font_size)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.customization_dialog_option_glide_trace_color)).setOnClickListener(this);
        mOptionsLayout = (LinearLayout) view.findViewById(R.id.customization_dialog_options);
        mContentLayout = (LinearLayout) view.findViewById(R.id.customization_dialog_content);
        // Must be set before createColorView runs, because that method picks the keyboard color
        // slots {3, 5, 2} and the matching labels from this id.
        selectedOptionId = R.id.customization_dialog_option_keyboard_color;
        // Loads the snapshot after the theme's initCustomization call and before any edit can
        // change the theme colors.
        loadInitialValues();
        highlightSelectedOption();
        mActivity.setGlideVisible(false);
        mActivity.setSuggestionVisible(true);
        // Clears the content area before adding the first option view, so that only one option
        // view is ever attached at a time.
        mContentLayout.removeAllViews();
        mContentLayout.addView(createColorView());
        mKeyboardPreview.setBackgroundType(mTheme.getBackgroundType());
        mRootLayout.addView(view);
    }

    /**
     * Every click first enables reset, even a click on an option row. Views that cannot be edited
     * (the message paths of font style, key height and font size) disable it again. Each option
     * case sets glide visibility, suggestion-strip visibility and swap mode for the preview,
     * disables undo, records the option and swaps in its view. Highlighting runs last for every
     * click.
     */
    @Override
    public void onClick(View view) {
        setResetEnabled(true);
        switch (view.getId()) {
            case R.id.customization_dialog_reset:
                reset();
                break;
            case R.id.customization_dialog_undo:
                undo();
                break;
            case R.id.customization_dialog_save:
                save();
                break;
            case R.id.customization_dialog_close:
                // With unsaved edits, closing goes through the discard dialog instead of closing
                // straight away.
                if (hasChanges()) {
                    showDiscardDialog();
                    break;
                }
                mActivity.closeCustomization();
                break;
            case R.id.customization_dialog_option_keyboard_color:
                mActivity.setGlideVisible(false);
                mActivity.setSuggestionVisible(true);
                mActivity.setSwapMode(false);
                setUndoEnabled(false);
                selectedOptionId = R.id.customization_dialog_option_keyboard_color;
                mContentLayout.setBackgroundColor(resources.getColor(R.color.customization_layout_color));
                mContentLayout.removeAllViews();
                mContentLayout.addView(createColorView());
                break;
            case R.id.customization_dialog_option_key_height:
                setUndoEnabled(false);
                mActivity.setGlideVisible(false);
                mActivity.setSuggestionVisible(true);
                mActivity.setSwapMode(false);
                selectedOptionId = R.id.customization_dialog_option_key_height;
                mContentLayout.removeAllViews();
                // The height options use a transparent (0) background with centered gravity (17,
                // Gravity.CENTER), while most other options use the themed layout color.
                mContentLayout.setBackgroundColor(0);
                mContentLayout.setGravity(17);
                mContentLayout.addView(createKeyHeightView());
                break;
            case R.id.customization_dialog_option_key_shapes:
                mActivity.setGlideVisible(false);
                mActivity.setSuggestionVisible(false);
                mActivity.setSwapMode(false);
                setUndoEnabled(false);
                selectedOptionId = R.id.customization_dialog_option_key_shapes;
                mContentLayout.setBackgroundColor(resources.getColor(R.color.customization_layout_color));
                mContentLayout.removeAllViews();
                mContentLayout.addView(createKeyShapesView());
                break;
            case R.id.customization_dialog_option_glide_trace_color:
                mActivity.setGlideVisible(true);
                mActivity.setSuggestionVisible(false);
                mActivity.setSwapMode(false);
                setUndoEnabled(false);
                selectedOptionId = R.id.customization_dialog_option_glide_trace_color;
                mContentLayout.setBackgroundColor(resources.getColor(R.color.customization_layout_color));
                mContentLayout.removeAllViews();
                mContentLayout.setGravity(17);
                mContentLayout.addView(createGlideTraceView());
                break;
            case R.id.customization_dialog_option_font_color:
                mActivity.setGlideVisible(false);
                mActivity.setSuggestionVisible(true);
                mActivity.setSwapMode(false);
                setUndoEnabled(false);
                selectedOptionId = R.id.customization_dialog_option_font_color;
                mContentLayout.setBackgroundColor(resources.getColor(R.color.customization_layout_color));
                mContentLayout.removeAllViews();
                mContentLayout.addView(createColorView());
                break;
            case R.id.customization_dialog_option_font_size:
                mActivity.setGlideVisible(false);
                mActivity.setSuggestionVisible(false);
                mActivity.setSwapMode(false);
                setUndoEnabled(false);
                selectedOptionId = R.id.customization_dialog_option_font_size;
                mContentLayout.setBackgroundColor(resources.getColor(R.color.customization_layout_color));
                mContentLayout.removeAllViews();
                mContentLayout.setGravity(17);
                mContentLayout.addView(createFontSizeView());
                break;
            case R.id.customization_dialog_option_font_style:
                mActivity.setGlideVisible(false);
                mActivity.setSuggestionVisible(false);
                mActivity.setSwapMode(false);
                setUndoEnabled(false);
                selectedOptionId = R.id.customization_dialog_option_font_style;
                mContentLayout.setBackgroundColor(resources.getColor(R.color.customization_layout_color));
                mContentLayout.removeAllViews();
                mContentLayout.addView(createFontStyleView());
                break;
            case R.id.customization_dialog_option_picture_background:
                mActivity.setGlideVisible(false);
                mActivity.setSuggestionVisible(false);
                mActivity.setSwapMode(false);
                setUndoEnabled(false);
                selectedOptionId = R.id.customization_dialog_option_picture_background;
                mContentLayout.setBackgroundColor(resources.getColor(R.color.customization_layout_color));
                mContentLayout.removeAllViews();
                // Pictures use top gravity (48, Gravity.TOP), because the picture view is a scroll
                // view that can be taller than the area.
                mContentLayout.setGravity(48);
                mContentLayout.addView(createPictureView());
                break;
            case R.id.customization_dialog_option_suggestion_height:
                mActivity.setGlideVisible(false);
                mActivity.setSuggestionVisible(true);
                mActivity.setSwapMode(false);
                setUndoEnabled(false);
                selectedOptionId = R.id.customization_dialog_option_suggestion_height;
                mContentLayout.removeAllViews();
                mContentLayout.setBackgroundColor(0);
                mContentLayout.setGravity(17);
                mContentLayout.addView(createSuggestionHeightView());
                break;
            case R.id.customization_dialog_option_swap_keys:
                mActivity.setGlideVisible(false);
                // The keys info is saved before swap mode is switched on, so that the layout from
                // before swapping is recorded.
                mActivity.saveKeysInfo();
                mActivity.setSuggestionVisible(false);
                mActivity.setSwapMode(true);
                setUndoEnabled(false);
                selectedOptionId = R.id.customization_dialog_option_swap_keys;
                mContentLayout.setBackgroundColor(resources.getColor(R.color.customization_layout_color));
                mContentLayout.removeAllViews();
                mContentLayout.addView(createSwapKeysView());
                break;
            default:
                break;
        }
        highlightSelectedOption();
    }

    /**
     * Builds a centered text view the size of the content area at call time. If the area has not
     * been laid out yet, both sizes read 0.
     */
    private View createMessageView(String message) {
        TextView view = new TextView(context);
        view.setHeight(mContentLayout.getHeight());
        view.setWidth(mContentLayout.getWidth());
        view.setText(message);
        view.setGravity(17);
        view.setTextSize(resources.getDimension(R.dimen.text_size_min));
        view.setTextColor(resources.getColor(R.color.customization_options_text_color));
        return view;
    }

    /**
     * Restores the open option's previous value and disables undo. Color, shape, glide and font
     * options expect the stack to be [base, latest]: they pop the latest entry, pop the base, then
     * leave only the base on the stack. For example, [red, blue] applies red and leaves [red], so
     * a later edit can be undone back to red again. These cases need at least two entries, or
     * Stack.pop throws EmptyStackException.
     */
    private void undo() {
        setUndoEnabled(false);
        switch (selectedOptionId) {
            case R.id.customization_dialog_option_keyboard_color:
            case R.id.customization_dialog_option_font_color:
                {
                    mUndoStack.pop();
                    int[] colorEntry = (int[]) mUndoStack.pop();
                    mUndoStack.clear();
                    mUndoStack.push(colorEntry);
                    // Index 1 of a color entry holds the color value (the glide case stores it in
                    // glideTraceColor), and index 0 is passed as the other argument to applyColor.
                    mTheme.applyColor(colorEntry[1], colorEntry[0]);
                    mActivity.rebuildKeyboard();
                    break;
                }
            case R.id.customization_dialog_option_key_height:
                {
                    // Height, size and suggestion options pop a single entry, which is the slider
                    // progress from before the last change.
                    int progress = (Integer) mUndoStack.pop();
                    if (editingPortraitKeyHeight) {
                        portraitKeyHeightSeekBar.setProgress(progress);
                        // Turns progress back into pixels using the same minimum as
                        // createKeyHeightView. With heightPixels = 1920, 1920*30/100/4 = 144, so
                        // progress 40 gives a key height of 184.
                        portraitKeyHeight = progress + resources.getDisplayMetrics().heightPixels * 30 / 100 / 4;
                        mActivity.setKeyboardHeight(portraitKeyHeight);
                    } else {
                        landscapeKeyHeightSeekBar.setProgress(progress);
                        // The landscape minimum is 70% of the landscape key dimension. With a 100
                        // px dimension, progress 20 gives 70 + 20 = 90.
                        landscapeKeyHeight = progress + (int) ((int) resources.getDimension(R.dimen.key_height_land) * 0.7F);
                    }
                    setUndoEnabled(false);
                    break;
                }
            case R.id.customization_dialog_option_key_shapes:
                {
                    mUndoStack.pop();
                    // The key shape undo stores the restored shape both in keyShape and in the
                    // theme, so that save and hasChanges see the undone value.
                    int previousShape = (Integer) mUndoStack.pop();
                    mUndoStack.clear();
                    mUndoStack.push(previousShape);
                    keyShape = previousShape;
                    mTheme.setKeyShape(keyShape);
                    mActivity.setCornerStyle(keyShape);
                    break;
                }
            case R.id.customization_dialog_option_glide_trace_color:
                {
                    mUndoStack.pop();
                    int[] colorEntry = (int[]) mUndoStack.pop();
                    mUndoStack.clear();
                    mUndoStack.push(colorEntry);
                    glideTraceColor = colorEntry[1];
                    mActivity.setGlideTransparency(colorEntry[1]);
                    break;
                }
            case R.id.customization_dialog_option_font_size:
                {
                    int previousSize = (Integer) mUndoStack.pop();
                    // Font size is stored as a step index and shown as index * 50 on the slider,
                    // so index 2 restores progress 100.
                    fontSizeSeekBar.setProgress(previousSize * 50);
                    selectedFontSize = previousSize;
                    mActivity.setKeyboardStyle(selectedFontSize);
                    setUndoEnabled(false);
                    break;
                }
            case R.id.customization_dialog_option_font_style:
                {
                    mUndoStack.pop();
                    String previousFont = (String) mUndoStack.pop();
                    mUndoStack.clear();
                    mUndoStack.push(previousFont);
                    selectedFontType = previousFont;
                    mTheme.setPreviewFontType(selectedFontType);
                    mActivity.refreshCandidates();
                    setUndoEnabled(false);
                    break;
                }
            case R.id.customization_dialog_option_suggestion_height:
                if (editingPortraitSuggestionHeight) {
                    int progress = (Integer) mUndoStack.pop();
                    portraitSuggestionSeekBar.setProgress(progress);
                    // Suggestion height in pixels is progress plus the minimum strip height
                    // dimension, matching createSuggestionHeightView.
                    portraitSuggestionHeight = progress + (int) resources.getDimension(R.dimen.candidate_strip_min_height);
                    mActivity.setSuggestionHeight(portraitSuggestionHeight);
                } else {
                    int progress = (Integer) mUndoStack.pop();
                    landscapeSuggestionSeekBar.setProgress(progress);
                    landscapeSuggestionHeight = progress + (int) resources.getDimension(R.dimen.candidate_strip_min_height);
                    mActivity.setSuggestionHeight(landscapeSuggestionHeight);
                }
                setUndoEnabled(false);
                break;
            case R.id.customization_dialog_option_swap_keys:
                // The swap undo leaves the stack untouched and only asks the activity to redraw
                // the keyboard.
                mActivity.invalidateKeyboard();
                setUndoEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Decides how to finish. Key shape, color, picture or transparency edits open the save dialog.
     * Otherwise the height, font, glide and swap edits are applied directly, pending key codes are
     * refreshed after a crop, and the panel closes.
     */
    private void save() {
        boolean changed = false;
        // A set shape counts as a change only if it differs from the snapshot. An unset shape
        // counts only when reset cleared a shape that existed at load time.
        if (keyShape != -1) {
            if (initialKeyShape != keyShape) {
                changed = true;
            }
        } else if (initialKeyShape != -1 && keyShapeReset) {
            changed = true;
        }
        if (mTheme.colors[0] != initialColor0 || mTheme.colors[1] != initialColor1 || mTheme.colors[4] != initialColor4
                || mTheme.colors[3] != initialColor3 || mTheme.colors[2] != initialColor2
                || mTheme.colors[5] != initialColor5) {
            changed = true;
        }
        String landscapePath = mActivity.getLandscapePath();
        String portraitPath = mActivity.getPortraitPath();
        if (initialPicturePaths == null) {
            if (landscapePath != null || portraitPath != null) {
                changed = true;
            }
        } else {
            // Concatenation turns a null path into the text "null". When both paths are null and
            // neither reset nor removal happened, the initial paths are copied in, so no change is
            // seen. Example: initial "a.png;b.png", both current paths null, both flags false,
            // gives currentPaths "a.png;b.png", which is equal, so there is no change.
            String currentPaths = mActivity.getLandscapePath() + ";" + mActivity.getPortraitPath();
            if (currentPaths.equals("null;null") && !picturesReset && !picturesRemoved) {
                String[] parts = initialPicturePaths.split(";");
                currentPaths = parts[0] + ";" + parts[1];
            }
            if (!initialPicturePaths.equals(currentPaths)) {
                changed = true;
            }
        }
        if (mAlphaValue != currentTransparency || changed) {
            showSaveDialog();
        } else {
            applyChanges();
            // A pending crop still needs the key codes refreshed before the panel closes.
            if (mActivity.hasPendingCrop()) {
                mActivity.updateKeyCodes();
            }
            mActivity.closeCustomization();
        }
    }

    /**
     * Returns true at the first pending difference found. It checks, in order: the four heights
     * against their preferences (a missing preference reads -1 and so differs from any set value),
     * font type, font size, glide trace color, key shape, transparency, a pending crop, then the
     * six color slots and the picture paths. It returns false only when every check matches.
     */
    public boolean hasChanges() {
        if (portraitKeyHeight != -1 && mPrefs.getInt("cust_height_base_val", -1) != portraitKeyHeight) {
            return true;
        }
        if (landscapeKeyHeight != -1 && mPrefs.getInt("cust_height_base_val_landscape", -1) != landscapeKeyHeight) {
            return true;
        }
        if (portraitSuggestionHeight != -1 && mPrefs.getInt("kb_cust_suggestion_height", -1) != portraitSuggestionHeight) {
            return true;
        }
        if (landscapeSuggestionHeight != -1
                && mPrefs.getInt("kb_cust_suggestion_landscape_height", -1) != landscapeSuggestionHeight) {
            return true;
        }
        if (selectedFontType != null) {
            if (!selectedFontType.equals(initialFontType)) {
                return true;
            }
        } else if (initialFontType != null && fontCleared) {
            return true;
        }
        // A missing preference reads as 1, the same value that the font size reset picks.
        // Resetting to 1 with nothing saved therefore counts as no change.
        if (selectedFontSize != -1 && mPrefs.getInt("kb_cust_font_size", 1) != selectedFontSize) {
            return true;
        }
        if (glideTraceColor != -1) {
            // The pending glide color is compared with the glide view's current color, not with a
            // stored preference.
            if (mActivity.glideView.getColor() != glideTraceColor) {
                return true;
            }
        } else if (glideTraceCleared) {
            return true;
        }
        if (keyShape != -1) {
            if (initialKeyShape != keyShape) {
                return true;
            }
        } else if (initialKeyShape != -1 && keyShapeReset) {
            return true;
        }
        if (mAlphaValue != currentTransparency) {
            return true;
        }
        if (mActivity.hasPendingCrop()) {
            return true;
        }
        // Colors are checked in two groups, slots 0, 1 and 4 and then 3, 2 and 5. A mismatch in
        // either group falls through to return true, and only a full color match goes on to the
        // picture comparison.
        if (mTheme.colors[0] == initialColor0 && mTheme.colors[1] == initialColor1 && mTheme.colors[4] == initialColor4) {
            if (mTheme.colors[3] == initialColor3 && mTheme.colors[2] == initialColor2 && mTheme.colors[5] == initialColor5) {
                String landscapePath = mActivity.getLandscapePath();
                String portraitPath = mActivity.getPortraitPath();
                if (initialPicturePaths == null) {
                    if (landscapePath != null || portraitPath != null) {
                        return true;
                    }
                } else {
                    String currentPaths = mActivity.getLandscapePath() + ";" + mActivity.getPortraitPath();
                    // Same "null;null" rule as in save: with no reset or removal, null current
                    // paths stand for "pictures unchanged".
                    if (currentPaths.equals("null;null") && !picturesReset && !picturesRemoved) {
                        String[] parts = initialPicturePaths.split(";");
                        currentPaths = parts[0] + ";" + parts[1];
                    }
                    if (!initialPicturePaths.equals(currentPaths)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Restores the defaults for the open option only, applies them to the preview, and then
     * recomputes the save button state from hasChanges. The height and picture cases use sliders
     * and views made by their option views. The message paths disable reset, which keeps these
     * cases from running without those views.
     */
    private void reset() {
        setUndoEnabled(false);
        switch (selectedOptionId) {
            case R.id.customization_dialog_option_keyboard_color:
                mTheme.resetKeyboardColors();
                mActivity.rebuildKeyboard();
                break;
            case R.id.customization_dialog_option_key_height:
                {
                    int defaultHeight = (int) resources.getDimension(R.dimen.key_height);
                    // Same minimum as createKeyHeightView. With heightPixels 1920 and a key_height
                    // of 160, the minimum is 144 and the slider goes to progress 16.
                    int minHeight = resources.getDisplayMetrics().heightPixels * 30 / 100 / 4;
                    portraitKeyHeight = defaultHeight;
                    portraitKeyHeightSeekBar.setProgress(defaultHeight - minHeight);
                    mActivity.setKeyboardHeight(defaultHeight);
                    int defaultLandscapeHeight = (int) resources.getDimension(R.dimen.key_height_land);
                    landscapeKeyHeight = defaultLandscapeHeight;
                    // The landscape progress becomes default minus 70% of default, which is the
                    // slider maximum. A 100 px default gives progress 30.
                    landscapeKeyHeightSeekBar.setProgress(defaultLandscapeHeight - (int) (defaultLandscapeHeight * 0.7F));
                    break;
                }
            case R.id.customization_dialog_option_key_shapes:
                // -1 is the "no custom shape" value, pushed to both the theme and the preview. The
                // keyShapeReset flag below lets save and hasChanges still count this as a change.
                keyShape = -1;
                mTheme.setKeyShape(keyShape);
                mActivity.setCornerStyle(keyShape);
                keyShapeReset = true;
                break;
            case R.id.customization_dialog_option_glide_trace_color:
                // -1 is also the value applyChanges stores when glideTraceCleared is set.
                glideTraceColor = -1;
                glideTraceCleared = true;
                mActivity.setGlideTransparency(glideTraceColor);
                break;
            case R.id.customization_dialog_option_font_color:
                mTheme.resetFontColors();
                mActivity.rebuildKeyboard();
                break;
            case R.id.customization_dialog_option_font_size:
                // Step 1 matches the default font size preference and appears on the slider as 1 *
                // 50 = 50. The slider is only touched if the font size view has been built.
                selectedFontSize = 1;
                mActivity.setKeyboardStyle(selectedFontSize);
                if (fontSizeSeekBar != null) {
                    fontSizeSeekBar.setProgress(50);
                }
                break;
            case R.id.customization_dialog_option_font_style:
                {
                    selectedFontType = null;
                    // Child 0 is a Gallery only while the font style view is shown. Otherwise it
                    // is the message view, and the adapter refresh is skipped. The adapter
                    // re-reads the saved font from preferences, so the "current" label follows the
                    // cleared font.
                    View childAt = mContentLayout.getChildAt(0);
                    mTheme.setPreviewFontType(null);
                    mTheme.setFontType(null);
                    if (childAt instanceof Gallery) {
                        FontStyleAdapter adapter = (FontStyleAdapter) ((Gallery) childAt).getAdapter();
                        adapter.reloadSelectedFont();
                        adapter.notifyDataSetChanged();
                    }
                    mActivity.refreshCandidates();
                    fontCleared = true;
                    break;
                }
            case R.id.customization_dialog_option_picture_background:
                mTheme.resetPicture();
                // Alpha returns to 255 (opaque), shown as progress 0 because the slider displays
                // 255 minus alpha.
                currentTransparency = 255;
                transparencySeekBar.setProgress(0);
                transparencyText.setEnabled(false);
                transparencySeekBar.setEnabled(false);
                mKeyboardPreview.setBackgroundType(-1);
                mTheme.setPicturePaths(null);
                mActivity.clearPicturePaths();
                mActivity.setBackgroundPicture(null);
                setDefaultPictures();
                picturesReset = true;
                break;
            case R.id.customization_dialog_option_suggestion_height:
                {
                    int defaultHeight = (int) resources.getDimension(R.dimen.candidate_strip_height);
                    // Portrait and landscape both return to the same candidate strip height
                    // dimension and share one minimum.
                    int progress = defaultHeight - (int) resources.getDimension(R.dimen.candidate_strip_min_height);
                    portraitSuggestionHeight = defaultHeight;
                    portraitSuggestionSeekBar.setProgress(progress);
                    mActivity.setSuggestionHeight(defaultHeight);
                    landscapeSuggestionHeight = defaultHeight;
                    landscapeSuggestionSeekBar.setProgress(progress);
                    mActivity.setSuggestionHeight(defaultHeight);
                    break;
                }
            case R.id.customization_dialog_option_swap_keys:
                // Enabling the apply button clears swapKeysReset inside setApplySwapEnabled, so
                // the flag must be set after this call to survive.
                setApplySwapEnabled(true);
                swapKeysReset = true;
                mActivity.onKeyboardReset(false);
                mActivity.resetKeyboard();
                break;
            default:
                break;
        }
        setSaveEnabled(hasChanges());
    }

    /**
     * Writes every pending value that was set to the default preferences and pushes it to the
     * activity. Font type goes through the theme rather than straight to preferences. The method
     * then marks sync as not pending, starts two backup requests (database and shared preferences)
     * and shows a short toast (duration 0, Toast.LENGTH_SHORT). Unset values (-1 or null) leave
     * their stored preferences untouched.
     */
    final void applyChanges() {
        if (portraitKeyHeight != -1) {
            // commit() writes synchronously, so each value is stored before the backup service is
            // started below.
            mPrefs.edit().putInt("cust_height_base_val", portraitKeyHeight).commit();
            mActivity.setKeyboardHeight(portraitKeyHeight);
        }
        if (landscapeKeyHeight != -1) {
            mPrefs.edit().putInt("cust_height_base_val_landscape", landscapeKeyHeight).commit();
        }
        if (portraitSuggestionHeight != -1) {
            mPrefs.edit().putInt("kb_cust_suggestion_height", portraitSuggestionHeight).commit();
            mActivity.setSuggestionHeight(portraitSuggestionHeight);
        }
        if (landscapeSuggestionHeight != -1) {
            mPrefs.edit().putInt("kb_cust_suggestion_landscape_height", landscapeSuggestionHeight).commit();
            mActivity.setSuggestionHeight(landscapeSuggestionHeight);
        }
        if (selectedFontType != null) {
            mTheme.setFontType(selectedFontType);
            mActivity.refreshCandidates();
        }
        if (selectedFontSize != -1) {
            mPrefs.edit().putInt("kb_cust_font_size", selectedFontSize).commit();
            mActivity.setKeyboardStyle(selectedFontSize);
        }
        // A cleared glide color is stored as -1, so the preference returns to the same sentinel
        // used for "unset".
        if (glideTraceColor != -1 || glideTraceCleared) {
            mPrefs.edit().putInt("kb_cust_glide_trace_color", glideTraceColor).commit();
        }
        // One-shot: the flag is cleared before the activity is told, so a later save does not
        // reset the keyboard again.
        if (swapKeysReset) {
            swapKeysReset = false;
            mActivity.onKeyboardReset(true);
        }
        ((AdaptxtApplication) context.getApplicationContext()).setSyncPending(false);
        Intent intent = new Intent(context, KPTBackupRestoreService.class);
        intent.setAction("backup_data");
        intent.putExtra("backup_data_type", "backup_data_database");
        context.startService(intent);
        Intent prefsIntent = new Intent(context, KPTBackupRestoreService.class);
        prefsIntent.setAction("backup_data");
        prefsIntent.putExtra("backup_data_type", "backup_data_sharedprefs");
        context.startService(prefsIntent);
        Toast.makeText(context, context.getString(R.string.UI_STRING_TOAST_2_110), 0).show();
    }

    /**
     * Walks the option rows and gives the selected row the highlight drawable, clearing the
     * background of every other TextView row. Children that are not TextViews are left alone.
     */
    private void highlightSelectedOption() {
        int childCount = mOptionsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mOptionsLayout.getChildAt(i);
            if (childAt instanceof TextView) {
                if (childAt.getId() == selectedOptionId) {
                    ((TextView) childAt)
                            .setBackgroundDrawable(resources.getDrawable(R.drawable.customization_options_background));
                } else {
                    childAt.setBackgroundDrawable(null);
                }
            }
        }
    }

    /**
     * Offers save, save-as and cancel. The positive button (-1, DialogInterface.BUTTON_POSITIVE)
     * is read after show(), once the dialog's buttons exist, and is disabled for predefined themes
     * (id other than -1), which leaves only save-as.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.UI_STRING_DIALOG_TITLE_1_200));
        builder.setPositiveButton(R.string.UI_STRING_KBCUSTOM_BUTTON_2_110, new SaveClickListener(this));
        builder.setNeutralButton(R.string.UI_STRING_KBCUSTOM_BUTTON_1_200, new SaveAsClickListener(this));
        builder.setNegativeButton(android.R.string.cancel, new DiscardCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        if (mTheme.getThemeId() != -1) {
            dialog.getButton(-1).setEnabled(false);
        }
    }

    /**
     * Asks for a theme name. OK starts disabled, and the text watcher receives the OK button to
     * switch it on. An input filter limits what can be typed. The window width is set to the full
     * screen width after show(), and the OK and cancel click listeners are attached to the
     * layout's own buttons rather than to dialog buttons.
     */
    final void showSaveAsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.UI_STRING_KBCUSTOM_BUTTON_1_200));
        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.saveas_dialog, null);
        Button okButton = (Button) layout.findViewById(R.id.ok);
        okButton.setEnabled(false);
        Button cancelButton = (Button) layout.findViewById(R.id.cancel);
        EditText themeName = (EditText) layout.findViewById(R.id.themeName);
        themeName.setInputType(themeName.getInputType() | 0x80000 | 0xb0);
        TextView errorView = (TextView) layout.findViewById(R.id.errorMsg);
        builder.setView(layout);
        themeName.setFilters(new InputFilter[]{new ThemeNameInputFilter(this)});
        AlertDialog dialog = builder.create();
        themeName.addTextChangedListener(new ThemeNameWatcher(this, themeName, okButton));
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = context.getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setAttributes(attributes);
        okButton.setOnClickListener(new SaveAsOkListener(this, themeName, errorView, dialog));
        cancelButton.setOnClickListener(new SaveAsCancelListener(this, dialog));
    }

    /**
     * Shows the key shapes in a gallery as wide as the screen, with match-parent height (-1). It
     * pushes the theme's current shape as the undo base. Because undo pops two entries here, the
     * item click listener must push the new shape before undo is enabled.
     */
    private View createKeyShapesView() {
        Gallery gallery = new Gallery(context);
        gallery.setLayoutParams(new ViewGroup.LayoutParams(resources.getDisplayMetrics().widthPixels, -1));
        gallery.setAdapter(new KeyShapeAdapter(context));
        gallery.setSpacing(50);
        mUndoStack.add(Integer.valueOf(mTheme.getKeyShape()));
        gallery.setOnItemClickListener(new KeyShapeClickListener(this));
        return gallery;
    }

    /**
     * The remove option is offered only when the chosen orientation shows a real picture. Any
     * orientation other than "landscape" is checked against the portrait view. The three choices
     * each get the dialog and the orientation so that they can dismiss it and act on the right
     * picture.
     */
    public void showPictureDialog(String orientation) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(R.string.UI_STRING_POPUP_TITLE_1_200);
        View view = View.inflate(context, R.layout.picture_dialog_layout, null);
        builder.setView(view);
        TextView galleryText = (TextView) view.findViewById(R.id.gallery_text);
        TextView cameraText = (TextView) view.findViewById(R.id.camera_text);
        TextView removeText = (TextView) view.findViewById(R.id.removephoto_text);
        galleryText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gallerybg, 0, 0, 0);
        cameraText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.camerabg, 0, 0, 0);
        removeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.removebg, 0, 0, 0);
        // The remove option is only offered when a custom picture is shown
        boolean showsDefaultPicture = orientation.equals("landscape")
                ? String.valueOf(R.drawable.picturebg).equals(landscapeImageView.getContentDescription())
                : String.valueOf(R.drawable.picturebg).equals(portraitImageView.getContentDescription());
        if (showsDefaultPicture) {
            removeText.setEnabled(false);
            removeText.setClickable(false);
        } else {
            removeText.setEnabled(true);
            removeText.setClickable(true);
        }
        builder.setNegativeButton(R.string.alert_dialog_cancel, new PictureDialogCancelListener(this));
        AlertDialog dialog = builder.create();
        galleryText.setOnClickListener(new GalleryPickListener(this, dialog, orientation));
        cameraText.setOnClickListener(new CameraPickListener(this, dialog, orientation));
        removeText.setOnClickListener(new RemovePictureListener(this, orientation, dialog));
        dialog.show();
    }

    /**
     * Treats the literal text "null" like a missing path. When neither orientation has a picture,
     * it disables the transparency controls and moves the slider back to 0. Otherwise it leaves
     * the controls as they are and never enables them.
     */
    protected void updateTransparencyState() {
        String landscapePath = mActivity.getLandscapePath();
        String portraitPath = mActivity.getPortraitPath();
        String landscape = landscapePath != null && landscapePath.equals("null") ? null : landscapePath;
        String portrait = portraitPath != null && portraitPath.equals("null") ? null : portraitPath;
        if (landscape == null && portrait == null) {
            transparencyText.setEnabled(false);
            transparencySeekBar.setEnabled(false);
            transparencySeekBar.setProgress(0);
        }
    }

    /**
     * Sets the activity's has-picture flag from the theme's stored paths, while both image views
     * switch to the placeholder whatever the flag is.
     */
    public void setDefaultPictures() {
        if (mTheme.getPicturePaths() == null) {
            mActivity.setHasPicture(false);
        } else {
            mActivity.setHasPicture(true);
        }
        landscapeImageView.setImageResource(R.drawable.picturebg);
        portraitImageView.setImageResource(R.drawable.picturebg);
    }

    /**
     * Loads a picture for one orientation and clears the placeholder marker. A null path restores
     * the placeholder and its marker. Orientation strings other than "landscape" and "portrait"
     * are ignored.
     */
    public void setPicture(String orientation, String path) {
        if (path != null) {
            if (orientation.equals("landscape")) {
                landscapeImageView.setContentDescription(null);
                landscapeImageView.setImageDrawable(Drawable.createFromPath(path));
            } else if (orientation.equals("portrait")) {
                portraitImageView.setContentDescription(null);
                portraitImageView.setImageDrawable(Drawable.createFromPath(path));
            }
        } else if (orientation.equals("landscape")) {
            landscapeImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
            landscapeImageView.setImageResource(R.drawable.picturebg);
        } else if (orientation.equals("portrait")) {
            portraitImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
            portraitImageView.setImageResource(R.drawable.picturebg);
        }
    }

    /**
     * Turns "null" text into real nulls and shows each orientation's picture or the placeholder.
     * It does nothing until createPictureView has found both image views.
     */
    public void setPicturePaths(String landscapePath, String portraitPath) {
        if ("null".equals(landscapePath)) {
            landscapePath = null;
        }
        if ("null".equals(portraitPath)) {
            portraitPath = null;
        }
        if (landscapeImageView != null && portraitImageView != null) {
            if (landscapePath != null) {
                landscapeImageView.setContentDescription(null);
                landscapeImageView.setImageDrawable(Drawable.createFromPath(landscapePath));
            } else {
                landscapeImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
                landscapeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.picturebg));
            }
            if (portraitPath != null) {
                portraitImageView.setContentDescription(null);
                portraitImageView.setImageDrawable(Drawable.createFromPath(portraitPath));
            } else {
                portraitImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
                portraitImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.picturebg));
            }
        }
    }

    /**
     * Rebuilds both image views from the activity's current paths, using the placeholder and its
     * marker when a path is null or the text "null". It needs both image views, so it may only run
     * after createPictureView.
     */
    public void refreshPictureViews() {
        String landscapePath = mActivity.getLandscapePath();
        String currentLandscapePath = mActivity.getLandscapePath();
        if (landscapePath != null && landscapePath.equals("null")) {
            landscapePath = null;
        }
        if (landscapePath != null) {
            landscapeImageView.setContentDescription(null);
            if (currentLandscapePath != null) {
                landscapeImageView.setImageDrawable(Drawable.createFromPath(currentLandscapePath));
            } else {
                landscapeImageView.setImageDrawable(Drawable.createFromPath(landscapePath));
            }
        } else {
            landscapeImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
            landscapeImageView.setImageResource(R.drawable.picturebg);
        }
        String portraitPath = mActivity.getPortraitPath();
        if (portraitPath != null && portraitPath.equals("null")) {
            portraitPath = null;
        }
        String currentPortraitPath = mActivity.getPortraitPath();
        if (portraitPath != null) {
            portraitImageView.setContentDescription(null);
            if (currentPortraitPath != null) {
                portraitImageView.setImageDrawable(Drawable.createFromPath(currentPortraitPath));
            } else {
                portraitImageView.setImageDrawable(Drawable.createFromPath(portraitPath));
            }
        } else {
            portraitImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
            portraitImageView.setImageResource(R.drawable.picturebg);
        }
    }

    /**
     * Uses the activity's getExtraHeight result as a state code. -1 enables transparency only when
     * the theme's background type is 0, 0 always enables it, and any other value disables it.
     * Before the picture view is built the controls are null and nothing happens.
     */
    public void updateTransparencyEnabled() {
        int pictureState = mActivity.getExtraHeight();
        if (transparencyText != null && transparencySeekBar != null) {
            if (pictureState == -1) {
                if (mTheme.getBackgroundType() == 0) {
                    transparencyText.setEnabled(true);
                    transparencySeekBar.setEnabled(true);
                } else {
                    transparencyText.setEnabled(false);
                    transparencySeekBar.setEnabled(false);
                }
            } else if (pictureState == 0) {
                transparencyText.setEnabled(true);
                transparencySeekBar.setEnabled(true);
            } else {
                transparencyText.setEnabled(false);
                transparencySeekBar.setEnabled(false);
            }
        }
    }

    /**
     * Builds the picture option inside a scroll view. The image views are found and marked as
     * placeholders first, so that refreshPictureViews (custom theme) or setPicturePaths
     * (predefined theme) can replace the marks where a picture exists. The transparency slider
     * runs from 0 to 255 and shows 255 minus alpha. For example, alpha 200 appears as progress 55.
     */
    private View createPictureView() {
        mPicutreViewsShown = true;
        ScrollView view = new ScrollView(context);
        View content = View.inflate(context, R.layout.create_picture_layout, null);
        mTheme.setPictureMode(mPicutreViewsShown);
        portraitImageView = (ImageView) content.findViewById(R.id.portrait_photo);
        landscapeImageView = (ImageView) content.findViewById(R.id.landscape_photo);
        portraitPhotoText = (TextView) content.findViewById(R.id.portrait_photo_text);
        landscapePhotoText = (TextView) content.findViewById(R.id.landscape_photo_text);
        transparencyText = (TextView) content.findViewById(R.id.transparency_text);
        mActivity.getExtraHeight();
        portraitImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
        landscapeImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
        view.addView(content);
        if (mTheme.getThemeId() == -1) {
            refreshPictureViews();
        } else {
            setPicturePaths(mActivity.getLandscapePath(), mActivity.getPortraitPath());
        }
        landscapeImageView.setOnClickListener(new LandscapePictureClickListener(this));
        landscapePhotoText.setOnClickListener(new LandscapePictureClickListener(this));
        portraitImageView.setOnClickListener(new PortraitPictureClickListener(this));
        portraitPhotoText.setOnClickListener(new PortraitTextClickListener(this));
        transparencySeekBar = (SeekBar) content.findViewById(R.id.seekbar_photo);
        // Needs both transparencyText and transparencySeekBar, so it must follow their lookups.
        updateTransparencyState();
        transparencySeekBar.setMax(255);
        int alpha = mTheme.getAlpha();
        // An unset theme alpha (-1) is stored as 255, fully opaque, before the slider is
        // positioned.
        if (alpha == -1) {
            alpha = 255;
            mTheme.setAlpha(255);
        } else {
            mTheme.setAlpha(alpha);
        }
        transparencySeekBar.setProgress(255 - alpha);
        transparencySeekBar.setOnSeekBarChangeListener(new TransparencySeekListener(this));
        return view;
    }

    /**
     * Offers font styles only when the feature is enabled and the language is not vi-VN. Otherwise
     * it shows a message and disables reset. The seven font files must stay in the same order as
     * the adapter's names and its position switch, because position i uses fontFiles[i]. The saved
     * font, or "default.ttf" when none is saved, is pushed as the undo base and passed to the
     * click listener.
     */
    private View createFontStyleView() {
        if (mActivity.isEnabledFeature() && !"vi-VN".equalsIgnoreCase(mActivity.getLanguageName())) {
            Drawable[] drawables = null;
            if (0 == 0) {
                String[] fontFiles = {"default.ttf", "Americana.otf", "Gothic.TTF", "Belter.ttf", "Humana.otf", "Jokerman.ttf",
                        "Serpentine.ttf"};
                drawables = new Drawable[fontFiles.length];
                Drawable drawable = resources.getDrawable(R.drawable.kpt_btn_keyboard_key_normal_fk_val);
                for (int i = 0; i < fontFiles.length; i++) {
                    drawables[i] = new KeyLabelDrawable(context, drawable, fontFiles[i]);
                }
            }
            String fontType = mPrefs.getString("kb_cust_font_type", "default.ttf");
            Gallery gallery = new Gallery(context);
            // The gallery takes the content area's size at call time, which is 0 by 0 if the area
            // has not been laid out.
            gallery.setLayoutParams(new ViewGroup.LayoutParams(mContentLayout.getWidth(), mContentLayout.getHeight()));
            gallery.setAdapter(new FontStyleAdapter(context, drawables, fontType));
            gallery.setSpacing(70);
            mUndoStack.push(fontType);
            mActivity.updateKeyCodes();
            gallery.setOnItemClickListener(new FontStyleClickListener(this, fontType));
            return gallery;
        }
        setResetEnabled(false);
        return createMessageView(context.getString(R.string.UI_STRING_KBCUSTOM_MESSAGE_1_200));
    }

    /**
     * Builds the color picker for the keyboard color or font color option and clears the undo
     * history first. Keyboard colors edit slots 3, 5 and 2, starting at 3. Font colors edit slots
     * 0, 1 and 4, starting at 0. The picker starts from whatever hue is left in hsv. Cursor
     * placement is left to a global layout listener, because updateHueCursor and
     * updateSatBriTarget need measured view sizes.
     */
    private View createColorView() {
        mUndoStack.clear();
        colorEdited = false;
        View view = View.inflate(context, R.layout.customization_keyboard_color_layout, null);
        String[] stringArray;
        int[] colorIndexes;
        if (selectedOptionId == R.id.customization_dialog_option_keyboard_color) {
            selectedColorIndex = 3;
            stringArray = resources.getStringArray(R.array.keyboard_color_items);
            colorIndexes = new int[]{3, 5, 2};
        } else {
            selectedColorIndex = 0;
            stringArray = resources.getStringArray(R.array.font_color_items);
            colorIndexes = new int[]{0, 1, 4};
        }
        ListView listView = (ListView) view.findViewById(R.id.theme_options_list);
        listView.setVerticalScrollBarEnabled(true);
        listView.setScrollbarFadingEnabled(false);
        ColorOptionsAdapter adapter = new ColorOptionsAdapter(this, context, R.layout.simple_list_item_1, stringArray, colorIndexes);
        listView.setAdapter(adapter);
        listView.setFocusable(true);
        listView.setBackgroundColor(0);
        listView.setCacheColorHint(0);
        listView.setDivider(resources.getDrawable(R.drawable.create_theme_list_divider));
        listView.setDividerHeight(3);
        listView.setOnItemClickListener(new ColorOptionClickListener(this, adapter));
        hueView = view.findViewById(R.id.theme_viewHue);
        satBriView = (SaturationBrightnessView) view.findViewById(R.id.theme_viewSatBri);
        hueCursor = (ImageView) view.findViewById(R.id.theme_select_cursor);
        satBriTarget = (ImageView) view.findViewById(R.id.theme_select_target);
        colorPickerContainer = (ViewGroup) view.findViewById(R.id.theme_viewContainer);
        satBriView.setHue(getHue());
        mActivity.rebuildKeyboard();
        hueView.setOnTouchListener(new HueTouchListener(this));
        satBriView.setOnTouchListener(new SatBriTouchListener(this));
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ColorLayoutListener(this, view));
        return view;
    }

    /**
     * Same picker layout as createColorView, but with a single glide trace entry and
     * glide-specific touch listeners. It also clears the undo history and the colorEdited flag.
     */
    private View createGlideTraceView() {
        mUndoStack.clear();
        colorEdited = false;
        View view = View.inflate(context, R.layout.customization_keyboard_color_layout, null);
        String[] items = {resources.getString(R.string.UI_STRING_KC_ITEM_1_220)};
        ListView listView = (ListView) view.findViewById(R.id.theme_options_list);
        listView.setVerticalScrollBarEnabled(true);
        listView.setScrollbarFadingEnabled(false);
        GlideTraceOptionsAdapter adapter = new GlideTraceOptionsAdapter(this, context, R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        listView.setFocusable(true);
        listView.setBackgroundColor(0);
        listView.setCacheColorHint(0);
        listView.setDivider(resources.getDrawable(R.drawable.create_theme_list_divider));
        listView.setDividerHeight(3);
        listView.setOnItemClickListener(new GlideTraceOptionClickListener(this, adapter));
        hueView = view.findViewById(R.id.theme_viewHue);
        satBriView = (SaturationBrightnessView) view.findViewById(R.id.theme_viewSatBri);
        hueCursor = (ImageView) view.findViewById(R.id.theme_select_cursor);
        satBriTarget = (ImageView) view.findViewById(R.id.theme_select_target);
        colorPickerContainer = (ViewGroup) view.findViewById(R.id.theme_viewContainer);
        satBriView.setHue(getHue());
        mActivity.rebuildKeyboard();
        hueView.setOnTouchListener(new GlideHueTouchListener(this));
        satBriView.setOnTouchListener(new GlideSatBriTouchListener(this));
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ColorLayoutListener(this, view));
        return view;
    }

    /**
     * Disabled buttons are drawn black (-16777216). Enabled ones use the options text color.
     */
    public void setUndoEnabled(boolean enabled) {
        mUndoButton.setEnabled(enabled);
        mUndoButton.setClickable(enabled);
        if (enabled) {
            mUndoButton.setTextColor(resources.getColor(R.color.customization_options_text_color));
        } else {
            mUndoButton.setTextColor(-16777216);
        }
    }

    /**
     * Same styling as setUndoEnabled. setSaveEnabled below instead shows the enabled save button
     * in white (-1).
     */
    final void setSaveButtonEnabled(boolean enabled) {
        mSaveButton.setEnabled(enabled);
        mSaveButton.setClickable(enabled);
        if (enabled) {
            mSaveButton.setTextColor(resources.getColor(R.color.customization_options_text_color));
        } else {
            mSaveButton.setTextColor(-16777216);
        }
    }

    private void setResetEnabled(boolean enabled) {
        mResetButton.setEnabled(enabled);
        mResetButton.setClickable(enabled);
        if (enabled) {
            mResetButton.setTextColor(resources.getColor(R.color.customization_options_text_color));
        } else {
            mResetButton.setTextColor(-16777216);
        }
    }

    /**
     * Used after reset: enabled means white text (-1, Color.WHITE) and disabled means black.
     */
    public void setSaveEnabled(boolean enabled) {
        if (enabled) {
            mSaveButton.setEnabled(true);
            mSaveButton.setClickable(true);
            mSaveButton.setTextColor(-1);
        } else {
            mSaveButton.setEnabled(false);
            mSaveButton.setClickable(false);
            mSaveButton.setTextColor(-16777216);
        }
    }

    /**
     * Centers the hue cursor horizontally on the hue strip, 10 px from the top, and puts the
     * saturation/brightness target at 50, 50. Margins are relative to the container, so its
     * padding is subtracted. It needs measured sizes.
     */
    final void resetColorCursors() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hueCursor.getLayoutParams();
        layoutParams.leftMargin = (int) (hueView.getLeft() - Math.floor(hueCursor.getMeasuredWidth() / 2) - colorPickerContainer.getPaddingLeft());
        layoutParams.topMargin = 10;
        hueCursor.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams targetParams = (RelativeLayout.LayoutParams) satBriTarget.getLayoutParams();
        targetParams.leftMargin = 50;
        targetParams.topMargin = 50;
        satBriTarget.setLayoutParams(targetParams);
    }

    /**
     * Hue maps from the bottom of the strip (0) to the top (360): y = height - hue * height / 360.
     * With a 360 px strip, hue 90 gives y = 270. Hue 0 gives y equal to the height, which is moved
     * to 0, so hue 0 and hue 360 both sit at the top.
     */
    protected void updateHueCursor() {
        float y = hueView.getMeasuredHeight() - getHue() * hueView.getMeasuredHeight() / 360.0F;
        float offset = y == hueView.getMeasuredHeight() ? 0.0F : y;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hueCursor.getLayoutParams();
        layoutParams.leftMargin = (int) (hueView.getLeft() - Math.floor(hueCursor.getMeasuredWidth() / 2) - colorPickerContainer.getPaddingLeft());
        // The cursor's half height is subtracted so that its center sits on the hue position.
        layoutParams.topMargin = (int) (hueView.getTop() + offset - Math.floor(hueCursor.getMeasuredHeight() / 2) - colorPickerContainer.getPaddingTop());
        hueCursor.setLayoutParams(layoutParams);
    }

    /**
     * Saturation runs left to right and brightness top (1) to bottom (0). With a 200 by 100 view,
     * saturation 0.25 and brightness 0.8 give x = 50 and y = 20, and the target is then centered
     * on that point.
     */
    protected void updateSatBriTarget() {
        float x = getSaturation() * satBriView.getMeasuredWidth();
        float y = (1.0F - getBrightness()) * satBriView.getMeasuredHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) satBriTarget.getLayoutParams();
        layoutParams.leftMargin = (int) (satBriView.getLeft() + x - Math.floor(satBriTarget.getMeasuredWidth() / 2) - colorPickerContainer.getPaddingLeft());
        layoutParams.topMargin = (int) (satBriView.getTop() + y - Math.floor(satBriTarget.getMeasuredHeight() / 2) - colorPickerContainer.getPaddingTop());
        satBriTarget.setLayoutParams(layoutParams);
    }

    /**
     * HSVToColor returns a fully opaque color built from the shared hsv triple.
     */
    final int getSelectedColor() {
        return Color.HSVToColor(hsv);
    }

    final float getHue() {
        return hsv[0];
    }

    private float getSaturation() {
        return hsv[1];
    }

    private float getBrightness() {
        return hsv[2];
    }

    final void setHue(float hue) {
        hsv[0] = hue;
    }

    private void setSaturation(float saturation) {
        hsv[1] = saturation;
    }

    private void setBrightness(float brightness) {
        hsv[2] = brightness;
    }

    /**
     * Shows the portrait and landscape key height sliders, or a message (with reset disabled) for
     * Thai. Both sliders are 70% of the screen width, and on API levels below 14 their thumb
     * offset is set to 6. Missing saved heights are filled with the default dimensions and written
     * back, so hasChanges compares against them from then on.
     */
    private View createKeyHeightView() {
        if (mActivity.isThaiLanguage()) {
            setResetEnabled(false);
            return createMessageView(context.getString(R.string.UI_STRING_KBCUSTOM_MESSAGE_1_200));
        }
        ScrollView view = (ScrollView) View.inflate(context, R.layout.customization_keyboard_height, null);
        String portraitLabel = context.getResources().getText(R.string.UI_STRING_KC_ITEM_3_220).toString();
        String landscapeLabel = context.getResources().getText(R.string.UI_STRING_KC_ITEM_2_220).toString();
        ((TextView) view.findViewById(R.id.portrait_text)).setText(portraitLabel);
        ((TextView) view.findViewById(R.id.landscape_text)).setText(landscapeLabel);
        portraitKeyHeightSeekBar = (SeekBar) view.findViewById(R.id.portrait_seekbar);
        landscapeKeyHeightSeekBar = (SeekBar) view.findViewById(R.id.landscape_seekbar);
        int seekBarWidth = resources.getDisplayMetrics().widthPixels * 70 / 100;
        ViewGroup.LayoutParams layoutParams = portraitKeyHeightSeekBar.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = seekBarWidth;
            portraitKeyHeightSeekBar.setLayoutParams(layoutParams);
        }
        ViewGroup.LayoutParams landscapeParams = landscapeKeyHeightSeekBar.getLayoutParams();
        if (landscapeParams != null) {
            landscapeParams.width = seekBarWidth;
            landscapeKeyHeightSeekBar.setLayoutParams(landscapeParams);
        }
        portraitKeyHeightSeekBar.setIndeterminate(false);
        landscapeKeyHeightSeekBar.setIndeterminate(false);
        if (Build.VERSION.SDK_INT < 14) {
            portraitKeyHeightSeekBar.setThumbOffset(6);
            landscapeKeyHeightSeekBar.setThumbOffset(6);
        }
        Toast.makeText(context, resources.getString(R.string.UI_STRING_TOAST_3_110), 1).show();
        int defaultHeight = (int) resources.getDimension(R.dimen.key_height);
        int heightPixels = resources.getDisplayMetrics().heightPixels;
        int savedHeight = mPrefs.getInt("cust_height_base_val", -1);
        if (savedHeight == -1) {
            savedHeight = defaultHeight;
            mPrefs.edit().putInt("cust_height_base_val", defaultHeight).commit();
        }
        mActivity.rebuildKeyboard();
        // Portrait key height ranges from a quarter of 30% to a quarter of 50% of the screen height
        int minHeight = heightPixels * 30 / 100 / 4;
        int maxHeight = heightPixels * 50 / 100 / 4;
        // With heightPixels 1920 the minimum is 144 and the maximum 240, so the slider maximum is
        // 96. A saved height of 160 shows as progress 16.
        int progress = savedHeight - minHeight;
        portraitKeyHeightSeekBar.setMax(maxHeight - minHeight);
        // A pending unsaved height takes priority over the saved one, so reopening the option
        // shows the last edit.
        if (portraitKeyHeight == -1) {
            portraitKeyHeightSeekBar.setProgress(progress);
        } else {
            portraitKeyHeightSeekBar.setProgress(portraitKeyHeight - minHeight);
        }
        portraitKeyHeightSeekBar.setOnSeekBarChangeListener(new PortraitKeyHeightListener(this, minHeight));
        int defaultLandscapeHeight = (int) resources.getDimension(R.dimen.key_height_land);
        int savedLandscapeHeight = mPrefs.getInt("cust_height_base_val_landscape", -1);
        if (savedLandscapeHeight == -1) {
            savedLandscapeHeight = defaultLandscapeHeight;
            mPrefs.edit().putInt("cust_height_base_val_landscape", defaultLandscapeHeight).commit();
        }
        // Landscape key height ranges from 70% of the default height up to the default height
        int minLandscapeHeight = (int) (defaultLandscapeHeight * 0.7F);
        // A 100 px landscape default gives a minimum of 70 and a slider maximum of 30. A saved 100
        // therefore sits at the far end.
        int landscapeProgress = savedLandscapeHeight - minLandscapeHeight;
        landscapeKeyHeightSeekBar.setMax(defaultLandscapeHeight - minLandscapeHeight);
        if (landscapeKeyHeight == -1) {
            landscapeKeyHeightSeekBar.setProgress(landscapeProgress);
        } else {
            landscapeKeyHeightSeekBar.setProgress(landscapeKeyHeight - minLandscapeHeight);
        }
        landscapeKeyHeightSeekBar.setOnSeekBarChangeListener(new LandscapeKeyHeightListener(this, minLandscapeHeight));
        return view;
    }

    public int getPortraitKeyHeight() {
        return portraitKeyHeight;
    }

    /**
     * Reuses the key height layout for suggestion strip heights. Both orientations share the
     * candidate strip minimum and maximum dimensions. Missing saved heights are filled with the
     * default strip height and written back, and pending values take priority over saved ones when
     * positioning the sliders.
     */
    private View createSuggestionHeightView() {
        setUndoEnabled(false);
        mUndoStack.clear();
        ScrollView view = (ScrollView) View.inflate(context, R.layout.customization_keyboard_height, null);
        String portraitLabel = context.getResources().getText(R.string.UI_STRING_KC_ITEM_3_220).toString();
        String landscapeLabel = context.getResources().getText(R.string.UI_STRING_KC_ITEM_2_220).toString();
        ((TextView) view.findViewById(R.id.portrait_text)).setText(portraitLabel);
        ((TextView) view.findViewById(R.id.landscape_text)).setText(landscapeLabel);
        portraitSuggestionSeekBar = (SeekBar) view.findViewById(R.id.portrait_seekbar);
        landscapeSuggestionSeekBar = (SeekBar) view.findViewById(R.id.landscape_seekbar);
        int seekBarWidth = resources.getDisplayMetrics().widthPixels * 70 / 100;
        ViewGroup.LayoutParams layoutParams = portraitSuggestionSeekBar.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = seekBarWidth;
            portraitSuggestionSeekBar.setLayoutParams(layoutParams);
        }
        ViewGroup.LayoutParams landscapeParams = landscapeSuggestionSeekBar.getLayoutParams();
        if (landscapeParams != null) {
            landscapeParams.width = seekBarWidth;
            landscapeSuggestionSeekBar.setLayoutParams(landscapeParams);
        }
        portraitSuggestionSeekBar.setIndeterminate(false);
        landscapeSuggestionSeekBar.setIndeterminate(false);
        if (Build.VERSION.SDK_INT < 14) {
            portraitSuggestionSeekBar.setThumbOffset(6);
            landscapeSuggestionSeekBar.setThumbOffset(6);
        }
        Toast.makeText(context, resources.getString(R.string.UI_STRING_TOAST_MESSAGE_3_300), 1).show();
        int defaultHeight = (int) resources.getDimension(R.dimen.candidate_strip_height);
        int savedHeight = mPrefs.getInt("kb_cust_suggestion_height", -1);
        if (savedHeight == -1) {
            savedHeight = defaultHeight;
            mPrefs.edit().putInt("kb_cust_suggestion_height", savedHeight).commit();
        }
        mActivity.rebuildKeyboard();
        int minHeight = (int) resources.getDimension(R.dimen.candidate_strip_min_height);
        int maxHeight = (int) resources.getDimension(R.dimen.candidate_strip_max_height);
        // With a minimum of 30 and a saved height of 45, the slider shows progress 15. The maximum
        // is the maximum dimension minus the minimum.
        int progress = savedHeight - minHeight;
        portraitSuggestionSeekBar.setMax(maxHeight - minHeight);
        if (portraitSuggestionHeight == -1) {
            portraitSuggestionSeekBar.setProgress(progress);
        } else {
            portraitSuggestionSeekBar.setProgress(portraitSuggestionHeight - minHeight);
        }
        portraitSuggestionSeekBar.setOnSeekBarChangeListener(new PortraitSuggestionHeightListener(this, minHeight));
        int savedLandscapeHeight = mPrefs.getInt("kb_cust_suggestion_landscape_height", -1);
        if (savedLandscapeHeight == -1) {
            savedLandscapeHeight = defaultHeight;
            mPrefs.edit().putInt("kb_cust_suggestion_landscape_height", savedLandscapeHeight).commit();
        }
        mActivity.rebuildKeyboard();
        int landscapeProgress = savedLandscapeHeight - minHeight;
        landscapeSuggestionSeekBar.setMax(maxHeight - minHeight);
        if (landscapeSuggestionHeight == -1) {
            landscapeSuggestionSeekBar.setProgress(landscapeProgress);
        } else {
            landscapeSuggestionSeekBar.setProgress(landscapeSuggestionHeight - minHeight);
        }
        landscapeSuggestionSeekBar.setOnSeekBarChangeListener(new LandscapeSuggestionHeightListener(this, minHeight));
        return view;
    }

    /**
     * Shown when closing with unsaved edits. The save, exit and cancel listeners receive this
     * dialog object so that they can act on its state.
     */
    public void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(resources.getString(R.string.UI_STRING_DIALOG_TITLE_2_110));
        builder.setMessage(resources.getString(R.string.UI_STRING_DIALOG_MESSAGE_2_110));
        builder.setPositiveButton(R.string.UI_STRING_KBCUSTOM_BUTTON_2_110, new DiscardSaveListener(this));
        builder.setNeutralButton(R.string.UI_STRING_KBCUSTOM_BUTTON_2_200, new DiscardExitListener(this));
        builder.setNegativeButton(R.string.cancel, new DiscardCancelListener(this));
        builder.create().show();
    }

    /**
     * A keyboard layout id of 0 shows only a message and leaves undo and reset as onClick set
     * them. Otherwise the activity shows the swap keys, the hint text is top-aligned (48) at
     * densities 120 and 160 and centered (17) at other densities, and the apply button starts
     * disabled.
     */
    private View createSwapKeysView() {
        if (mActivity.getKeyboardLayoutId() == 0) {
            return createMessageView(context.getResources().getString(R.string.UI_STRING_KBCUSTOM_ITEM_14_200));
        }
        setUndoEnabled(false);
        mUndoStack.clear();
        mActivity.showSwapKeys();
        RelativeLayout layout = (RelativeLayout) View.inflate(context, R.layout.customization_swap_layout, null);
        TextView swapText = (TextView) layout.findViewById(R.id.swap_text);
        if (resources.getDisplayMetrics().densityDpi != 120 && resources.getDisplayMetrics().densityDpi != 160) {
            swapText.setGravity(17);
        } else {
            swapText.setGravity(48);
        }
        applySwapButton = (TextView) layout.findViewById(R.id.apply_swap);
        setApplySwapEnabled(false);
        applySwapButton.setOnClickListener(new ApplySwapListener(this));
        return layout;
    }

    /**
     * Does nothing before the swap view has created the button. Enabling it clears swapKeysReset,
     * because a new swap replaces a pending reset.
     */
    public void setApplySwapEnabled(boolean enabled) {
        if (applySwapButton != null) {
            applySwapButton.setEnabled(enabled);
            applySwapButton.setClickable(enabled);
            if (enabled) {
                swapKeysReset = false;
            }
        }
    }

    public boolean isSwapKeysReset() {
        return swapKeysReset;
    }

    /**
     * Shows the font size slider, or a message with reset disabled when the preview does not
     * support font sizes. Sizes are step indexes shown as index * 50, so the default of 1 appears
     * as progress 50. The indicator row and the slider both take 70% of the screen width, and
     * their layout params must be non-null here.
     */
    private View createFontSizeView() {
        if (!mKeyboardPreview.isFontSizeSupported()) {
            setResetEnabled(false);
            return createMessageView(context.getString(R.string.UI_STRING_KBCUSTOM_MESSAGE_1_200));
        }
        setResetEnabled(true);
        setUndoEnabled(false);
        mUndoStack.clear();
        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.customization_option_font_size, null);
        int savedFontSize = mPrefs.getInt("kb_cust_font_size", 1);
        fontSizeSeekBar = (SeekBar) layout.findViewById(R.id.font_size_seekbar);
        LinearLayout indicators = (LinearLayout) layout.findViewById(R.id.seek_bar_indicators);
        int width = resources.getDisplayMetrics().widthPixels * 70 / 100;
        ViewGroup.LayoutParams layoutParams = indicators.getLayoutParams();
        layoutParams.width = width;
        indicators.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams seekBarParams = fontSizeSeekBar.getLayoutParams();
        seekBarParams.width = width;
        fontSizeSeekBar.setLayoutParams(seekBarParams);
        if (selectedFontSize == -1) {
            fontSizeSeekBar.setProgress(savedFontSize * 50);
        } else {
            fontSizeSeekBar.setProgress(fontSizeProgress);
        }
        fontSizeSeekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this, savedFontSize));
        return layout;
    }

    /**
     * Supplies the font style gallery. Positions 0 to 6 match the file order in
     * createFontStyleView. Each row's content description is set to its font file name, and the
     * row whose display name matches the selected font gets the "current" label.
     */
    class FontStyleAdapter extends BaseAdapter {
        private String[] fontNames = {CustomizationDialog.this.resources.getString(R.string.UI_STRING_KBCUSTOM_DEFAULT),
                CustomizationDialog.this.resources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_21_200),
                CustomizationDialog.this.resources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_17_200),
                CustomizationDialog.this.resources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_20_200),
                CustomizationDialog.this.resources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_18_200),
                CustomizationDialog.this.resources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_22_200),
                CustomizationDialog.this.resources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_19_200)};
        private LayoutInflater inflater;
        private Drawable[] drawables;
        private String selectedFont;

        public FontStyleAdapter(Context context, Drawable[] drawables, String selectedFont) {
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            this.drawables = drawables;
            this.selectedFont = selectedFont;
        }

        /**
         * Re-reads the saved font, defaulting to "default.ttf", so the "current" label follows a
         * reset.
         */
        public void reloadSelectedFont() {
            selectedFont = CustomizationDialog.this.mPrefs.getString("kb_cust_font_type", "default.ttf");
        }

        @Override
        public int getCount() {
            // The row count comes from the drawables, so the array must not be longer than the
            // seven names and cases.
            return drawables.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            // Recycles rows through the ViewHolder tag, so every field that can change is set
            // again on each call.
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.customization_items_layout, null);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.title_image);
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.title = (TextView) view.findViewById(R.id.title_text);
                holder.current = (TextView) view.findViewById(R.id.current);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(fontNames[position]);
            switch (position) {
                case 0:
                    holder.title.setTypeface(Typeface.DEFAULT);
                    view.setContentDescription("default.ttf");
                    break;
                case 1:
                    holder.title.setTypeface(Typeface.createFromAsset(CustomizationDialog.this.resources.getAssets(), "fonts/Americana.otf"));
                    view.setContentDescription("Americana.otf");
                    // The typewriter title replaces the shown label only. Matching the selected
                    // font still uses fontNames[1].
                    holder.title.setText(CustomizationDialog.this.resources.getString(R.string.font_typewriter));
                    break;
                case 2:
                    holder.title.setTypeface(Typeface.createFromAsset(CustomizationDialog.this.resources.getAssets(), "fonts/Gothic.TTF"));
                    view.setContentDescription("Gothic.TTF");
                    break;
                case 3:
                    holder.title.setTypeface(Typeface.createFromAsset(CustomizationDialog.this.resources.getAssets(), "fonts/Belter.ttf"));
                    view.setContentDescription("Belter.ttf");
                    break;
                case 4:
                    holder.title.setTypeface(Typeface.createFromAsset(CustomizationDialog.this.resources.getAssets(), "fonts/Humana.otf"));
                    view.setContentDescription("Humana.otf");
                    break;
                case 5:
                    holder.title.setTypeface(Typeface.createFromAsset(CustomizationDialog.this.resources.getAssets(), "fonts/Jokerman.ttf"));
                    view.setContentDescription("Jokerman.ttf");
                    break;
                case 6:
                    holder.title.setTypeface(Typeface.createFromAsset(CustomizationDialog.this.resources.getAssets(), "fonts/Serpentine.ttf"));
                    view.setContentDescription("Serpentine.ttf");
                    break;
                default:
                    break;
            }
            holder.image.setImageDrawable(drawables[position]);
            if (selectedFont != null) {
                // Strips the extension and compares the rest case-insensitively with the display
                // name, so "Gothic.TTF" matches a name "Gothic". The selected font must contain a
                // '.', or substring throws.
                if (fontNames[position].equalsIgnoreCase(selectedFont.substring(0, selectedFont.lastIndexOf(".")))) {
                    switch (position) {
                        case 0:
                            holder.current.setTypeface(Typeface.DEFAULT);
                            view.setContentDescription("default.ttf");
                            holder.current.setText(R.string.UI_STRING_KBCUSTOM_ITEM_10_200);
                            break;
                        case 1:
                            holder.current.setTypeface(Typeface.createFromAsset(CustomizationDialog.this.resources.getAssets(), "fonts/Americana.otf"));
                            view.setContentDescription("Americana.otf");
                            holder.current.setText(CustomizationDialog.this.resources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_10_200));
                            break;
                        case 2:
                            holder.current.setTypeface(Typeface.createFromAsset(CustomizationDialog.this.resources.getAssets(), "fonts/Gothic.TTF"));
                            view.setContentDescription("Gothic.TTF");
                            holder.current.setText(CustomizationDialog.this.resources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_10_200));
                            break;
                        case 3:
                            holder.current.setTypeface(Typeface.createFromAsset(CustomizationDialog.this.resources.getAssets(), "fonts/Belter.ttf"));
                            view.setContentDescription("Belter.ttf");
                            holder.current.setText(CustomizationDialog.this.resources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_10_200));
                            break;
                        case 4:
                            holder.current.setTypeface(Typeface.createFromAsset(CustomizationDialog.this.resources.getAssets(), "fonts/Humana.otf"));
                            view.setContentDescription("Humana.otf");
                            holder.current.setText(CustomizationDialog.this.resources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_10_200));
                            break;
                        case 5:
                            holder.current.setTypeface(Typeface.createFromAsset(CustomizationDialog.this.resources.getAssets(), "fonts/Jokerman.ttf"));
                            view.setContentDescription("Jokerman.ttf");
                            holder.current.setText(CustomizationDialog.this.resources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_10_200));
                            break;
                        case 6:
                            holder.current.setTypeface(Typeface.createFromAsset(CustomizationDialog.this.resources.getAssets(),
                                    "fonts/Serpentine.ttf"));
                            view.setContentDescription("Serpentine.ttf");
                            holder.current.setText(CustomizationDialog.this.resources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_10_200));
                            break;
                        default:
                            break;
                    }
                } else {
                    // Clears the label a recycled row may still carry from an earlier position.
                    holder.current.setText("");
                }
            } else {
                holder.current.setText("");
            }
            return view;
        }

        class ViewHolder {
            TextView title;
            TextView current;
            ImageView image;
        }
    }

    /**
     * Supplies the key shape gallery from the key_shapes_items string array. Each entry is turned
     * into a resource id at construction, and each row shows that drawable with its position as
     * content description.
     */
    class KeyShapeAdapter extends BaseAdapter {
        private int selectedShape;
        private LayoutInflater inflater;
        private int[] shapeResIds;

        public KeyShapeAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            String[] stringArray = CustomizationDialog.this.resources.getStringArray(R.array.key_shapes_items);
            shapeResIds = new int[stringArray.length];
            for (int i = 0; i < stringArray.length; i++) {
                // Resource name between the last '/' and the file extension
                String name = stringArray[i].substring(stringArray[i].indexOf(47) + 1, stringArray[i].lastIndexOf(46));
                shapeResIds[i] = CustomizationDialog.this.resources.getIdentifier(name, null, CustomizationDialog.this.context.getPackageName());
            }
        }

        @Override
        public int getCount() {
            return shapeResIds.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.customization_items_layout, null);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.title_image);
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                // 8 is View.GONE: shape rows hide the title text and show only the image.
                view.findViewById(R.id.title_text).setVisibility(8);
                holder.current = (TextView) view.findViewById(R.id.current);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.image.setBackgroundResource(shapeResIds[position]);
            view.setContentDescription(String.valueOf(position));
            // The "current" label marks the row whose resource id equals selectedShape. Recycled
            // rows have their label cleared otherwise.
            if (selectedShape != -1) {
                if (selectedShape == shapeResIds[position]) {
                    holder.current.setText(R.string.UI_STRING_KBCUSTOM_ITEM_10_200);
                } else {
                    holder.current.setText("");
                }
            }
            return view;
        }

        class ViewHolder {
            TextView current;
            ImageView image;
        }
    }
}
