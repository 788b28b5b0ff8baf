/*
 * Holds the resource ids and colour settings the keyboard draws with for one theme id, plus the
 * editable state of the theme customization screen. The constructor reads a stored row only for
 * ids above the built-in range and takes the custom-theme values from it. load() then fills every
 * drawable and colour field from the base theme, so the many public fields that share a value are
 * all set in one place. The kind getters report -1 for a custom theme, while getThemeMode and
 * getBaseThemeId keep the stored and base ids. Customization setters change only this object,
 * except setFontType, which also writes the font preference that getTypeface reads.
 */
package com.priroto.adaptxt.premium.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.priroto.adaptxt.premium.R;

import app.core.FontLoader;
import app.core.ThemeDatabase;

/**
 * The keyboard theme: the drawables and colours the keyboard, the suggestion strip and the
 * expanded suggestion grid are drawn with. The built-in themes are tables of this app's
 * resources; a user's custom theme (a type 2 row of the theme store) answers -1 as its id and
 * draws with the colours in {@link #colors} (-1 = slot unset) over its base theme's resources.
 */
public class KPTAdaptxtTheme {

	/** Built-in themes by id (1 to 5): dark, light, dark, light, dark. */
	private static final int BUILT_IN_COUNT = 5;

	private final Context context;
	private final ThemeDatabase database;
	private int themeId;
	private int themeMode;
	/** The built-in theme whose resources this theme draws with (a custom theme's base). */
	private int baseThemeId;
	/** A user's custom theme: the kind getters answer -1 and the colours come from colors[]. */
	private boolean custom;
	private int themeType;

	/** Colour slots: 0 primary, 1 highlight, 2 grid background, 3 key, 4 text, 5 strip (-1 none). */
	public int[] colors = { -1, -1, -1, -1, -1, -1 };
	/**
	 * customColors, themeColors and values refer to the same array as colors, not to copies, so a
	 * write through any of the four names, such as applyColor or initCustomization, is seen
	 * through all of them.
	 */
	public int[] customColors = colors;
	public int[] themeColors = colors;
	public int[] values = colors;
	public boolean customTheme;
	public boolean useCustomColors;
	public boolean customStrip;

	// drawables
	public int backgroundId, landscapeBackgroundId, expandedBackgroundId, backgroundRes;
	public int separatorId, separatorRes, dividerResId;
	public int dividerBackground, dividerDrawable;
	public int suggestStripBackground, stripBackground, expandBackground, shrinkBackground;
	// colours
	public int textColorId, textColorResId, colorRes, defaultTextColor, highlightColorId, privateTextColor;
	public int colorResId, primaryColorRes, secondaryColorRes;

	private int keyShape = -1;
	private int alpha = 255;
	private int backgroundType;
	private int paddingHeight;
	private String picturePaths;
	private boolean pictureMode;
	private String fontType;
	private String previewFontType;
	private int pickedColor = -1;
	private boolean enabled = true;
	private int optionIndex;

	public KPTAdaptxtTheme(Context context, int themeId, ThemeDatabase database) {
		this.context = context;
		this.database = database;
		this.themeId = themeId;
		this.themeMode = themeId;
		this.baseThemeId = themeId;
		// Ids 1 to 5 are built-in and never looked up; only a larger id with a database present
		// gives a row. If the store has no row for such an id, custom stays false and the id
		// remains its own base, which load() draws dark.
		ContentValues row = database != null && themeId > BUILT_IN_COUNT ? database.getThemeRow(themeId) : null;
		if (row != null) {
			themeType = row.getAsInteger("type");
			custom = themeType == 2;
		}
		// Only a type 2 row replaces the base id and reads the key shape, the six colour slots
		// from columns color0 to color5, the picture paths, alpha, background type and padding.
		// Every other theme keeps the field defaults: key shape -1, alpha 255 and all colours -1.
		if (custom) {
			baseThemeId = row.getAsInteger("base_id");
			keyShape = row.getAsInteger("key_shape");
			for (int i = 0; i < colors.length; i++) {
				colors[i] = row.getAsInteger("color" + i);
			}
			picturePaths = row.getAsString("picture_paths");
			alpha = row.getAsInteger("alpha");
			backgroundType = row.getAsInteger("background_type");
			paddingHeight = row.getAsInteger("padding");
		}
		// load() runs last, once baseThemeId is settled, because it picks light or dark resources
		// from the base id.
		load();
	}

