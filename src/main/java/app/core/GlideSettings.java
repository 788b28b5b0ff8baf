/*
 * Tracks one touch pointer per instance through down, move, up and cancel events on a keyboard. It
 * turns them into key presses, slides across keys and recorded gesture paths. Instances sit in the
 * static instances list at the index of their pointer id and share static state: the optional
 * UpdateQueue for several pointers, the readiness gate, gestureMode, the trail buffer and the
 * loaded config. handleAction routes to onDown, onMove, onUp and onCancel, and onDown must come
 * first because it refreshes callback, listener, layout, keyboard and the start point.
 * finishGesture then either hands the gesture points to the layout or emits a single key through
 * emitKey, whose mapping depends on the mode, type and lock values that applyToAll pushes to every
 * tracker.
 */
package app.core;

import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.priroto.adaptxt.premium.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements UpdateQueue.Tickable so the queue can ask isExpired (is a shift key held) and call
 * tick, which ends this pointer's touch and suppresses its later events.
 */
public final class GlideSettings implements UpdateQueue.Tickable {
    /**
     * Coordinates active pointers. Null means single pointer mode.
     */
    private static UpdateQueue manager;
    /**
     * Shared time base for gesture samples; onDown sets it only while a single pointer is active,
     * and processGesturePoint measures each sample from it.
     */
    private static long downTime;
    /**
     * onDown dereferences this, so configure or loadResources must run before the first touch.
     * With DEFAULT both noise thresholds are 0, and a distance is never below 0, so the noise
     * check never fires.
     */
    private static GestureConfig config;
    /**
     * Passed to every RecordingGestureTracker built by the constructor, so it must be set before
     * getInstance creates trackers.
     */
    private static GestureTracker.Config detectorFactory;
    private static TimeoutClock timer;
    public static final ArrayList<GlideSettings> instances = CollectionFactory.newArrayList();
    /**
     * Starts true, but once any of the three setters runs it becomes the AND of flags that start
     * false. For example, setKeyInputReady(true) alone leaves batch and preview false and so
     * closes the gate.
     */
    private static boolean gateOpen = true;
    private static boolean keyInputReady = false;
    private static boolean batchInputReady = false;
    private static boolean previewReady = false;
    /**
     * Placeholder layout used until the constructor takes the emitter from its TrackerSource.
     */
    private static final ImeCallbacks emptyLayout = new ImeCallbacks.NoOpImeCallbacks();
    /**
     * Set by configure; when true, trackPosition restarts the press on a new key if the pointer
     * jumped at least slideThreshold since the previous point.
     */
    private static boolean dragEnabled = false;
    /**
     * Shared by all trackers: onDown sets it when a keyboard exists, batch input is ready and no
     * external drag is running, and finishGesture clears it.
     */
    private static boolean slidingInputActive = false;
    /**
     * Shared by all trackers: startGesture sets it on the first recognised gesture, and
     * finishTracking clears it only when one pointer is left.
     */
    private static boolean gestureMode = false;
    /**
     * Guarded by synchronized blocks in startGesture, recordTrail and finishTracking, since all
     * trackers write to the same buffer.
     */
    private static final TrailPointBuffers trailBuffer = new TrailPointBuffers(128);
    private static int trailPeak = 0;
    private static long trailPeakTime = 0L;
    public static boolean slideActive = false;
    /**
     * Finger count set through setActiveCount; onMove compares it with 1 to detect sliding on the
     * space bar while other fingers are down.
     */
    private static int activeCount = 0;
    /**
     * Together with touchX, the point where activeKey was last set; setKeyboard looks up the key
     * at this point on the new detector.
     */
    private int touchY;
    /**
     * Start of the current touch, updated by updatePointer except during an external drag. Used
     * for the 30-density-unit movement check and as the start key for quick actions.
     */
    public int startX;
    private KeyDetector keyDetector;
    public int startY;
    boolean repeatChecked;
    private Keyboard keyboard;
    private int currentX;
    private int currentY;
    /**
     * A quarter of the first key's width, truncated: a key width of 80 gives 20.
     */
    private int slideThreshold;
    /**
     * Key under the down point. finishGesture clears it, and onMove uses its first code (32) to
     * detect space bar sliding.
     */
    private Candidate pressedKey;
    boolean repeatable;
    private boolean sliding;
    private long lastTouchTime;
    /**
     * -1 means no sequence; emitKey then reads code index 0 and does not use the secondary path.
     */
    private int pointerSequence;
    /**
     * When set, onMove returns at once and finishGesture emits no key; processDown clears it on
     * each accepted down.
     */
    private boolean suppressed;
    /**
     * When set, moving onto another key presses it directly instead of ending or restarting the
     * touch.
     */
    private boolean repeatMode;
    private int keyboardMode;
    private int keyboardType;
    private long previousTouchTime;
    private boolean spaceLocked;
    private int touchX;
    /**
     * Receives emitted codes and text; setLayoutAll replaces it on every tracker at each down.
     */
    private ImeCallbacks layout = GlideSettings.emptyLayout;
    private final SwipeDetector swipeDetector = new SwipeDetector();
    /**
     * Key the pointer currently holds; unlike pressedKey it follows the pointer during moves and
     * is nulled when gesture mode takes over.
     */
    private Candidate activeKey = null;
    /**
     * True while tracking a drag that began outside this keyboard. updatePointer then keeps the
     * old start point, onDown leaves slidingInputActive off, and the cursor-left/right keys are
     * treated specially.
     */
    private boolean externalDrag = false;
    private boolean inputActive = false;
    /**
     * Key mapping mode; 1 routes emitted keys through {@link #mapKeyCode(Candidate)}.
     */
    private int shiftState = 0;
    /**
     * Whether the space bar is being slid on.
     */
    private boolean spacePressed = false;
    /**
     * 0 for a plain key emit and 1 for a finished gesture; it is passed to listener.onInputState
     * and onModeChange around the output.
     */
    private int pressPhase = 0;
    /**
     * Whether to skip the next key emit.
     */
    private boolean skipNext = false;
    /**
     * Set when mapKeyCode turns space into -134. The next finishGesture, or a multi-finger space
     * slide in onMove, sends -135 and clears it.
     */
    private boolean symbolPending = false;
    /**
     * Whether the key pressed on touch down is a "special" key.
     */
    private boolean specialKeyHeld = false;
    /**
     * Index of this tracker in instances and the id looked up in MotionEvent for historical
     * samples.
     */
    public final int pointerId;
    private TrackerCallback callback;
    private TrackerListener listener;
    private boolean slidingKeyInput;
    private final RecordingGestureTracker gestureTracker;

