/*
 * Keeps a second, sparser copy of the samples next to the parent's buffers: each forced sample,
 * and each sample at least a tenth of a key width from the previous copied one, goes into its own
 * buffers. flushSamples copies the part not yet flushed into buffers supplied by the caller, and
 * each reset empties these buffers.
 */
package app.core;

/**
 * Gesture tracker that additionally keeps its own samples, thinned out by a minimum distance,
 * and counts how often it was reset.
 */
public final class RecordingGestureTracker extends GestureTracker {

    private final IntRingBuffer times = new IntRingBuffer(256);
    private final IntRingBuffer xSamples = new IntRingBuffer(256);
    private final IntRingBuffer ySamples = new IntRingBuffer(256);

    /**
     * Stays 0 until scaleThresholds runs, so before that every sample passes isFarFromLast.
     */
    private int minDistanceSquared;
    /**
     * Position of the last copied sample, the point isFarFromLast measures from.
     */
    private int anchorX, anchorY;
    private int flushedIndex;

    private int resetCount;


    public RecordingGestureTracker(int type, Config config) {
        super(type, config);
    }

    @Override
    protected void reset() {
        super.reset();
        // The count grows with every reset, including the one onTouchSample performs at the start
        // of each gesture.
        ++resetCount;
        flushedIndex = 0;
        times.setLength(0);
        xSamples.setLength(0);
        ySamples.setLength(0);
    }

    public int getResetCount() {
        return resetCount;
    }

    @Override
    public void scaleThresholds(int keyWidth) {
        super.scaleThresholds(keyWidth);
        // Example: a key width of 100 gives a minimum distance of 10, stored squared as 100, so
        // isFarFromLast compares squares without a square root.
        float result = keyWidth * 0.1f;
        minDistanceSquared = (int) (result * result);
    }


    private boolean isFarFromLast(int x, int y) {
        int x1 = x - anchorX;
        int y1 = y - anchorY;
        return x1 * x1 + y1 * y1 >= minDistanceSquared;
    }

    @Override
    public void addSample(int x, int y, int timestamp, boolean forceAdd) {
        super.addSample(x, y, timestamp, forceAdd);
        // A point exactly at the minimum distance is copied, because the comparison uses
        // greater-or-equal.
        if (forceAdd || isFarFromLast(x, y)) {
            times.add(timestamp);
            xSamples.add(x);
            ySamples.add(y);
            anchorX = x;
            anchorY = y;
        }
    }

    @Override
    public void addCoordinate(float x, float y) {
        super.addCoordinate(x, y);
    }

    public void flushSamples(
            IntRingBuffer dstTimes, IntRingBuffer dstXs, IntRingBuffer dstYs) {

        int length = times.size() - flushedIndex;
        if (length <= 0) return;

        dstTimes.append(times, flushedIndex, length);
        dstXs.append(xSamples, flushedIndex, length);
        dstYs.append(ySamples, flushedIndex, length);

        // Later flushes start after the samples already copied, so each copied sample goes out
        // once until the next reset.
        flushedIndex = times.size();
    }

}
