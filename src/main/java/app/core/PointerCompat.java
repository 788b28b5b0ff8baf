/*
 * Static wrappers that pass pointer index, id and coordinate queries straight to MotionEvent's
 * per-pointer methods; findPointerIndex gives -1 for an id not in the event.
 */
package app.core;

class PointerCompat {
    public static int findPointerIndex(android.view.MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    public static int getPointerId(android.view.MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    public static float getX(android.view.MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public static float getY(android.view.MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }

}
