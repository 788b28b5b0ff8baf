/*
 * Sits between raw touch events and a listener and watches single-pointer moves for a jump larger
 * than a threshold taken from the keyboard width. On such a jump the listener gets a synthetic up
 * at the last position, and later moves are swallowed until the finger lifts. At the lift a
 * synthetic down at the lift point is sent before the real up. Multi-pointer sequences pass
 * straight through. As constructed, enabled is false, so handleMotion returns false and every
 * event reaches the listener.
 */
package app.core;

import android.content.Context;
import android.view.MotionEvent;

public final class TouchSlopDetector {
    private boolean gestureStarted;
    private int lastX;
    private int lastY;
    private boolean multiTouch;
    private boolean pending;
    /**
     * Starts at Integer.MAX_VALUE so no distance exceeds it until updateSlop runs.
     */
    private int touchSlopSquared = Integer.MAX_VALUE;

    public interface TouchListener {
        boolean onTouch(MotionEvent event);
    }

    private final TouchListener listener;

    private final boolean enabled;

    public TouchSlopDetector(Context context, TouchListener touchListener) {
        this.listener = touchListener;
        this.enabled = false;
    }

    public void updateSlop(Keyboard keyboard) {
        if (keyboard != null) {
            // The threshold is a seventh of the keyboard's minimum width and is compared squared
            // to avoid a square root; a width of 700 gives 100, stored as 10000. A null keyboard
            // keeps the previous value.
            int i = keyboard.getMinWidth() / 7;
            this.touchSlopSquared = i * i;
        }
    }

    private boolean handleMotion(MotionEvent event) {
        boolean eventConsumed = false;
        if (!this.enabled) {
            return false;
        }
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getPointerCount() > 1) {
            this.multiTouch = true;
        }
        // Once more than one pointer is seen, every event is passed on until an action of 1
        // (ACTION_UP) clears the flag.
        if (this.multiTouch) {
            if (action == 1) {
                this.multiTouch = false;
            }
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.gestureStarted = false;
                this.multiTouch = false;
                break;
            case MotionEvent.ACTION_UP:
                if (this.gestureStarted) {
                    // put the pointer down again at the current position before the up is passed on
                    MotionEvent downEvent = MotionEvent.obtain(event.getEventTime(), event.getEventTime(), 0, x, y, event.getMetaState());
                    this.listener.onTouch(downEvent);
                    downEvent.recycle();
                    this.gestureStarted = false;
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Squared distance from the previous event; moving from (10,10) to (40,50) gives
                // 900 + 1600 = 2500.
                int delta = (this.lastX - x) * (this.lastX - x) + (this.lastY - y) * (this.lastY - y);
                if (delta > this.touchSlopSquared) {
                    if (!this.gestureStarted) {
                        // a jump beyond the threshold lifts the pointer at its last position
                        this.gestureStarted = true;
                        MotionEvent upEvent = MotionEvent.obtain(event.getEventTime(), event.getEventTime(), 1, this.lastX, this.lastY, event.getMetaState());
                        this.listener.onTouch(upEvent);
                        upEvent.recycle();
                    }
                    eventConsumed = true;
                    break;
                } else {
                    if (this.gestureStarted) {
                        eventConsumed = true;
                        break;
                    }
                }
                break;
        }
        // Recorded for each event that gets this far, including downs and consumed moves, so the
        // next move measures from here.
        this.lastX = x;
        this.lastY = y;
        return eventConsumed;
    }

    public boolean filterTouch(MotionEvent event, boolean pending) {
        if (handleMotion(event)) {
            return true;
        }
        // pending is recorded only for events that handleMotion did not consume.
        this.pending = pending;
        return this.listener.onTouch(event);
    }

    public boolean isPending() {
        return this.pending;
    }
}
