/*
 * Collects gesture trail samples into four parallel int buffers of x, y, pointer id and time, all
 * sized to one capacity. append copies a range from caller buffers and tags the copied samples
 * with one id; clear resets all four; size counts stored points.
 */
package app.core;

public final class TrailPointBuffers {
    private final int capacity;
    private final IntRingBuffer ids;
    private final IntRingBuffer times;
    private final IntRingBuffer xs;
    private final IntRingBuffer ys;

    public TrailPointBuffers(final int capacity) {
        super();
        this.capacity = capacity;
        this.xs = new IntRingBuffer(capacity);
        this.ys = new IntRingBuffer(capacity);
        this.ids = new IntRingBuffer(capacity);
        this.times = new IntRingBuffer(capacity);
    }

    public void append(final int n, final IntRingBuffer intRingBuffer, final IntRingBuffer intRingBuffer2, final IntRingBuffer intRingBuffer3, final int n2, final int n3) {
        // A zero count returns early, so no buffer is touched.
        if (n3 == 0) {
            return;
        }
        // The first source buffer feeds times, the second xs and the third ys.
        this.xs.appendFrom(intRingBuffer2, n2, n3);
        this.ys.appendFrom(intRingBuffer3, n2, n3);
        // The id n is added at the current end of ids, keeping ids aligned by index with the other
        // buffers.
        this.ids.appendRepeated(n, this.ids.size(), n3);
        this.times.appendFrom(intRingBuffer, n2, n3);
    }

    public void clear() {
        this.xs.reset(this.capacity);
        this.ys.reset(this.capacity);
        this.ids.reset(this.capacity);
        this.times.reset(this.capacity);
    }

    public int size() {
        // Size is read from xs alone.
        return this.xs.size();
    }

    @Override
    public String toString() {
        return "size=" + this.size() + " id=" + this.ids + " time=" + this.times + " x=" + this.xs + " y=" + this.ys;
    }
}
