/*
 * Measures itself to the keyboard's widest row and total height, plus padding and extraHeight,
 * then paints each visible key moved to its own origin. Keys are painted one of two ways. If the
 * theme sets a key colour or a corner style is active, each key is a filled round rect whose
 * colour shows a press or a swap selection. Otherwise the key_background drawable draws the key
 * through its state list. Labels go through getKeyLabel, which applies keyCharSwaps before
 * upper-casing. Swap mode takes over touch handling so that two taps exchange two single-character
 * labels in that map, and swapLastKeys drops the latest pair.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priroto.adaptxt.premium.R;
import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

import java.util.HashMap;
import java.util.List;

/**
 * Draws a keyboard's keys: a key background that shows the pressed and on states, then the
 * key's icon or label (upper case while the keyboard is shifted). The customization screen uses
 * it as its preview, with the key-transparency, text-size, corner, background-picture and
 * key-swap settings.
 */
public class KeyboardView extends View implements KeyboardPreview {

	/** Told when the customization preview is reset. */
	public interface OnKeyboardActionListener {
		void onKeyboardReset(boolean keepOpen);

		/** Two keys were swapped in swap mode: the swap may be applied. */
		void showToolbar();
	}

	protected SpacebarKeyboard keyboard;
	protected KPTAdaptxtTheme theme;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect padding = new Rect();
	private Drawable keyBackground;
	private boolean displayHints;
	/**
	 * Alpha for key backgrounds, 0 to 255; the default 255 draws them opaque.
	 */
	private int keyTransparency = 255;
	/**
	 * Example: level 3 gives 1 + 2 / 5 = 1.4 times keyLabelTextSize, and level 0 gives 0.8 times.
	 */
	private int textSizeLevel = 1;
	/**
	 * Below 0 means no shape: keys use the drawable background unless the theme sets a key colour.
	 */
	private int cornerStyle = -1;
	private Bitmap picture;
	private final Rect viewBounds = new Rect();
	private boolean swapMode;
	/**
	 * The key marked by the first tap in swap mode; it is drawn in the pressed colour until the
	 * second tap.
	 */
	private Candidate swapFirst;
	/**
	 * The two original labels of the latest swap, which are the entries swapLastKeys removes.
	 */
	private char[] lastSwap;
	private final RectF keyBounds = new RectF();
	private int backgroundType;
	private int baseId;
	private boolean previewEnabled = true;
	private int extraHeight;
	private Activity activity;
	private DictionaryLanguageManager languageSettings;
	private KeyboardSwitcher switcher;
	private OnKeyboardActionListener actionListener;
	/**
	 * Maps a key's own single-character label to the character it shows instead.
	 */
	private final HashMap<Character, Character> keyCharSwaps = new HashMap<Character, Character>();

