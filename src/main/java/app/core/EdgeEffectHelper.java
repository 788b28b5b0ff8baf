/*
 * Wraps android.widget.EdgeEffect behind static methods that take the effect as a plain Object.
 * Callers keep the Object from createEdgeEffect and hand it back to each method, which casts it,
 * so passing anything else throws ClassCastException.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

class EdgeEffectHelper {
    EdgeEffectHelper() {
    }

    public static Object createEdgeEffect(Context context) {
        return new EdgeEffect(context);
    }

    public static void setSize(Object obj, int width, int height) {
        ((EdgeEffect) obj).setSize(width, height);
    }

    public static boolean isFinished(Object obj) {
        return ((EdgeEffect) obj).isFinished();
    }

    public static void finish(Object obj) {
        ((EdgeEffect) obj).finish();
    }

    /**
     * Always returns true after passing the pull distance to the effect.
     */
    public static boolean onPull(Object obj, float deltaDistance) {
        ((EdgeEffect) obj).onPull(deltaDistance);
        return true;
    }

    /**
     * Reports whether the effect has already finished once it is released.
     */
    public static boolean onRelease(Object obj) {
        ((EdgeEffect) obj).onRelease();
        return ((EdgeEffect) obj).isFinished();
    }

    public static boolean draw(Object obj, Canvas canvas) {
        return ((EdgeEffect) obj).draw(canvas);
    }
}
