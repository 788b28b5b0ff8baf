package app.core;

import android.os.Build;
import android.view.MotionEvent;

/**
 * Routes pointer queries to an implementation picked once from the SDK level.
 */
public class MotionEventCompat {
    /**
     * Return the index of the data for the pointer data that has been changed in a
     * {@link MotionEvent#ACTION_POINTER_DOWN ACTION_POINTER_DOWN} or
     * {@link MotionEvent#ACTION_POINTER_UP ACTION_POINTER_UP} event.
     *
     * @param event The MotionEvent whose action you are inspecting.
     * @return The index of the pointer that has changed in the data.
     */
    public static int getActionIndex(MotionEvent event) {
        // Gets the pointer index from the masked action bits; for example, the bits 0x0100 shifted
        // by 8 give index 1.
        return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    /**
     * Given a pointer identifier, find the index of its data in the event.
     *
     * @param event The MotionEvent whose data you are inspecting.
     * @param pointerId The pointer identifier to find.
     * @return Returns either the index of the data, or -1 if there is no data
     * for the given pointer ID.
     */
    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return impl.findPointerIndex(event, pointerId);
    }

    /**
     * Return the pointer identifier associated with a particular pointer data
     * index in this event.  The identifier tells you the actual pointer
     * number associated with the data, accounting for individual pointers
     * going up and down since the start of the current gesture.
     * @param pointerIndex Raw index of pointer to retrieve.  Value may be from 0
     * (the first pointer that is down) to {@link MotionEvent#getPointerCount()}-1.
     */
    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return impl.getPointerId(event, pointerIndex);
    }

    /**
     * Return the X coordinate being reported by a particular pointer.
     *
     * @param pointerIndex Raw index of pointer to retrieve.  Value may be from 0
     * (the first pointer that is down) to {@link MotionEvent#getPointerCount()}-1.
     */
    public static float getX(MotionEvent event, int pointerIndex) {
        return impl.getX(event, pointerIndex);
    }

    /**
     * Return the Y coordinate being reported by a particular pointer.
     *
     * @param pointerIndex Raw index of pointer to retrieve.  Value may be from 0
     * (the first pointer that is down) to {@link MotionEvent#getPointerCount()}-1.
     */
    public static float getY(MotionEvent event, int pointerIndex) {
        return impl.getY(event, pointerIndex);
    }

    /**
     * Both implementations share one API so callers do not check the SDK level.
     */
    interface MotionEventImpl {
        int findPointerIndex(MotionEvent event, int pointerId);
        int getPointerId(MotionEvent event, int pointerIndex);
        float getX(MotionEvent event, int pointerIndex);
        float getY(MotionEvent event, int pointerIndex);
    }

    /**
     * Single pointer fallback: only index or id 0 exists.
     */
    static class BaseImpl implements MotionEventImpl {

        public int findPointerIndex(MotionEvent event, int pointerId) {
            // Any other id reports -1, which means the pointer is not found.
            if (pointerId == 0) {
                // The old way, accept pointer id of 0 as the first pointer.
                return 0;
            } else {
                return -1;
            }
        }

        public int getPointerId(MotionEvent event, int pointerIndex) {
            // Indexes other than 0 throw instead of returning data for the wrong pointer.
            if (pointerIndex != 0) {
                throw new IndexOutOfBoundsException(
                        "Pre-Eclair does not support multiple pointers");
            }
            return 0;
        }

        public float getX(MotionEvent event, int pointerIndex) {
            if (pointerIndex != 0) {
                throw new IndexOutOfBoundsException(
                        "Pre-Eclair does not support multiple pointers");
            }
            return event.getX();
        }

        public float getY(MotionEvent event, int pointerIndex) {
            if (pointerIndex != 0) {
                throw new IndexOutOfBoundsException(
                        "Pre-Eclair does not support multiple pointers");
            }
            return event.getY();
        }
    }

    /**
     * Calls go through PointerCompat, so the multi-pointer MotionEvent methods are only used by
     * this implementation.
     */
    static class EclairImpl implements MotionEventImpl {

        public int findPointerIndex(MotionEvent event, int pointerId) {
            return PointerCompat.findPointerIndex(event, pointerId);
        }

        public int getPointerId(MotionEvent event, int pointerIndex) {
            return PointerCompat.getPointerId(event, pointerIndex);
        }

        public float getX(MotionEvent event, int pointerIndex) {
            return PointerCompat.getX(event, pointerIndex);
        }

        public float getY(MotionEvent event, int pointerIndex) {
            return PointerCompat.getY(event, pointerIndex);
        }
    }

    /**
     * Chosen once when the class loads; it does not change while the process runs.
     */
    static MotionEventImpl impl;
    static {
        // The check for Eclair or later selects the multi-pointer implementation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            impl = new EclairImpl();
        } else {
            impl = new BaseImpl();
        }
    }
}