	public KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One Drawable is shared by all keys; onDraw sets its state, alpha and bounds before each
		// draw.
		keyBackground = context.getResources().getDrawable(R.drawable.key_background);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(context.getResources().getColor(R.color.key_text));
	}

	public void setKeyboard(SpacebarKeyboard keyboard) {
		this.keyboard = keyboard;
		// A new keyboard can change the measured size, so a layout pass is requested as well as a
		// redraw.
		requestLayout();
		invalidate();
	}

	/** Whether the keys show their shifted (upper case) labels. */
	public boolean shouldDisplayHints() {
		return displayHints;
	}

	public void setDisplayHints(boolean on) {
		displayHints = on;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (keyboard == null) {
			// With no keyboard the view takes the offered width and no height.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
			return;
		}
		int width = keyboard.getMaxRowWidth() + getPaddingLeft() + getPaddingRight();
		// Under EXACTLY or AT_MOST the width is capped at the given size; UNSPECIFIED gives the
		// widest row in full.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
		}
		setMeasuredDimension(width, getKeyboardHeight() + getPaddingTop() + getPaddingBottom());
	}

	public int getKeyboardHeight() {
		return keyboard == null ? 0 : keyboard.getTotalHeight() + extraHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (keyboard == null) {
			return;
		}
		boolean shifted = keyboard.isShifted();
		// Font size index 1 (the default) is the plain size; each step is a fifth more or less.
		float textSize = getResources().getDimension(R.dimen.keyLabelTextSize) * (1f + (textSizeLevel - 1) / 5f);
		paint.setTextSize(textSize);
		paint.setTypeface(theme != null ? theme.getTypeface() : null);
		keyBackground.getPadding(padding);
		// The theme's colours where they are set (a custom theme's, or those being customized):
		// background (unless a picture is shown), keys and labels; a key shape draws the keys as
		// rectangles rounded by the shape's index.
		int[] colors = theme != null ? theme.colors : new int[] { -1, -1, -1, -1, -1, -1 };
		// A slot holding -1 is unset. Index 0 is labels, 2 is background and 3 is keys. A picture
		// is stretched over the whole view and takes precedence over the background colour.
		if (picture != null) {
			viewBounds.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(picture, null, viewBounds, null);
		} else if (colors[2] != -1) {
			canvas.drawColor(colors[2]);
		}
		int labelColor = colors[0] != -1 ? colors[0] : getResources().getColor(R.color.key_text);
		for (Candidate key : keyboard.getKeys()) {
			// Hidden keys are neither drawn nor found by keyAt.
			if (key.hidden) {
				continue;
			}
			// save and restore bracket the per-key translation, so each key starts from the view's
			// origin.
			canvas.save();
			canvas.translate(key.left + getPaddingLeft(), key.top + getPaddingTop());
			if (colors[3] != -1 || cornerStyle >= 0) {
				int keyColor = colors[3] != -1 ? colors[3] : getResources().getColor(R.color.key_background);
				// The alpha is set after the colour because setColor also replaces the paint's
				// alpha.
				paint.setColor(key.pressed || key == swapFirst ? getResources().getColor(R.color.key_background_pressed) : keyColor);
				paint.setAlpha(keyTransparency);
				// A one-pixel inset on each side leaves a gap between neighbouring keys.
				keyBounds.set(1, 1, key.width - 1, key.height - 1);
				// Example: style 1 on a 100 × 60 key gives a radius of 60 / 4 = 15, and style 2
				// gives 30. A negative style with a theme key colour gives square keys.
				float radius = Math.max(0, cornerStyle) * Math.min(key.width, key.height) / 4f;
				canvas.drawRoundRect(keyBounds, radius, radius, paint);
			} else {
				// The state comes from the key, so the drawable's state list picks its pressed or
				// on look.
				keyBackground.setState(key.getDrawableState(shifted));
				keyBackground.setAlpha(keyTransparency);
				keyBackground.setBounds(0, 0, key.width, key.height);
				keyBackground.draw(canvas);
			}
			// The label colour is set again for every key because the round-rect path leaves the
			// paint holding the key colour.
			paint.setColor(labelColor);
			if (key.icon != null) {
				// Icons keep their intrinsic size and are centred by this extra translation inside
				// the key.
				int dx = (key.width - key.icon.getIntrinsicWidth()) / 2;
				int dy = (key.height - key.icon.getIntrinsicHeight()) / 2;
				canvas.translate(dx, dy);
				key.icon.draw(canvas);
			} else {
				String label = getKeyLabel(key, shifted);
				if (label != null) {
					// Example: a 60-pixel-high key with 20-pixel text puts the baseline at (60 +
					// 20) / 2 − descent / 2, that is 40 − descent / 2.
					canvas.drawText(label, key.width / 2f, (key.height + textSize) / 2f - paint.descent() / 2, paint);
				}
			}
			canvas.restore();
		}
	}

	/** The label a key shows: letters in upper case while shifted, swapped characters swapped. */
	public String getKeyLabel(Candidate key, boolean shifted) {
		if (key.label == null) {
			return null;
		}
		String label = key.label.toString();
		// Only single-character labels take part in swaps; longer labels pass through unchanged.
		if (label.length() == 1 && keyCharSwaps.containsKey(label.charAt(0))) {
			label = String.valueOf(keyCharSwaps.get(label.charAt(0)));
		}
		if (shifted && label.length() == 1 && Character.isLetter(label.charAt(0))) {
			// Upper-casing uses the configuration's locale, so that language's case rules apply.
			label = label.toUpperCase(getResources().getConfiguration().locale);
		}
		return label;
	}

	public Candidate[] getKeys() {
		if (keyboard == null) {
			// Never returns null: without a keyboard it returns an empty array.
			return new Candidate[0];
		}
		List<Candidate> keys = keyboard.getKeys();
		return keys.toArray(new Candidate[keys.size()]);
	}

	public void invalidateKeys() {
		invalidate();
	}

	// theme and customization preview

	/**
	 * The theme's looks: its key shape, key alpha and background (a custom theme's picture for the
	 * orientation), and the font size chosen on the customization screen (kb_cust_font_size).
	 */
	public void setTheme(KPTAdaptxtTheme theme) {
		this.theme = theme;
		if (theme == null) {
			return;
		}
		cornerStyle = theme.getKeyShape();
		// A theme alpha of -1 means none is set and gives opaque keys.
		keyTransparency = theme.getAlpha() == -1 ? 255 : theme.getAlpha();
		// Read from the default preferences on every call, so a value from setTextSizeLevel is
		// replaced whenever a theme is set again.
		textSizeLevel = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("kb_cust_font_size", 1);
		// "landscape;portrait" picture paths, the text "null" for none
		String pictures = theme.getThemeId() == -1 ? theme.getPicturePaths() : null;
		// Only a theme whose id is -1 supplies pictures; any other theme clears the picture.
		String[] paths = pictures == null ? new String[0] : pictures.split(";");
		int side = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
		// Example: "a.png;null" uses a.png in landscape, and in portrait the entry "null" clears
		// the picture. A single path with no ";" applies to landscape only.
		setBackgroundImage(paths.length > side && !paths[side].equals("null") ? paths[side] : null);
		invalidate();
	}

	public void applyTypeface() {
		invalidate();
	}

	public void applyIconTypeface() {
		invalidate();
	}

	public void applyThemeCorners() {
		// Without a theme this sets style 0, which draws square filled keys rather than using the
		// drawable path.
		applyCornerStyle(theme != null ? theme.getKeyShape() : 0);
	}

	public void applyCornerStyle(int style) {
		cornerStyle = style;
		invalidate();
	}

	public void setBaseId(int id) {
		baseId = id;
	}

	public void setKeyTransparency(int alpha) {
		// No redraw is requested here; the new alpha appears on the next draw.
		keyTransparency = alpha;
	}

	public void setTextSizeLevel(int level) {
		textSizeLevel = level;
		invalidate();
	}

	public void setPreviewEnabled(boolean enabled) {
		previewEnabled = enabled;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setLanguageSettings(DictionaryLanguageManager languages) {
		languageSettings = languages;
	}

	public void setSuggestionState(KeyboardSwitcher switcher) {
		this.switcher = switcher;
	}

	public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
		actionListener = listener;
	}

	/** Sets every key's height and lays the rows out again. */
	public void scaleKeys(int keyHeight) {
		if (keyboard != null) {
			keyboard.layoutKeys(keyHeight, -1);
			requestLayout();
		}
	}

	/** Adds extra height below the keys (room the background picture needs). */
	public void applyBackground(int extra) {
		extraHeight = extra;
		requestLayout();
		invalidate();
	}

	/** A picture file drawn as the keyboard background; null goes back to the theme's background. */
	public void setBackgroundImage(String path) {
		// decodeFile yields null for a file it cannot decode, which draws as no picture.
		picture = path == null ? null : BitmapFactory.decodeFile(path);
		invalidate();
	}

	@Override
	public void setBackgroundType(int type) {
		backgroundType = type;
	}

	@Override
	public boolean isFontSizeSupported() {
		return true;
	}

	public HashMap<Character, Character> getKeyCharSwaps() {
		// Returns the live map itself; changes made through it appear on the next redraw.
		return keyCharSwaps;
	}

	public void clearKeyCharSwaps() {
		keyCharSwaps.clear();
		invalidate();
	}

	/** Swap mode: the first key touched is marked, the second swaps places with it. */
	public void setSwapMode(boolean on) {
		swapMode = on;
		// Entering or leaving swap mode drops any half-made selection.
		swapFirst = null;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!swapMode || keyboard == null) {
			return super.onTouchEvent(event);
		}
		// Only the lift acts. Down and move events are still consumed, so the gesture stays with
		// this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Candidate key = keyAt((int) event.getX() - getPaddingLeft(), (int) event.getY() - getPaddingTop());
			String label = key == null ? null : getKeyLabel(key, false);
			// Taps off any key, or on a key whose shown label is not one character, are ignored.
			if (label == null || label.length() != 1) {
				return true;
			}
			// Tapping the marked key again keeps it marked.
			if (swapFirst == null || swapFirst == key) {
				swapFirst = key;
			} else {
				// a and b are the keys' own labels and serve as the map's keys. The values are
				// what each key showed, so swapping an already swapped key carries its current
				// character. Example: after q↔w, tapping q (showing w) and then e maps q→e and
				// e→w.
				char a = swapFirst.label.charAt(0);
				char b = key.label.charAt(0);
				char shownA = getKeyLabel(swapFirst, false).charAt(0);
				keyCharSwaps.put(a, label.charAt(0));
				keyCharSwaps.put(b, shownA);
				// Only this latest pair is kept, so swapLastKeys can take back just one swap.
				lastSwap = new char[] { a, b };
				swapFirst = null;
				if (actionListener != null) {
					actionListener.showToolbar();
				}
			}
			invalidate();
		}
		return true;
	}

	private Candidate keyAt(int x, int y) {
		for (Candidate key : keyboard.getKeys()) {
			// Coordinates are relative to the padded key area; the first matching key in list
			// order wins.
			if (!key.hidden && x >= key.left && x < key.left + key.width && y >= key.top && y < key.top + key.height) {
				return key;
			}
		}
		return null;
	}

	/** Takes back the last swap of two keys. */
	public void swapLastKeys() {
		if (lastSwap != null) {
			// Removing both entries returns the two keys to their own labels.
			keyCharSwaps.remove(lastSwap[0]);
			keyCharSwaps.remove(lastSwap[1]);
			lastSwap = null;
		}
		invalidate();
	}
}
