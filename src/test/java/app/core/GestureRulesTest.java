/*
 * Tests GestureTracker sampling with thresholds scaled to a key size of 100, starting from a touch
 * at the origin. Samples closer than a tenth of that, 10, to the last kept point are dropped. Each
 * kept sample reaches the caller's ring buffers exactly once. A fast move is recognised as a
 * gesture only after it has covered enough distance.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Gesture sampling: recognition of a gesture and the samples it keeps in its ring buffers. */
public class GestureRulesTest {

	@Test
	public void samplesCloserThanATenthOfAKeyAreDroppedAndEachIsFlushedOnce() {
		RecordingGestureTracker tracker = new RecordingGestureTracker(0, GestureTracker.Config.DEFAULT);
		tracker.scaleThresholds(100);
		tracker.onTouchSample(0, 0, 10000, 10000, 0);
		// x=5 is only 5 from the start, under 10, so it is dropped. x=20 is kept.
		tracker.addSample(5, 0, 10, false);
		tracker.addSample(20, 0, 20, false);
		// The buffers start with capacity 1 yet end up holding three entries each.
		IntRingBuffer times = new IntRingBuffer(1);
		IntRingBuffer xs = new IntRingBuffer(1);
		IntRingBuffer ys = new IntRingBuffer(1);
		tracker.flushSamples(times, xs, ys);
		// A second flush with no new samples adds nothing, so earlier samples are never repeated.
		tracker.flushSamples(times, xs, ys);
		tracker.addSample(40, 0, 30, false);
		tracker.flushSamples(times, xs, ys);
		assertEquals("[0, 20, 40]", xs.toString());
		assertEquals("[0, 20, 30]", times.toString());
		assertEquals(3, ys.size());
	}

	@Test
	public void aFastMoveIsAGestureOnceItHasGoneFarEnough() {
		GestureTracker tracker = new GestureTracker(0, GestureTracker.Config.DEFAULT);
		tracker.scaleThresholds(100);
		tracker.onTouchSample(0, 0, 10000, 10000, 0);
		tracker.addSample(20, 0, 10, true);
		tracker.addSample(40, 0, 40, true);
		assertFalse(tracker.isGestureRecognized());
		// At x=40 the move is not yet a gesture; at x=60 it is.
		tracker.addSample(60, 0, 50, true);
		assertTrue(tracker.isGestureRecognized());
	}
}