	/** Fills the resource tables for the current theme id. */
	private void load() {
		// customTheme, useCustomColors and customStrip all mirror custom.
		customTheme = custom;
		useCustomColors = customTheme;
		customStrip = customTheme;
		// Even built-in ids are the light ones. Base 2 or 4 gives the light keyboard, strip and
		// text resources; 1, 3, 5 and any id outside 1 to 5 give the dark ones.
		boolean light = baseThemeId > 0 && baseThemeId <= BUILT_IN_COUNT && baseThemeId % 2 == 0;
		backgroundId = light ? R.drawable.keyboard_background_light : R.drawable.keyboard_background;
		landscapeBackgroundId = backgroundId;
		expandedBackgroundId = light ? R.drawable.strip_background_light : R.drawable.strip_background;
		suggestStripBackground = expandedBackgroundId;
		stripBackground = expandedBackgroundId;
		expandBackground = expandedBackgroundId;
		shrinkBackground = expandedBackgroundId;
		backgroundRes = R.drawable.list_selector_background_pressed;
		separatorId = R.drawable.strip_divider;
		separatorRes = separatorId;
		dividerResId = separatorId;
		dividerBackground = separatorId;
		dividerDrawable = separatorId;
		textColorId = light ? R.color.strip_text_light : R.color.strip_text;
		textColorResId = textColorId;
		colorRes = textColorId;
		defaultTextColor = textColorId;
		privateTextColor = R.color.green_color_text;
		highlightColorId = R.color.strip_highlight;
		colorResId = R.color.strip_highlight;
		primaryColorRes = textColorId;
		secondaryColorRes = R.color.strip_highlight;
	}

	public void setThemeMode(int mode) {
		themeMode = mode;
	}

	/** 1 = a theme stored on external storage (add-on); the built-in themes are 0. */
	public int getThemeType() {
		// Derived from the id and custom, not from the themeType read in the constructor. Example:
		// a non-custom id 7 answers 1, a custom id 7 answers 0, and ids 1 to 5 answer 0.
		return themeId > BUILT_IN_COUNT && !custom ? 1 : 0;
	}

	/** The theme id, or -1 for a custom theme (so are the other kind getters below). */
	public int getThemeId() {
		// Example: a custom theme stored as 8 with base 2 answers -1 here, 8 from getThemeMode and
		// 2 from getBaseThemeId. getMode, getThemeIndex, getExpandState, getStripState,
		// getExpandIcon and getIndex all forward here.
		return custom ? -1 : themeId;
	}

	public int getMode() {
		return getThemeId();
	}

	public int getThemeIndex() {
		return getThemeId();
	}

	/**
	 * Unlike getThemeMode, this answers -1 for a custom theme. Otherwise it gives whatever
	 * setThemeMode last stored, which is the theme id until then.
	 */
	public int getSavedMode() {
		return custom ? -1 : themeMode;
	}

	public int getExpandState() {
		return getThemeId();
	}

	public int getStripState() {
		return getThemeId();
	}

	public int getExpandIcon() {
		return getThemeId();
	}

	public int getIndex() {
		return getThemeId();
	}

	/** The stored theme this is (the theme_mode id), custom or not. */
	public int getThemeMode() {
		return themeMode;
	}

	public int getBaseThemeId() {
		return baseThemeId;
	}

	public Resources getResources() {
		return context.getResources();
	}

	public Resources getThemeResources() {
		return context.getResources();
	}

	public Context getThemeContext() {
		return context;
	}

	/** The font chosen on the customization screen (being previewed, else kb_cust_font_type). */
	public Typeface getTypeface() {
		// A font being previewed wins over the saved one, so the screen can show a font before
		// setFontType commits it. If neither is set, or the name is "default.ttf", the system
		// default is used. Otherwise the name is passed on under fonts/, so x.ttf is loaded as
		// fonts/x.ttf.
		String font = previewFontType != null ? previewFontType
				: PreferenceManager.getDefaultSharedPreferences(context).getString("kb_cust_font_type", null);
		if (font == null || font.equals("default.ttf")) {
			return Typeface.DEFAULT;
		}
		return FontLoader.getTypeface("fonts/" + font, context);
	}

