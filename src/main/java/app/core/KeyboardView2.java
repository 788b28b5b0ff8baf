/*
 * Adds live input to the preview view. Each MotionEvent is split by pointer and routed to the
 * GlideSettings tracker for that pointer id: moves go to every pointer's tracker, other actions
 * only to the acting one. Trackers report back through TrackerCallback. Presses on keys with code
 * -2 or 10 arm a delayed long-press check, and releases cancel it. Gesture updates feed a
 * per-pointer trail that onDraw paints after the keys. setKeyboard and setImeCallbacks also push
 * the detector and the receiver into GlideSettings, so trackers use the same objects.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The keyboard service's keyboard view. Touches go to the pointer trackers ({@link GlideSettings}),
 * which find the key under the finger and hand the key codes to the service's
 * {@link ImeCallbacks}. It also keeps the number and phone-symbol keyboards the switcher gives it,
 * and draws the trail of a gesture over the keys ({@link GesturePreviewTrail}, one a pointer).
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
	/**
	 * Keyed by pointer id. A trail is created on that pointer's first gesture update and reused
	 * for later gestures with the same id.
	 */
	private final SparseArray<GesturePreviewTrail> trails = new SparseArray<GesturePreviewTrail>();
	private final GesturePreviewTrail.TrailConfig trailConfig;
	private final Paint trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect trailBounds = new Rect();
	/** The tracker holding the xi or Enter key, whose long press is pending. */
	private GlideSettings heldTracker;
	/**
	 * The key was held for the long-press time, the finger not moving: the tracker sends the key's
	 * held code (the service opens the options menu for xi, the share menu for Enter), not its tap.
	 */
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			// Movement is measured from where the touch started; beyond the touch slop the press
			// counts as moving and nothing happens.
			if (GlideSettings.getDistance(heldTracker.startX, heldTracker.startY, heldTracker.getCurrentX(),
					heldTracker.getCurrentY()) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				heldTracker.setShiftState(1);
				heldTracker.releaseAndSkip();
			}
		}
	};

	public KeyboardView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The detector gets 8 dp in pixels, for example 24 on a density-3 screen.
		keyDetector = new KeyDetector(context.getResources().getDisplayMetrics().density * 8);
		// Static values are shared by every instance, so the most recently built view sets them.
		CandidateCursor.density = context.getResources().getDisplayMetrics().density;
		GlideSettings.configure(false, false);
		GlideSettings.loadResources(context.getResources());
		trailConfig = new GesturePreviewTrail.TrailConfig(context.getResources());
	}

	/**
	 * Gesture typing follows the glide setting; the trail takes the user's trace colour
	 * (kb_cust_glide_trace_color, -1 = none chosen).
	 */
	public void applyGlideSettings(SharedPreferences prefs) {
		GlideSettings.setKeyInputReady(true);
		GlideSettings.setPreviewReady(true);
		// Gesture input defaults to on when the preference was never stored.
		GlideSettings.setBatchInputReady(prefs.getBoolean("glide", true));
		int color = prefs.getInt("kb_cust_glide_trace_color", -1);
		// Without a stored colour, the trail keeps the colour TrailConfig already holds.
		if (color != -1) {
			trailConfig.trailColor = color;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boolean fading = false;
		for (int i = 0; i < trails.size(); i++) {
			// Every trail is drawn; |= collects the results without short-circuiting the draw
			// calls.
			fading |= trails.valueAt(i).draw(canvas, trailPaint, trailBounds, trailConfig);
		}
		if (fading) {
			// Redraws at the update interval while any trail's draw returned true; once none does,
			// the repeated redraws stop.
			postInvalidateDelayed(trailConfig.updateInterval);
		}
	}

	public boolean isDisplayHints() {
		return shouldDisplayHints();
	}

	@Override
	public void setKeyboard(SpacebarKeyboard keyboard) {
		super.setKeyboard(keyboard);
		// The detector is rebound to the new keyboard before GlideSettings receives it.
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

	/** Sets the theme's keyboard background and looks again and redraws. */
	public void reloadTheme() {
		if (theme != null) {
			setTheme(theme);
		}
		redraw();
	}

	public void redraw() {
		requestLayout();
		invalidate();
	}

	/** The keys shown, placed as on this view, for the engine's gesture reading. */
	public KeyboardKey[] getEngineKeys() {
		Candidate[] shown = getKeys();
		KeyboardKey[] keys = new KeyboardKey[shown.length];
		for (int i = 0; i < shown.length; i++) {
			Candidate key = shown[i];
			// Ids are 1-based positions in getKeys order, used for both the id and the virtual id.
			keys[i] = new KeyboardKey(i + 1, i + 1);
			// Height comes before width, the same order the GETLAYOUT parsing passes to
			// setKeyPosition.
			keys[i].setKeyPosition(key.left + getPaddingLeft(), key.top + getPaddingTop(), key.height, key.width);
			int n = key.codes == null ? 0 : key.codes.length;
			char[] codes = new char[n];
			for (int j = 0; j < n; j++) {
				// Negative codes become 0 because they cannot be held as chars; for example, -2
				// gives 0.
				codes[j] = (char) Math.max(0, key.codes[j]);
			}
			// Every code gets attribute 0.
			keys[i].setCodeAttribMap(codes, new int[n], n);
		}
		return keys;
	}

	/** The receiver of the key codes (the keyboard service). */
	public void setImeCallbacks(ImeCallbacks callbacks) {
		emitter = callbacks;
		// The same receiver is also handed to GlideSettings, so the emitter and the trackers'
		// receiver match.
		GlideSettings.setLayoutAll(callbacks);
	}

	public void setTrackerListener(GlideSettings.TrackerListener trackerListener) {
		listener = trackerListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (keyboard == null) {
			// Returning false declines the touch, so the rest of that gesture is not delivered
			// here.
			return false;
		}
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		// The pointer count is published before any tracker runs.
		GlideSettings.setActiveCount(event.getPointerCount());
		if (action == MotionEvent.ACTION_MOVE) {
			// One ACTION_MOVE event carries all pointers, so each pointer's tracker gets its own
			// coordinates.
			for (int i = 0; i < event.getPointerCount(); i++) {
				GlideSettings.getInstance(event.getPointerId(i), this)
						.onMove(event.getX(i), event.getY(i), event.getEventTime(), event);
			}
		} else {
			// For downs, ups and their pointer variants, getActionIndex picks the pointer that
			// changed. For example, a second finger down gives ACTION_POINTER_DOWN with index 1.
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
		// Any pending check is cancelled first, so only the newest press can fire it.
		removeCallbacks(longPress);
		// heldTracker is overwritten by each qualifying press, and the runnable reads it only when
		// it fires.
		int code = tracker.getActiveKey().codes[0];
		if (code == -2 || code == 10) {
			heldTracker = tracker;
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
		}
	}

	@Override
	public void onTrackerReleased(GlideSettings tracker) {
		// Lifting before the timeout cancels the check, so a quick tap stays a tap.
		removeCallbacks(longPress);
	}

	@Override
	public void onTrackerGesture(GlideSettings tracker, boolean isRemainingGesture) {
		GesturePreviewTrail trail = trails.get(tracker.pointerId);
		if (trail == null) {
			trail = new GesturePreviewTrail();
			trails.put(tracker.pointerId, trail);
		}
		// Uses uptimeMillis, the same clock that MotionEvent times use.
		trail.update(tracker.getGestureTracker(), SystemClock.uptimeMillis());
		invalidate();
	}

	/**
	 * No popup is kept here, so dismiss does nothing and isShowing always returns false.
	 */
	@Override
	public void dismiss() {
	}

	@Override
	public boolean isShowing() {
		return false;
	}
}
