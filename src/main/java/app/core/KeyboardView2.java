package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The keyboard service's keyboard view. Touches go to the pointer trackers ({@link GlideSettings}),
 * which find the key under the finger and hand the key codes to the service's
 * {@link ImeCallbacks}. It also keeps the number and phone-symbol keyboards the switcher gives it.
 */
public class KeyboardView2 extends KeyboardView implements GlideSettings.TrackerSource,
		GlideSettings.TrackerCallback {

	/** The current language is written right to left (split rows put their arrows the other way). */
	public static boolean rightToLeft;
	/** A swipe on the keyboard is in progress (cleared once the finger moves away). */
	public static boolean swipeActive;

	private final KeyDetector keyDetector;
	private ImeCallbacks emitter = new ImeCallbacks.NoOpImeCallbacks();
	private GlideSettings.TrackerListener listener = new GlideSettings.TrackerListener.Adapter();
	private SpacebarKeyboard phoneKeyboard;
	private SpacebarKeyboard phoneSymbolsKeyboard;

	public KeyboardView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		keyDetector = new KeyDetector(context.getResources().getDisplayMetrics().density * 8);
		CandidateCursor.density = context.getResources().getDisplayMetrics().density;
		GlideSettings.configure(false, false);
		GlideSettings.loadResources(context.getResources());
	}

	public boolean isDisplayHints() {
		return shouldDisplayHints();
	}

	@Override
	public void setKeyboard(SpacebarKeyboard keyboard) {
		super.setKeyboard(keyboard);
		keyDetector.setKeyboard(keyboard, -getPaddingLeft(), -getPaddingTop());
		GlideSettings.setKeyboardAll(keyDetector);
	}

	public void setPhoneKeyboard(SpacebarKeyboard keyboard) {
		phoneKeyboard = keyboard;
	}

	public void setPhoneSymbolsKeyboard(SpacebarKeyboard keyboard) {
		phoneSymbolsKeyboard = keyboard;
	}

	/** A new symbol page was loaded into the current keyboard. */
	public void onSymbolPageChanged() {
		invalidate();
	}

	/** Sets the theme's keyboard background again and redraws. */
	public void reloadTheme() {
		if (theme != null) {
			setBackgroundDrawable(theme.getThemeResources().getDrawable(theme.backgroundId));
		}
		redraw();
	}

	public void redraw() {
		requestLayout();
		invalidate();
	}

	/** The receiver of the key codes (the keyboard service). */
	public void setImeCallbacks(ImeCallbacks callbacks) {
		emitter = callbacks;
		GlideSettings.setLayoutAll(callbacks);
	}

	public void setTrackerListener(GlideSettings.TrackerListener trackerListener) {
		listener = trackerListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (keyboard == null) {
			return false;
		}
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		GlideSettings.setActiveCount(event.getPointerCount());
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < event.getPointerCount(); i++) {
				GlideSettings.getInstance(event.getPointerId(i), this)
						.onMove(event.getX(i), event.getY(i), event.getEventTime(), event);
			}
		} else {
			GlideSettings.getInstance(event.getPointerId(index), this)
					.handleAction(action, event.getX(index), event.getY(index), event.getEventTime(), this);
		}
		return true;
	}

	// GlideSettings.TrackerSource

	@Override
	public KeyDetector getKeyboard() {
		return keyDetector;
	}

	@Override
	public ImeCallbacks getEmitter() {
		return emitter;
	}

	@Override
	public GlideSettings.TrackerCallback getCallback() {
		return this;
	}

	@Override
	public GlideSettings.TrackerListener getListener() {
		return listener;
	}

	@Override
	public boolean isDragEnabled() {
		return false;
	}

	// GlideSettings.TrackerCallback

	@Override
	public void onKeyEvent(Candidate key) {
		invalidate();
	}

	@Override
	public void onTrackerPressed(GlideSettings tracker) {
	}

	@Override
	public void onTrackerReleased(GlideSettings tracker) {
	}

	@Override
	public void onTrackerGesture(GlideSettings tracker, boolean isRemainingGesture) {
	}

	@Override
	public void dismiss() {
	}

	@Override
	public boolean isShowing() {
		return false;
	}
}