	public Typeface getIconTypeface() {
		return Typeface.DEFAULT;
	}

	// customization

	/**
	 * Before customizing a built-in theme: its text colours in slots 0, 4 (primary) and 1
	 * (secondary), no colour of its own for the keys, the background and the strip (-1), as the
	 * customization screen takes them for its baseline. A custom theme keeps its colours.
	 */
	public void initCustomization() {
		// Returns early for a custom theme so its stored colours are not overwritten by the base
		// theme's.
		if (custom) {
			return;
		}
		Resources res = context.getResources();
		// primaryColorRes and secondaryColorRes come from load(), so the colours resolved here are
		// the base theme's strip text and highlight colours, light or dark by the base id. Slot 4
		// takes the same value as slot 0.
		colors[0] = colors[4] = res.getColor(primaryColorRes);
		colors[1] = res.getColor(secondaryColorRes);
		colors[2] = colors[3] = colors[5] = -1;
	}

	/** The stored colour of a slot, -1 where the theme has none of its own. */
	public int getColor(int slot) {
		// There is no range check: a slot outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		return colors[slot];
	}

	public void applyColor(int color, int slot) {
		colors[slot] = color;
	}

	/**
	 * Clears the grid background, key and strip slots (2, 3 and 5); resetFontColors clears the
	 * text slots 0, 1 and 4, so the two together leave all six at -1.
	 */
	public void resetKeyboardColors() {
		colors[3] = colors[5] = colors[2] = -1;
	}

	public void resetFontColors() {
		colors[0] = colors[1] = colors[4] = -1;
	}

	public int getKeyShape() {
		return keyShape;
	}

	public void setKeyShape(int shape) {
		keyShape = shape;
	}

	public void setShape(int shape) {
		keyShape = shape;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getKeyTransparency() {
		return alpha;
	}

	public void setTransparency(int alpha) {
		this.alpha = alpha;
	}

	public int getBackgroundType() {
		return backgroundType;
	}

	public int getPaddingHeight() {
		return paddingHeight;
	}

	/** "landscape;portrait" picture paths of a custom background. */
	public String getPicturePaths() {
		return picturePaths;
	}

	public void setPicturePaths(String paths) {
		picturePaths = paths;
	}

	public void setPicturePath(String orientation, String path) {
		// Appending ";" before splitting with limit -1 keeps trailing empty halves, so both halves
		// always exist. "a;b" gives a and b, "a" gives a and an empty half, and null starts from
		// two empty halves.
		String[] parts = picturePaths == null ? new String[] { "", "" } : (picturePaths + ";").split(";", -1);
		String land = parts.length > 0 ? parts[0] : "";
		String port = parts.length > 1 ? parts[1] : "";
		// Any orientation other than "landscape", ignoring case and including null, sets the
		// portrait half. Example: with no paths yet, setPicturePath("landscape", "x") gives "x;".
		if ("landscape".equalsIgnoreCase(orientation)) {
			land = path;
		} else {
			port = path;
		}
		picturePaths = land + ";" + port;
	}

	/**
	 * Clearing the paths also sets background type 0, the same value setPictureMode(false) gives;
	 * setPictureMode(true) gives 1.
	 */
	public void resetPicture() {
		picturePaths = null;
		backgroundType = 0;
	}

	public void setPictureMode(boolean on) {
		pictureMode = on;
		backgroundType = on ? 1 : 0;
	}

	public void setFontType(String font) {
		fontType = font;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so getTypeface finds the new font at once. A preview font,
		// if one is set, still takes precedence until it is set back to null.
		prefs.edit().putString("kb_cust_font_type", font).commit();
	}

	public void setPreviewFontType(String font) {
		previewFontType = font;
	}

	public void setFont(String font) {
		// The same as setPreviewFontType: it changes only the preview and saves nothing.
		previewFontType = font;
	}

	public int getPickedColor() {
		return pickedColor;
	}

	public void setPickedColor(int color) {
		pickedColor = color;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setOptionIndex(int index) {
		optionIndex = index;
	}
}