    /**
     * Turns multi-pointer coordination on or off and resets config, detectorFactory and timer to
     * their defaults. Calling it after loadResources therefore discards the resource values.
     */
    public static void configure(boolean enableBatchInput, boolean slidingKeyInput) {
        if (enableBatchInput) {
            manager = new UpdateQueue();
        } else {
            manager = null;
        }
        GlideSettings.dragEnabled = slidingKeyInput;
        config = GestureConfig.DEFAULT;
        GlideSettings.detectorFactory = GestureTracker.Config.DEFAULT;
        GlideSettings.timer = TimeoutClock.DEFAULT;
    }

    /**
     * Reaches only trackers already created. If none exist, the loop body never runs and
     * activeCount is left unchanged as well.
     */
    public static void applyToAll(boolean sKeyInput, int mode, int type, boolean locked, int numOfFingers) {
        final int size = GlideSettings.instances.size();
        for (int i = 0; i < size; i++) {
            final GlideSettings dispatcher = GlideSettings.instances.get(i);
            dispatcher.setSlidingKeyInput(sKeyInput);
            dispatcher.setKeyboardMode(mode);
            dispatcher.setKeyboardType(type);
            dispatcher.setSpaceLocked(locked);
            GlideSettings.setActiveCount(numOfFingers);
        }
    }

    /**
     * Replaces the defaults with resource-backed values; trackers created earlier keep the
     * detector config they were built with.
     */
    public static void loadResources(Resources resources) {
        config = new GestureConfig(resources);
        GlideSettings.detectorFactory = new GestureTracker.Config(resources);
        GlideSettings.timer = new TimeoutClock(resources);
    }

    /**
     * setKeyboard runs last because it needs gestureTracker and swipeDetector, which are built
     * here or in field initialisers.
     */
    private GlideSettings(int pointerIndex, TrackerSource source) {
        if (source == null)
            throw new NullPointerException();
        this.pointerId = pointerIndex;
        this.layout = source.getEmitter();
        this.callback = source.getCallback();
        this.listener = source.getListener();
        this.slidingKeyInput = source.isDragEnabled();
        gestureTracker = new RecordingGestureTracker(pointerIndex, detectorFactory);
        setKeyboard(source.getKeyboard());
    }

    /**
     * Returns early when neither the detector nor its keyboard changed. Otherwise it rescales the
     * gesture and swipe thresholds from the first key, and if the key at the last touch point
     * differs from activeKey it releases activeKey through notifyKey.
     */
    private void setKeyboard(KeyDetector detector) {
        final Keyboard newKeyboard = detector.getKeyboard();
        if (detector == keyDetector && newKeyboard == keyboard)
            return;
        keyDetector = detector;
        keyboard = detector.getKeyboard();
        final int keyWidth = keyboard.getFirstKeyWidth();
        final int keyHeight = keyboard.getFirstKeyHeight();
        gestureTracker.scaleThresholds(keyWidth);
        final Candidate keyAtNewDetector = keyDetector.findKeyAt(touchX, touchY);
        if (keyAtNewDetector != activeKey && callback != null) {
            notifyKey(activeKey);
        }
        // Example: key width 80 and height 60 give slideThreshold 20, and the swipe detector gets
        // hypot 100, so minAccumulated 53 and maxDistance 114.
        slideThreshold = (int) (keyWidth * 0.25f);
        swipeDetector.initThresholds(keyWidth, keyHeight);
    }

