/*
 * Keeps recent gesture points in parallel x, y and time buffers and paints them as a chain of
 * filled round-ended segments. update pulls samples from a tracker and marks a break when the
 * tracker's phase value changes; draw drops points older than maxAge, paints each remaining pair
 * through computeJoints and buildPath using one shared Path and TrailSegment, and compacts the
 * buffers.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

import com.priroto.adaptxt.premium.R;

final class GesturePreviewTrail {

    // X coordinates are stored as -128 - x to mark a break in the trail.
    private static int toggleMarker(final int i) {
        return -128 - i;
    }

    /**
     * Set only by the TrailConfig constructor; before one is built it is 0, so segments have zero
     * width.
     */
    public static float traceWidth;
    /**
     * Oldest point still drawn; earlier entries have expired and go when draw compacts.
     */
    private int startIndex;
    /**
     * Base that stored times are offsets from; draw subtracts it from uptime to get the current
     * offset.
     */
    private long startTime;
    private final IntRingBuffer xBuffer;
    private final IntRingBuffer timeBuffer;
    private final IntRingBuffer yBuffer;
    private final Path path;
    /**
     * Last phase value seen; -1 makes any other first value count as a change.
     */
    private int lastMode;
    private final TrailSegment segment;

    /**
     * Scratch geometry for one segment from a start circle (x0, y0, outerRadius) to an end circle
     * (x1, y1, innerRadius); computeJoints fills it and buildPath reads it.
     */
    static final class TrailSegment
    {
        public RectF innerRect;
        public float innerRadius;
        public float x1;
        public float y1;
        public float innerStartY;
        public float innerStartX;
        public float innerEndX;
        public float innerEndY;
        public RectF outerRect;
        public float outerRadius;
        public float outerStartY;
        public float outerStartX;
        public float outerEndX;
        public float outerEndY;
        public float x0;
        public float y0;
        public float angle;
        public float startAngle;
        public float endAngle;
        
        TrailSegment() {
            super();
            this.outerRect = new RectF();
            this.innerRect = new RectF();
        }
    }
    
    /**
     * Resource-based trail settings; draw reads trailColor and maxAge, the age limit in uptime
     * milliseconds, and construction also sets traceWidth.
     */
    static final class TrailConfig
    {
        public int trailColor;
        public final float startWidth;
        public final float endWidth;
        public final int fadeStartDelay;
        public final int fadeDuration;
        public int maxAge;
        public final int updateInterval;
        
        public TrailConfig(final Resources resources) {
            super();
            this.trailColor = Color.parseColor("#2aa7e8");
            this.startWidth = resources.getDimension(R.dimen.gesture_preview_trail_start_width);
            this.endWidth = resources.getDimension(R.dimen.gesture_preview_trail_end_width);
            this.fadeStartDelay = resources.getInteger(R.integer.config_gesture_preview_trail_fadeout_start_delay);
            this.fadeDuration = resources.getInteger(R.integer.config_gesture_preview_trail_fadeout_duration);
            this.maxAge = 300;
            this.updateInterval = resources.getInteger(R.integer.config_gesture_preview_trail_update_interval);
            GesturePreviewTrail.traceWidth = resources.getDimension(R.dimen.glide_trace_width);
        }
    }
    
    GesturePreviewTrail() {
        super();
        // Entry i of the three buffers describes the same sample.
        this.xBuffer = new IntRingBuffer(256);
        this.yBuffer = new IntRingBuffer(256);
        this.timeBuffer = new IntRingBuffer(256);
        this.path = new Path();
        this.lastMode = -1;
        this.segment = new TrailSegment();
    }
    
    /**
     * Marking turns any x of 0 or more into -128 or less: 5 becomes -133, and unmarkValue maps it
     * back to 5.
     */
    private static boolean isMarker(final int n) {
        return n <= -128;
    }
    
    private static int unmarkValue(final int n) {
        int n2 = n;
        if (isMarker(n)) {
            n2 = -128 - n;
        }
        return n2;
    }
    
    // Computes the outline joining two circles of different radii; returns false for coincident centres.
    private static boolean computeJoints(final TrailSegment trailSegment) {
        final float n = trailSegment.x1 - trailSegment.x0;
        final float n2 = trailSegment.y1 - trailSegment.y0;
        final double hypot = Math.hypot(n, n2);
        // Coincident centres give no direction, so draw skips the pair.
        if (Double.compare(0.0, hypot) == 0) {
            return false;
        }
        final float n3 = (float)Math.atan2(n2, n);
        final float n4 = (float)Math.asin((trailSegment.innerRadius - trailSegment.outerRadius) / hypot);
        // Example: centres (0,0) and (10,0), radii 5: n3 = 0, n4 = 0, n5 = -pi/2, n6 = pi/2,
        // giving outer points (0,-5) and (0,5), inner points (10,-5) and (10,5), angle -90 and
        // sweeps -180 and 180.
        final float n5 = n3 - (1.5707964f + n4);
        final float n6 = n3 + (1.5707964f + n4);
        final float n7 = (float)Math.cos(n5);
        final float n8 = (float)Math.sin(n5);
        final float n9 = (float)Math.cos(n6);
        final float n10 = (float)Math.sin(n6);
        trailSegment.outerStartX = trailSegment.x0 + trailSegment.outerRadius * n7;
        trailSegment.outerStartY = trailSegment.y0 + trailSegment.outerRadius * n8;
        trailSegment.outerEndX = trailSegment.x0 + trailSegment.outerRadius * n9;
        trailSegment.outerEndY = trailSegment.y0 + trailSegment.outerRadius * n10;
        trailSegment.innerStartX = trailSegment.x1 + trailSegment.innerRadius * n7;
        trailSegment.innerStartY = trailSegment.y1 + trailSegment.innerRadius * n8;
        trailSegment.innerEndX = trailSegment.x1 + trailSegment.innerRadius * n9;
        trailSegment.innerEndY = trailSegment.y1 + trailSegment.innerRadius * n10;
        trailSegment.angle = 57.29578f * n5;
        final float n11 = 2.0f * n4 * 57.29578f;
        trailSegment.startAngle = -180.0f + n11;
        trailSegment.endAngle = 180.0f + n11;
        // Each rect is the circle's bounding box, a point at its centre inset by minus the radius.
        trailSegment.outerRect.set(trailSegment.x0, trailSegment.y0, trailSegment.x0, trailSegment.y0);
        trailSegment.outerRect.inset(-trailSegment.outerRadius, -trailSegment.outerRadius);
        trailSegment.innerRect.set(trailSegment.x1, trailSegment.y1, trailSegment.x1, trailSegment.y1);
        trailSegment.innerRect.inset(-trailSegment.innerRadius, -trailSegment.innerRadius);
        return true;
    }
    
    /**
     * Fills one segment: an arc on each circle plus a closed polygon through both centres and the
     * four tangent points. Path.arcTo adds a line from the current point to the arc start, so each
     * arc begins with a line from its centre.
     */
    private static void buildPath(final Path path, final TrailSegment trailSegment) {
        path.rewind();
        path.moveTo(trailSegment.x0, trailSegment.y0);
        path.arcTo(trailSegment.outerRect, trailSegment.angle, trailSegment.startAngle);
        path.moveTo(trailSegment.x1, trailSegment.y1);
        path.arcTo(trailSegment.innerRect, trailSegment.angle, trailSegment.endAngle);
        path.moveTo(trailSegment.outerStartX, trailSegment.outerStartY);
        path.lineTo(trailSegment.x0, trailSegment.y0);
        path.lineTo(trailSegment.outerEndX, trailSegment.outerEndY);
        path.lineTo(trailSegment.innerEndX, trailSegment.innerEndY);
        path.lineTo(trailSegment.x1, trailSegment.y1);
        path.lineTo(trailSegment.innerStartX, trailSegment.innerStartY);
        path.close();
    }
    
    // On a mode change, rebases the stored times onto a new start time and marks the first new point.
    public void update(final RecordingGestureTracker gestureTracker, final long uptimeMillis) {
        // Size before flushing; if flushing adds nothing, update does nothing more.
        final int size = this.timeBuffer.size();
        gestureTracker.flushSamples(this.timeBuffer, this.xBuffer, this.yBuffer);
        if (this.timeBuffer.size() == size) {
            return;
        }
        final int[] array = this.timeBuffer.array();
        final int oldMode = gestureTracker.isStaticPhase();
        if (oldMode != this.lastMode) {
            final int n = (int)(uptimeMillis - this.startTime);
            // Only live points, startIndex to the old end, are shifted back by the elapsed n; new
            // samples start at index size.
            for (int i = this.startIndex; i < size; ++i) {
                final int n2 = i;
                array[n2] -= n;
            }
            final int[] array2 = this.xBuffer.array();
            final int n3 = size;
            // Marking the first new point's x makes draw break the trail there instead of joining
            // it to the previous phase.
            array2[n3] = toggleMarker(array2[n3]);
            // The new base makes the first new sample's age 0 at uptimeMillis.
            this.startTime = uptimeMillis - array[size];
            this.lastMode = oldMode;
        }
    }
    
    private static int alphaFor(final int n, final TrailConfig trailConfig) {
        return 255;
    }
    
    /**
     * Always traceWidth, so all segments share one width and computeJoints sees equal radii.
     */
    private static float widthFor(final int n, final TrailConfig trailConfig) {
        return traceWidth;
    }
    
    /**
     * Returns true while live points remain, so the caller can keep redrawing until false; when
     * anything is painted, rect is set to its bounds.
     */
    public boolean draw(final Canvas canvas, final Paint paint, final Rect rect, final TrailConfig trailConfig) {
        final int size = this.timeBuffer.size();
        if (size == 0) {
            return false;
        }
        final int[] array = this.timeBuffer.array();
        final int[] array2 = this.xBuffer.array();
        final int[] array3 = this.yBuffer.array();
        final int n = (int)(SystemClock.uptimeMillis() - this.startTime);
        int startIndex;
        // Skips points aged maxAge or more, stopping at the first younger one: with n = 1000, a
        // time of 650 (age 350) goes and 750 (age 250) stays.
        for (startIndex = this.startIndex; startIndex < size && n - array[startIndex] >= trailConfig.maxAge; ++startIndex) {}
        this.startIndex = startIndex;
        if (startIndex < size) {
            paint.setColor(trailConfig.trailColor);
            paint.setStyle(Paint.Style.FILL);
            final Path path = this.path;
            final TrailSegment segment = this.segment;
            segment.x0 = (float)unmarkValue(array2[startIndex]);
            segment.y0 = (float)array3[startIndex];
            float max = widthFor(n - array[startIndex], trailConfig);
            segment.outerRadius = max / 2.0f;
            rect.set((int)segment.x0, (int)segment.y0, (int)segment.x0, (int)segment.y0);

            
            // Each step joins the previous point to point i; at a marked point nothing is drawn
            // and the chain restarts from it.
            for (int i = startIndex + 1; i < size - 1; ++i) {
                final int n2 = n - array[i];
                segment.x1 = (float)unmarkValue(array2[i]);
                segment.y1 = (float)array3[i];
                if (!isMarker(array2[i])) {
                    paint.setAlpha(alphaFor(n2, trailConfig));
                    final float widthFor = widthFor(n2, trailConfig);
                    segment.innerRadius = widthFor / 2.0f;
                    if (computeJoints(segment)) {
                        buildPath(path, segment);
                        canvas.drawPath(path, paint);
                        rect.union((int)segment.x1, (int)segment.y1);
                    }
                    max = Math.max(max, widthFor);
                }
                segment.x0 = segment.x1;
                segment.y0 = segment.y1;
                segment.outerRadius = segment.innerRadius;
            }
            // Grows rect by the widest width plus one on each side: a max of 10.4 gives (int)10 +
            // 1 = 11.
            final int n3 = -((int)max + 1);
            rect.inset(n3, n3);
        }
        // Compacts when fewer points remain than have expired: size 200 with startIndex 150 copies
        // the 50 live points to index 0 and truncates to 50.
        final int n4 = size - startIndex;
        if (n4 < startIndex) {
            this.startIndex = 0;
            if (n4 > 0) {
                System.arraycopy(array, startIndex, array, 0, n4);
                System.arraycopy(array2, startIndex, array2, 0, n4);
                System.arraycopy(array3, startIndex, array3, 0, n4);
            }
            this.timeBuffer.truncate(n4);
            this.xBuffer.truncate(n4);
            this.yBuffer.truncate(n4);
        }
        return n4 > 0;
    }
}
