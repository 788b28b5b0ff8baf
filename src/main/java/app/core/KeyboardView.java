package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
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
	}

	protected SpacebarKeyboard keyboard;
	protected KPTAdaptxtTheme theme;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect padding = new Rect();
	private Drawable keyBackground;
	private boolean displayHints;
	private int keyTransparency = 255;
	private int textSizeLevel = 0;
	private int cornerStyle;
	private int backgroundType;
	private int baseId;
	private boolean previewEnabled = true;
	private int extraHeight;
	private Activity activity;
	private DictionaryLanguageManager languageSettings;
	private KeyboardSwitcher switcher;
	private OnKeyboardActionListener actionListener;
	private final HashMap<Character, Character> keyCharSwaps = new HashMap<Character, Character>();

	public KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		keyBackground = context.getResources().getDrawable(R.drawable.key_background);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(context.getResources().getColor(R.color.key_text));
	}

	public void setKeyboard(SpacebarKeyboard keyboard) {
		this.keyboard = keyboard;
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
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
			return;
		}
		int width = keyboard.getMaxRowWidth() + getPaddingLeft() + getPaddingRight();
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
		float textSize = getResources().getDimension(R.dimen.keyLabelTextSize) * (1f + textSizeLevel / 10f);
		paint.setTextSize(textSize);
		paint.setTypeface(theme != null ? theme.getTypeface() : null);
		keyBackground.getPadding(padding);
		for (Candidate key : keyboard.getKeys()) {
			if (key.hidden) {
				continue;
			}
			canvas.save();
			canvas.translate(key.left + getPaddingLeft(), key.top + getPaddingTop());
			keyBackground.setState(key.getDrawableState(shifted));
			keyBackground.setAlpha(keyTransparency);
			keyBackground.setBounds(0, 0, key.width, key.height);
			keyBackground.draw(canvas);
			if (key.icon != null) {
				int dx = (key.width - key.icon.getIntrinsicWidth()) / 2;
				int dy = (key.height - key.icon.getIntrinsicHeight()) / 2;
				canvas.translate(dx, dy);
				key.icon.draw(canvas);
			} else {
				String label = getKeyLabel(key, shifted);
				if (label != null) {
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
		if (label.length() == 1 && keyCharSwaps.containsKey(label.charAt(0))) {
			label = String.valueOf(keyCharSwaps.get(label.charAt(0)));
		}
		if (shifted && label.length() == 1 && Character.isLetter(label.charAt(0))) {
			label = label.toUpperCase(getResources().getConfiguration().locale);
		}
		return label;
	}

	public Candidate[] getKeys() {
		if (keyboard == null) {
			return new Candidate[0];
		}
		List<Candidate> keys = keyboard.getKeys();
		return keys.toArray(new Candidate[keys.size()]);
	}

	public void invalidateKeys() {
		invalidate();
	}

	// theme and customization preview

	public void setTheme(KPTAdaptxtTheme theme) {
		this.theme = theme;
		invalidate();
	}

	public void applyTypeface() {
		invalidate();
	}

	public void applyIconTypeface() {
		invalidate();
	}

	public void applyThemeCorners() {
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

	/** A picture file as the keyboard background; null goes back to the theme's background. */
	public void setBackgroundImage(String path) {
		Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
		if (picture != null) {
			setBackgroundDrawable(new BitmapDrawable(getResources(), picture));
		} else if (theme != null) {
			setBackgroundDrawable(theme.getResources().getDrawable(theme.backgroundId));
		}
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
		return keyCharSwaps;
	}

	public void clearKeyCharSwaps() {
		keyCharSwaps.clear();
		invalidate();
	}

	/** Redraws the keys with the recorded character swaps. */
	public void swapLastKeys() {
		invalidate();
	}
}