    /**
     * Returns the distance between two coordinates, truncated to an int.
     *
     * @return       Distance between two coordinates.
     * @param x1     X-coordinate of first point
     * @param y1     Y-coordinate of first point
     * @param x2     X-coordinate of second point
     * @param y2     Y-coordinate of second point
     */
    static int getDistance(int x1, int y1, int x2, int y2) {
        // Example: (0,0) to (3,4) gives 5; (0,0) to (1,1) is about 1.414 and truncates to 1.
        return (int) Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * Creates any missing trackers in order, so the index always equals pointerId. For example,
     * pointer 2 on an empty list creates trackers 0, 1 and 2, all from the same source. An
     * existing tracker ignores the source passed here.
     */
    public static GlideSettings getInstance(int pointerIndex, TrackerSource source) {
        final ArrayList<GlideSettings> instances = GlideSettings.instances;
        for (int capacity = instances.size(); capacity <= pointerIndex; capacity++)
            instances.add(new GlideSettings(capacity, source));
        return instances.get(pointerIndex);
    }

    public static void setLayoutAll(ImeCallbacks event) {
        final int size = GlideSettings.instances.size();
        for (int i = 0; i < size; i++)
            GlideSettings.instances.get(i).layout = event;
    }

    public static void setKeyboardAll(KeyDetector detector) {
        final int size = GlideSettings.instances.size();
        for (int i = 0; i < size; i++) {
            final GlideSettings dispatcher = GlideSettings.instances.get(i);
            dispatcher.setKeyboard(detector);
        }
    }

    private boolean shouldSkipKey(Candidate key) {
        return false;
    }

    /**
     * Calls release on the Candidate and reports it to callback; notifyKey uses this when a
     * tracker lets go of a key.
     */
    private void pressKey(Candidate key) {
        key.release();
        callback.onKeyEvent(key);
    }

    /**
     * Calls press on the Candidate and reports it to callback; handleKeyPress uses this when a key
     * is taken.
     */
    private void releaseKey(Candidate key) {
        key.press();
        callback.onKeyEvent(key);
    }

    /**
     * Returns the recording gesture tracker for cumulative gesture tracking.
     *
     * @return the recording gesture tracker
     */
    public RecordingGestureTracker getGestureTracker() {
        return gestureTracker;
    }

    public int getStartX() {
        return startX;
    }

    public int getCurrentX() {
        return currentX;
    }

    public int getCurrentY() {
        return currentY;
    }

    public long getLastTouchTime() {
        return lastTouchTime;
    }

    public Candidate getActiveKey() {
        return activeKey;
    }

    public Candidate getKeyAt(int x, int y) {
        return keyDetector.findKeyAt(x, y);
    }

    /**
     * Every readiness setter funnels through here, so the gate opens only when all three flags are
     * true.
     */
    private static void updateGate() {
        gateOpen = keyInputReady && batchInputReady && previewReady;
    }

    public static void setKeyInputReady(boolean ready) {
        keyInputReady = ready;
        updateGate();
    }

    public static void setPreviewReady(boolean ready) {
        previewReady = ready;
        updateGate();
    }

    public static void setBatchInputReady(boolean ready) {
        GlideSettings.batchInputReady = ready;
        updateGate();
    }

    /**
     * Reports the release of this tracker even when key is null; only the Candidate update needs a
     * key.
     */
    private void notifyKey(Candidate key) {
        callback.onTrackerReleased(this);
        if (key == null)
            return;
        pressKey(key);
    }

    /**
     * In gesture mode the callback is not told about the press, but the Candidate is still marked.
     */
    private void handleKeyPress(Candidate key, long now) {
        if (key == null)
            return;
        if (!gestureMode)
            callback.onTrackerPressed(this);
        releaseKey(key);
    }

    /**
     * Expects the action already masked; 5 and 6 are the pointer-down and pointer-up actions. Move
     * passes a null event, so onMove skips historical samples and tracks only the given point.
     */
    public void handleAction(int action, float x, float y, long now, TrackerSource source) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case 5/*MotionEvent.ACTION_POINTER_DOWN*/:
                onDown(x, y, now, source);
                break;
            case MotionEvent.ACTION_UP:
            case 6/*MotionEvent.ACTION_POINTER_UP*/:
                onUp(x, y, now);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(x, y, now, null);
                break;
            case MotionEvent.ACTION_CANCEL:
                onCancel(x, y, now);
                break;
            default:
                break;
        }
    }

    public void onDown(float x, float y, long now, TrackerSource source) {
        final int ix = (int) x;
        final int iy = (int) y;
        specialKeyHeld = false;
        callback = source.getCallback();
        listener = source.getListener();
        // Replaces the layout on every tracker, not just this one.
        setLayoutAll(source.getEmitter());
        setKeyboard(source.getKeyboard());

        // Ignore a touch that comes too soon and too close after the previous one (touch noise).
        if (now - previousTouchTime < config.touchNoiseTime &&
                getDistance(ix, iy, currentX, currentY) < config.touchNoiseDistance) {
            // Marks the touch so its moves are ignored and its up emits nothing.
            suppressed = true;
            return;
        }

        final Candidate pressKey = getKeyAt(ix, iy);
        // The swipe origin is set even when no key is under the point, so later swipe checks
        // measure from the raw down point.
        swipeDetector.setOrigin(ix, iy);

        final UpdateQueue queue = manager;
        if (queue != null) {
            // A shift key press calls advance on the queue before this tracker joins it.
            if (pressKey != null && pressKey.isShiftKey())
                queue.advance(now);
            queue.add(this);
        }

        processDown(ix, iy, now);
        // With the gate closed, the key press above still happens but no gesture sampling starts.
        if (!gateOpen) return;
        slidingInputActive = keyboard != null && batchInputReady && !externalDrag;

        if (slidingInputActive) {
            // Only the first pointer restarts the time base, so a second finger's samples share
            // the first finger's clock.
            if (getActiveCount() == 1) downTime = now;
            gestureTracker.onTouchSample(ix, iy, now, downTime, timer.getElapsedTime());
            gestureTracker.addCoordinate(ix, iy);
        }
    }

    /**
     * Records the down point and the key under it, then, if there is a key, resets per-touch state
     * and notifies the layout and listener before pressing it. Sticky keys are dispatched through
     * dispatchRepeat before the press is reported.
     */
    private void processDown(int x, int y, long now) {
        Candidate pressKey = updatePointer(x, y, now);
        // Repeat mode holds if sliding key input is configured, the key is shift, or the detector
        // has gestures enabled.
        repeatMode = config.slidingKeyInputEnabled || (pressKey != null && pressKey.isShiftKey()) || keyDetector.isGestureEnabled();
        suppressed = false;
        resetTouchFlags();

        if (pressKey != null) {
            if (shouldSkipKey(pressKey))
                pressKey = updatePointer(x, y, now);
            setInputActive(false);
            CandidateCursor.suppressNext = false;
            specialKeyHeld = isSpecialKey(pressKey);
            // Each new key press clears shift mapping, so emitKey starts from the plain code.
            shiftState = 0;
            notifyStart();
            layout.onCursorMoved(pressKey.codes[0]);
            updateSpaceState(pressKey);
            listener.onCandidate(0);
            dispatchRepeat(pressKey);
            notifyKeyHeld(pressKey);
            handleKeyPress(pressKey, now);
        }
    }

    /**
     * Sample times are relative to the shared downTime: downTime 1000 and now 1250 give t = 250.
     * Nothing is recorded unless sliding input is active.
     */
    private void processGesturePoint(int x, int y, long now, boolean moving, Candidate key) {
        int t = (int) (now - downTime);
        if (slidingInputActive) {
            gestureTracker.addSample(x, y, t, moving);
            startGesture(key);
            if (gestureMode)
                recordTrail(now, key);
        }
    }

    public void onMove(float x, float y, long now, MotionEvent event) {
        if (suppressed)
            return;

        final int ix = (int) x;
        final int iy = (int) y;

        //sliding key input on the space bar with more than one finger down
        if (slidingKeyInput && pressedKey != null &&
                pressedKey.codes[0] == 32 &&
                activeCount > 1) {

            if (symbolPending && getInputActive()) {
                symbolPending = false;
                layout.onSuggestionsReady(-135, null, false);
            }
            lookupKey(ix, iy);

            listener.onTrackerEvent(this, 2);
            return;
        }

        // Feeds the event's historical samples, oldest first, to the gesture tracker before the
        // current point is handled.
        if (gateOpen && event != null) {
            int pointerIndex = event.findPointerIndex(this.pointerId);

            int numPositions = event.getHistorySize();
            // Exceptions from reading MotionEvent samples are printed and swallowed, so
            // trackPosition still runs for this move.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (numPositions > 0) {
                        for (int i = 0; i < numPositions; i++) {
                            float hX = event.getHistoricalX(pointerIndex, i);
                            float hY = event.getHistoricalY(pointerIndex, i);
                            long hT = event.getHistoricalEventTime(i);
                            gestureTracker.addCoordinate(hX, hY);
                            processGesturePoint((int) hX, (int) hY, hT, false, null);
                        }
                    } else if (event.getPointerCount() > 0) {
                        gestureTracker.addCoordinate(event.getX(this.pointerId), event.getY(this.pointerId));
                        processGesturePoint((int) event.getX(this.pointerId), (int) event.getY(
                                this.pointerId), event.getEventTime(), false, null);
                    }
                } else {
                    for (int i = 0; i <= numPositions; i++) {
                        float hX = event.getHistoricalX(pointerIndex, i);
                        float hY = event.getHistoricalY(pointerIndex, i);
                        long hT = event.getHistoricalEventTime(i);
                        gestureTracker.addCoordinate(hX, hY);
                        processGesturePoint((int) hX, (int) hY, hT, false, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        trackPosition(ix, iy, now);
    }

    /**
     * Moves the pointer to (x, y) and decides what the key change means. It hands over to gesture
     * mode, presses a newly entered key, switches or restarts on another key, ends the touch, or
     * releases when leaving all keys.
     */
    private void trackPosition(int x, int y, long now) {
        int prevX = currentX;
        int prevY = currentY;

        Candidate prevKey = activeKey;
        Candidate newKey = lookupKey(x, y);

        if (gateOpen) {
            // Once any tracker has put the shared gestureMode on, this pointer drops its held key
            // and stops producing key events.
            processGesturePoint(x, y, now, true, newKey);
            if (gestureMode) {
                listener.onSlideStart();
                // Prevent keyboard from sending any more key events.
                activeKey = null;
                notifyKey(prevKey);
                return;
            }
        }

        // With density 2 the limit is 60 pixels on either axis; a start point of exactly (0,0) is
        // treated as unset.
        if ((Math.abs(x - startX) > CandidateCursor.density * 30.0f || Math.abs(y - startY) > CandidateCursor.density * 30.0f) &&
                (startX != 0 || startY != 0))
            KeyboardView2.swipeActive = false;
        //Checks for sliding to candidates right and left
        if (externalDrag && newKey != null && newKey.outputText != null &&
                (newKey.outputText.equals(CandidateCursor.CURSOR_LEFT)
                        || newKey.outputText.equals(CandidateCursor.CURSOR_RIGHT))) {
            listener.onCandidate(2);
            return;
        }

        if (newKey != null) {
            // Entering a key from no key presses it without the switch test.
            if (prevKey == null) {
                if (shouldSkipKey(newKey)) {
                    newKey = lookupKey(x, y);
                }
                setActiveKey(newKey, x, y);
                updateSpaceState(newKey);
                notifyKeyHeld(newKey);
                handleKeyPress(newKey, now);
            } else if (shouldSwitchKey(x, y, now, newKey)) {
                // Leaving prevKey: release it, send its code, and decide once per touch whether it
                // counts as repeatable.
                notifyKey(prevKey);
                sendKeyAction(prevKey, prevKey.codes[0], true);
                checkRepeatable(prevKey);
                listener.onSlideReset();

                dispatchRepeat(newKey);
                if (repeatMode) {
                    if (shouldSkipKey(newKey)) {
                        newKey = lookupKey(x, y);
                    }
                    setActiveKey(newKey, x, y);
                    updateSpaceState(newKey);
                    notifyKeyHeld(newKey);
                    handleKeyPress(newKey, now);
                } else if (dragEnabled && getDistance(x, y, prevX, prevY) >= slideThreshold) {
                    finishGesture(now);
                    processDown(x, y, now);
                } else if (swipeDetector.isNearOrigin(x, y)) {
                    finishGesture(now);
                    processDown(x, y, now);
                } else {
                    // With several pointers and the queue not blocking this one, the move is
                    // handled as an up and the rest of the touch is ignored.
                    if (getActiveCount() > 1 && manager != null &&
                            !manager.isBlocked(this)) {
                        onUp(x, y, now);
                        suppressed = true;
                    }
                    if (!slidingInputActive) {
                        suppressed = true;
                    }
                    notifyKey(prevKey);
                }
            }
        } else if (prevKey != null && shouldSwitchKey(x, y, now, newKey)) {
            notifyKey(prevKey);
            sendKeyAction(prevKey, prevKey.codes[0], true);
            checkRepeatable(prevKey);
            listener.onSlideStart();

            if (repeatMode) {
                setActiveKey(newKey, x, y);
            } else if (!slidingInputActive) {
                suppressed = true;
            }
        }
    }

    public void onUp(float x, float y, long now) {
        final UpdateQueue queue = manager;
        // In gesture mode the queue is not advanced; a held shift key excludes this tracker from
        // the advance.
        if (queue != null && !gestureMode) {
            if (activeKey != null && activeKey.isShiftKey())
                queue.advanceExcept(this, now);
            else
                queue.advanceUntil(this, now);
        }

        // Runs before removal so the queue still contains this tracker while the touch is
        // finished.
        finishGesture(now);

        if (queue != null) {
            queue.remove(this);
        }
    }

    /**
     * Ends the touch. It releases the held key, clears pending symbol and external-drag state, and
     * then either delivers a gesture (quick action or touch points) or emits the released key. The
     * order matters: the gesture branch and the suppressed and space checks each return before the
     * key emit.
     */
    private void finishGesture(long now) {
        listener.onSlideReset();
        resetTouchFlags();
        slidingInputActive = false;
        // Captured before activeKey is cleared so the emit and gesture branches still see the last
        // key.
        Candidate released = activeKey;
        activeKey = null;
        pressedKey = null;
        notifyKey(released);
        if (symbolPending) {
            symbolPending = false;
            layout.onSuggestionsReady(-135, null, false);
        }
        if (CandidateCursor.suppressNext) {
            listener.onTrackerEvent(this, 1);
        }
        boolean isExternalSlideEvent = false;
        if (externalDrag) {
            if (released != null && released.outputText != null &&
                    (released.outputText.equals(CandidateCursor.CURSOR_LEFT)
                            || released.outputText.equals(CandidateCursor.CURSOR_RIGHT))) {
                isExternalSlideEvent = true;
            }
            if (!isExternalSlideEvent)
                callback.isShowing();
        }
        if (gestureMode) {
            boolean handled = false;
            // A touch that started on a modifier-1 or modifier-2 key may be a quick action from
            // the key at the start point to the key at the current point.
            if (specialKeyHeld) {
                Candidate start = getKeyAt(startX, startY);
                Candidate end = getKeyAt(currentX, currentY);
                handled = QuickActionHandler.getInstance().handleKey(start, end);
            }
            if (released != null)
                sendKeyAction(released, released.codes[0], true);
            finishTracking(now);
            // A handled quick action still flushes the trail but sends no touch points to the
            // layout.
            if (handled) return;
            pressPhase = 1;
            listener.onInputState(pressPhase);
            layout.onTouchPoints(gestureTracker.getXValues(), gestureTracker.getYValues());
            listener.onModeChange(pressPhase);
            return;
        }
        if (suppressed) return;
        // A slide on a pending space sends -107 with the key's codes instead of a normal emit, and
        // resets shift.
        if (spacePressed) {
            spacePressed = false;
            setShiftState(0);
            if (released != null)
                layout.onSuggestionsReady(-107, released.codes, false);
            return;
        }

        if (released != null) {
            pressPhase = 0;
            listener.onInputState(pressPhase);
            emitKey(released);
            listener.onModeChange(pressPhase);
        }
        // emitKey clears skipNext when it runs on a key, so this is reached with skipNext set only
        // when no key was released; it then also skips the external-drag dismissal.
        if (skipNext) {
            skipNext = false;
            return;
        }
        if (externalDrag && !isExternalSlideEvent) {
            callback.dismiss();
            externalDrag = false;
        }
    }

    /**
     * Starts tracking a drag that began outside of this keyboard.
     */
    public void onExternalDragStart(float x, float y, TrackerSource source, Candidate key) {
        // externalDrag is set before onDown, so updatePointer keeps the previous start point and
        // onDown leaves sliding input off.
        abort();
        externalDrag = true;
        onDown(x, y, SystemClock.uptimeMillis(), source);
    }

    /**
     * Suppresses the rest of this touch, releases the held key and leaves the queue, without
     * emitting anything.
     */
    public void abort() {
        suppressed = true;
        notifyKey(activeKey);
        final UpdateQueue queue = manager;
        if (queue != null) {
            queue.remove(this);
        }
    }

    /**
     * Advances the queue for the other pointers before leaving it, then releases without emitting.
     */
    public void onCancel(float x, float y, long now) {
        final UpdateQueue queue = manager;
        if (queue != null) {
            queue.advanceExcept(this, now);
            queue.remove(this);
        }
        resetAfterCancel();
    }

    private void resetAfterCancel() {
        listener.onSlideReset();
        notifyKey(activeKey);
        resetTouchFlags();
    }

    /**
     * Sets the last touch time and, outside external drags, the start point; the key found becomes
     * both pressedKey and activeKey.
     */
    private Candidate updatePointer(int x, int y, long now) {
        lastTouchTime = now;
        if (!externalDrag) {
            startX = x;
            startY = y;
        }
        // updatePosition adds the jump from the previous touch's last point; the accumulation is
        // cleared after it, so only the path travelled since this down counts.
        pressedKey = setActiveKey(updatePosition(x, y), x, y);
        swipeDetector.reset();
        return pressedKey;
    }

    /**
     * Adds the jump from the previous point to the swipe path: (100,100) to (130,140) adds 50.
     * Callers must call it once per sample, or distances are counted twice.
     */
    private Candidate updatePosition(int touchX, int touchY) {
        swipeDetector.accumulate(getDistance(touchX, touchY, currentX, currentY));
        currentX = touchX;
        currentY = touchY;
        return keyDetector.findKeyAt(touchX, touchY);
    }

    private Candidate lookupKey(int x, int y) {
        return updatePosition(x, y);
    }

    private Candidate setActiveKey(Candidate key, int x, int y) {
        activeKey = key;
        touchX = x;
        touchY = y;
        return key;
    }

    /**
     * Only sticky keys outside gesture mode; dispatchKey is called with emit false, so only
     * onKeyDown fires here.
     */
    private void dispatchRepeat(Candidate newKey) {
        if (newKey != null && newKey.getSticky() && !gestureMode) {
            setSliding(false);
            pressPhase = 0;
            listener.onInputState(pressPhase);
            dispatchKey(newKey, false);
            listener.onTrackerMove(this);
        }
    }

    private void notifyStart() {
        listener.onTrackerStart(this);
    }

    private static int getActiveCount() {
        // Without a queue the tracker counts as the only pointer, so single-pointer mode always
        // takes the one-pointer branches.
        return manager == null ? 1 : manager.size();
    }

    /**
     * Enters gesture mode once, on the first recognised gesture over a real key, and clears the
     * shared trail under its lock so earlier points are dropped.
     */
    private void startGesture(Candidate key) {
        if (gestureMode || !gestureTracker.isGestureRecognized())
            return;
        if (key == null) {
            return;// Not a real key, so ignore
        }
        gestureMode = true;
        synchronized (trailBuffer) {
            trailBuffer.clear();
            trailPeak = 0;
            trailPeakTime = 0L;
        }
        // isFirst is true only when a queue exists and this tracker is at its head.
        final boolean isFirst = manager != null && manager.first() == this;
        callback.onTrackerGesture(this, isFirst);
    }

    /**
     * Moves stable points into the shared trail. The peak grows only when the trail is larger than
     * before and the tracker reports its static time expired since the last peak.
     */
    private void recordTrail(long now, Candidate key) {
        if (key != null) {
            synchronized (trailBuffer) {
                final GestureTracker tracker = gestureTracker;
                tracker.flushStable(trailBuffer);
                int size = trailBuffer.size();
                if (size > trailPeak &&
                        tracker.isStaticTimeExpired(now, trailPeakTime)) {
                    trailPeak = size;
                    trailPeakTime = now;
                }
            }
        }
        // The callback is notified on every gesture sample, even when no key is under the point.
        boolean isFirst = manager != null && manager.first() == this;
        callback.onTrackerGesture(this, isFirst);
    }

    /**
     * Flushes all remaining points. With two pointers down, gestureMode stays on until the last
     * one finishes.
     */
    private void finishTracking(long now) {
        synchronized (trailBuffer) {
            gestureTracker.flushAll(trailBuffer);
            if (getActiveCount() == 1) {
                gestureMode = false;
                timer.setStartTime(now);
            }
        }
        boolean isFirst = manager != null && manager.first() == this;
        callback.onTrackerGesture(this, isFirst);
    }

    /**
     * Only the first call per touch decides repeatable; resetTouchFlags clears both flags at the
     * next down or end.
     */
    private void checkRepeatable(Candidate key) {
        if (!repeatChecked) {
            repeatable = key.isShiftKey();
        }
        repeatChecked = true;
    }

    /**
     * Sends nothing in gesture mode, and skips a shift key already marked repeatable.
     */
    private void sendKeyAction(Candidate key, int keyCode, boolean isCancel) {
        if (gestureMode) return;
        if (repeatable && key.isShiftKey()) {
            return;
        }
        layout.onSelectionChanged(keyCode);
    }

    /**
     * Returns false for the same key, true when leaving all keys or when farther than the
     * detector's slop from the held key's edge. Otherwise it depends on a horizontal swipe when
     * repeat mode is off.
     */
    private boolean shouldSwitchKey(int x, int y, long now, Candidate newPos) {
        if (keyDetector == null) throw new NullPointerException(
                "keyboard and/or key detector not set");
        final Candidate activeKey = this.activeKey;
        if (newPos == activeKey)
            return false;
        if (activeKey != null) {
            // The slop is compared with a squared edge distance, so both values are squared units.
            int touchNoise = keyDetector.getTouchSlop(repeatable);
            if (activeKey.squaredDistanceFromEdge(x, y) >= touchNoise)
                return true;
            return !repeatMode && swipeDetector.isHorizontalSwipe(x, y);
        }
        return true;
    }

    private void notifyKeyHeld(Candidate newKey) {
        if (newKey != null && !gestureMode)
            listener.onTrackerPressed(this);
    }

    /**
     * With emit true the key is emitted and the mode change reported before onKeyDown; with false
     * only onKeyDown fires.
     */
    public void dispatchKey(Candidate newKey, boolean emit) {
        if (newKey != null) {
            if (emit) {
                emitKey(newKey);
                listener.onModeChange(pressPhase);
            }
            listener.onKeyDown(newKey);
        }
    }

    /**
     * Emits the key's code or text to the layout. Checks run in order: skipNext, the cursor
     * suppression flag, then external cursor keys, and each returns without output.
     */
    private void emitKey(Candidate newKey) {
        if (newKey == null) return;
        if (skipNext) {
            skipNext = false;
            return;
        }

        if (CandidateCursor.suppressNext) {
            CandidateCursor.suppressNext = false;
            return;
        }

        if (externalDrag && newKey != null && newKey.outputText != null &&
                (newKey.outputText.equals(CandidateCursor.CURSOR_LEFT)
                        || newKey.outputText.equals(CandidateCursor.CURSOR_RIGHT))) {
            listener.onCandidate(2);
            return;
        }
        int keyCode = newKey.codes[0];

        if (slidingKeyInput) {
            if (newKey.outputText != null) {
                layout.onTextCommitted(newKey.outputText);
            } else if (newKey.codes[0] == -6 && newKey.popupResourceId != 0) {
                listener.onTrackerKey(this, newKey);
            } else {
                if (shiftState == 0) {
                    keyCode = newKey.codes[0];
                } else if (shiftState == 1) {
                    keyCode = mapKeyCode(newKey);
                }
                // Shift mapping applies to one key only; the state is cleared before the code is
                // sent.
                setShiftState(0);
                layout.onSuggestionsReady(keyCode, newKey.codes, false);
            }
        } else {
            if (isCancelKey(newKey)) {
                listener.onSlideEnd(this);
                return;
            }
            if (getSliding()) {
                // Twelve slots prefilled with -1. With pointerSequence 2 and a key of three codes,
                // codes[2] is sent in slot 0 behind -22. With sequence -1, index 0 is used and
                // shift mapping may apply.
                final int[] codes = new int[12];
                Arrays.fill(codes, -1);
                int targetFinger = getPointerSequence();
                boolean accept_secondary = false;
                if (targetFinger != -1) {
                    accept_secondary = true;
                } else {
                    targetFinger = 0;
                }

                if (newKey.codes.length > targetFinger)
                    keyCode = newKey.codes[targetFinger];

                if (accept_secondary) {
                    codes[0] = keyCode;
                    layout.onSuggestionsReady(-22, codes, false);
                } else {
                    int mapped = shiftState == 1 ? mapKeyCode(newKey) : keyCode;
                    layout.onSuggestionsReady(mapped, codes, false);
                }
            } else {
                int mapped = shiftState == 1 ? mapKeyCode(newKey) : keyCode;
                setShiftState(0);
                layout.onSuggestionsReady(mapped, newKey.codes, false);
            }
        }
    }

    /**
     * 1 sends -104; any other value sends -105.
     */
    public void sendSwipeKey(int slide) {
        layout.onSuggestionsReady(slide == 1 ? -104 : -105, null, false);
    }

    /**
     * Emits the held key now and sets skipNext so the next emit, usually the one on finishGesture,
     * is dropped.
     */
    public void releaseAndSkip() {
        emitKey(activeKey);
        skipNext = true;
    }

    /**
     * Returns the alternate key code to emit for the given key.
     *
     * @return The key code to use for an input event.
     * @param key The key to query
     */
    private int mapKeyCode(Candidate key) {
        int keyCode = (key.codes.length == 1 ?
                key.codes[0] : key.codes[1]);
        switch (key.codes[0]) {
            case -19:
                keyCode = -19;
                break;
            case -15:
            case -8:
            case -2:
            case 2:
                keyCode = -132;
                break;
            case -13:
                keyCode = -133;
                break;
            case -5:
                keyCode = -106;
                break;
            case -1:
                keyCode = -101;
                break;
            case 10: // newline
                keyCode = -130;
                break;
            case 32: // space
                if (!slidingKeyInput && keyboardType == 0) {
                    // With keyboardType 0, isDefaultKeyboard is true, so outside external drags
                    // preferDefault equals spaceLocked.
                    boolean preferDefault = externalDrag ? spaceLocked : (spaceLocked || !isDefaultKeyboard());
                    if (preferDefault) {
                        if (key.popupResourceId != 0 && key.codes.length > 1) {
                            keyCode = key.codes[1];
                        }
                        break;
                    }
                    if (key.codes.length > 1) {
                        keyCode = key.codes[1];
                    }
                    break;
                }
                // Space in other modes becomes -134 and marks a symbol pending, unless the cursor
                // suppression flag is set.
                if (!CandidateCursor.suppressNext) {
                    keyCode = -134;
                    symbolPending = true;
                }
                break;
            case 46://period
            case 294:
            case 2404:
                // A single-code period-like key becomes -133 only with sliding key input and
                // keyboard modes other than 6 and 7.
                if (key.codes.length == 1 && slidingKeyInput && keyboardMode != 6 && keyboardMode != 7) {
                    keyCode = -133;
                }
                break;
            default:
                // The '0' key maps to '+' in keyboard mode 3 or type 22.
                if (key.codes[0] == '0' && (keyboardMode == 3 || keyboardType == 22)) {
                    keyCode = '+';
                    break;
                }
                boolean preferDefault = spaceLocked;
                // Outside external drags, the keys with first code 46, 64 or 2404 always prefer
                // their default; other keys prefer it when space is locked or the keyboard is not
                // the default one.
                if (!externalDrag) {
                    if (key.codes[0] != 46 && key.codes[0] != 64 && key.codes[0] != 2404) {
                        preferDefault = preferDefault || !isDefaultKeyboard();
                    } else {
                        preferDefault = true;
                    }
                }
                if (key.codes.length > 1 &&
                        (key.popupResourceId == 0 || !preferDefault)) {
                    if (slidingKeyInput) {
                        // -7 commits a smiley text and returns -7, the second code, unchanged.
                        if (key.codes[1] == -7) {
                            layout.onTextCommitted(":-)");
                            break;
                        }
                        keyCode = key.codes[1];
                        break;
                    }
                    // With more than two codes the alternate label's first character is used; it
                    // must be non-empty.
                    keyCode = key.codes.length == 2 ? key.codes[1] :
                            key.alternateLabel.charAt(0);
                }
                break;
        }
        return keyCode;
    }

    public boolean isDefaultKeyboard() {
        return keyboardMode == 3 || keyboardType == 0;
    }

    public boolean isExternal() {
        return externalDrag;
    }

    /**
     * Modifier values 1 and 2 mark keys that allow quick actions in finishGesture.
     */
    private boolean isSpecialKey(Candidate newKey) {
        if (newKey == null) return false;
        return newKey.modifiers == 1 || newKey.modifiers == 2;
    }

    private void resetTouchFlags() {
        repeatChecked = false;
        repeatable = false;
    }

    /**
     * Returns whether the active key is a shift key.
     */
    @Override
    public boolean isExpired() {
        return activeKey != null && activeKey.isShiftKey();
    }

    /**
     * Finishes the current gesture and suppresses further events of this pointer.
     *
     * @param timestamp The event time
     */
    @Override
    public void tick(long timestamp) {
        finishGesture(timestamp);
        suppressed = true;
    }

    public void setShiftState(int newState) {
        shiftState = newState;
    }

    public void setSliding(boolean sliding) {
        this.sliding = sliding;
    }

    public boolean getSliding() {
        return sliding;
    }

    public void setPointerSequence(int rootSequence) {
        pointerSequence = rootSequence;
    }

    public int getPointerSequence() {
        return pointerSequence;
    }

    private void setSlidingKeyInput(boolean mode) {
        slidingKeyInput = mode;
    }

    private void setKeyboardMode(int mode) {
        keyboardMode = mode;
    }

    private void setKeyboardType(int type) {
        keyboardType = type;
    }

    private void setSpaceLocked(boolean locked) {
        spaceLocked = locked;
    }

    /**
     * Sets the active pointer count (currently down fingers on screen).
     *
     * @param count Number of active pointers
     */
    public static void setActiveCount(int count) {
        activeCount = count;
    }

    protected boolean isCancelKey(Candidate key) {
        return key.codes[0] == -18;
    }

    /**
     * Callers pass only non-null keys. Space asks the listener whether it is busy; any other key
     * clears spacePressed and reports a space-up.
     */
    private void updateSpaceState(Candidate newKey) {
        if (newKey.codes[0] == 32) {
            handleSpaceUp();
        } else {
            spacePressed = false;
            notifyOtherKey();
        }
    }

    /**
     * A busy listener marks the space pending for finishGesture; otherwise spacePressed is cleared
     * and a space-down is reported.
     */
    private void handleSpaceUp() {
        boolean pending = hasPendingSpace();

        if (!pending) {
            spacePressed = false;
            notifySpaceDown();
        }
        if (pending)
            spacePressed = true;
    }

    private void notifySpaceDown() {
        listener.onSpaceDown();
    }

    private void notifyOtherKey() {
        listener.onSpaceUp();
    }

    private boolean hasPendingSpace() {
        return listener.isBusy();
    }

    public void setInputActive(boolean active) {
        this.inputActive = active;
    }

    private boolean getInputActive() {
        return inputActive;
    }

    /**
     * Both constructors fix the timeout at 1000 ms; the Resources argument is not read.
     * finishTracking stores the end time of the last gesture here.
     */
    static final class TimeoutClock {
        public static final TimeoutClock DEFAULT = new TimeoutClock();
        private long elapsedTime;
        private long startTime;
        private int ticks = 0;
        private final int timeoutMs;

        private TimeoutClock() {
            timeoutMs = 1000;
            ticks = 0;
        }

        public TimeoutClock(Resources resources) {
            this.timeoutMs = 1000;
            this.ticks = 0;
        }

        public void setStartTime(long time) {
            startTime = time;
        }

        public long getElapsedTime() {
            return elapsedTime;
        }
    }

    /**
     * Thresholds and flags read from resources; DEFAULT turns sliding key input off and sets all
     * three numbers to 0.
     */
    static final class GestureConfig {
        public static final GestureConfig DEFAULT = new GestureConfig();
        public final boolean slidingKeyInputEnabled;
        public final int touchNoiseTime;
        public final int touchNoiseDistance;
        public final int batchSuppressTime;

        private GestureConfig() {
            this.slidingKeyInputEnabled = false;
            this.touchNoiseTime = 0;
            this.touchNoiseDistance = 0;
            this.batchSuppressTime = 0;
        }

        private GestureConfig(Resources resources) {
            this.slidingKeyInputEnabled = resources.getBoolean(R.bool.config_sliding_key_input_enabled);
            this.touchNoiseTime = resources.getInteger(R.integer.config_touch_noise_threshold_time);
            this.touchNoiseDistance = resources.getDimensionPixelSize(R.dimen.config_touch_noise_threshold_distance);
            this.batchSuppressTime = resources.getInteger(R.integer.config_suppress_key_preview_after_batch_input_duration);
        }
    }

    /**
     * Tracks the down point and the path length since the last down. Thresholds scale with the
     * first key's diagonal: 0.53 for the swipe minimum and 1.14 for the near-origin radius.
     */
    static final class SwipeDetector {
        private int minAccumulated;
        private int maxDistance;
        private int originX;
        private int originY;
        int accumulated;

        public void initThresholds(int keyWidth, int keyHeight) {
            float d = (float) Math.hypot(keyWidth, keyHeight);
            minAccumulated = (int) (0.53f * d);
            maxDistance = (int) (1.14f * d);
        }

        public void setOrigin(int x, int y) {
            originX = x;
            originY = y;
        }

        public void reset() {
            accumulated = 0;
        }

        public void accumulate(int dist) {
            accumulated += dist;
        }

        /**
         * Example: with minAccumulated 53, a path of 60 ending 40 right and 10 down of the origin
         * counts as horizontal.
         */
        public boolean isHorizontalSwipe(int x, int y) {
            return Math.abs(x - originX) >= Math.abs(y - originY) &&
                    accumulated >= minAccumulated;
        }

        int distanceFromOrigin(int x, int y) {
            return GlideSettings.getDistance(x, y, originX, originY);
        }

        public boolean isNearOrigin(int x, int y) {
            return distanceFromOrigin(x, y) < maxDistance;
        }
    }

    /**
     * Observer of tracker state. Adapter gives no-op methods, with isBusy false, so a listener
     * built from it never marks space pending.
     */
    public interface TrackerListener {
        boolean isBusy();
        void onSlideReset();
        void onInputState(int phase);
        void onTrackerPressed(GlideSettings tracker);
        void onModeChange(int phase);
        void onTrackerStart(GlideSettings tracker);
        void onSlideStart();
        void onSlideEnd(GlideSettings tracker);
        void onSpaceDown();
        void onSpaceUp();
        void onCandidate(int which);
        void onKeyDown(Candidate position);
        void onTrackerMove(GlideSettings tracker);
        void onTrackerEvent(GlideSettings tracker, int eventType);
        void onTrackerKey(GlideSettings tracker, Candidate position);

        class Adapter implements TrackerListener {
            @Override
            public void onKeyDown(Candidate position) {
            }

            @Override
            public void onTrackerMove(GlideSettings tracker) {
            }

            @Override
            public void onTrackerPressed(GlideSettings tracker) {
            }

            @Override
            public void onSlideStart() {
            }

            @Override
            public void onSpaceDown() {
            }

            @Override
            public void onSpaceUp() {
            }

            @Override
            public boolean isBusy() {
                return false;
            }

            @Override
            public void onSlideReset() {
            }

            @Override
            public void onTrackerStart(GlideSettings tracker) {
            }

            @Override
            public void onSlideEnd(GlideSettings tracker) {
            }

            @Override
            public void onInputState(int phase) {
            }

            @Override
            public void onModeChange(int phase) {
            }

            @Override
            public void onCandidate(int which) {
            }

            @Override
            public void onTrackerEvent(GlideSettings tracker, int eventType) {
            }

            @Override
            public void onTrackerKey(GlideSettings tracker, Candidate position) {
            }
        }
    }

    /**
     * Per-tracker callback for key state and gesture progress; isRemainingGesture receives the
     * isFirst flag.
     */
    public interface TrackerCallback extends PopupPositioner.PopupState {
        void onKeyEvent(Candidate key);

        void onTrackerPressed(GlideSettings tracker);

        void onTrackerReleased(GlideSettings tracker);

        void onTrackerGesture(GlideSettings tracker, boolean isRemainingGesture);
    }

    /**
     * Read once at construction and again at every onDown, so a new source takes effect on the
     * next touch.
     */
    public interface TrackerSource {
        KeyDetector getKeyboard();

        ImeCallbacks getEmitter();

        TrackerCallback getCallback();

        TrackerListener getListener();

        boolean isDragEnabled();
    }
}
