/*
 * Records the samples of one touch gesture and decides when the gesture counts as recognized.
 * onTouchSample resets the state and stores the down sample. addSample then keeps a new sample
 * only when it lies farther than samplingMinDistance from the last kept one, and marks the first
 * sample that moves faster than fastMoveSpeed as the start of a fast move. isGestureRecognized
 * compares the time and distance since that start with thresholds that, after fast typing, decay
 * over time. flushStable and flushAll pass samples not yet sent to a TrailPointBuffers;
 * scaleThresholds must run first, since every pixel threshold is 0 until then.
 */
package app.core;

import android.content.res.Resources;

import com.priroto.adaptxt.premium.R;

import java.util.ArrayList;

/**
 * To keep track of a gesture drawn by a touch event
 *
 */
public class GestureTracker {

    // To save the gesture samples
    /** The timestamps of gesture samples */
    private final IntRingBuffer timestamps = new IntRingBuffer(128);
    /** The X coordinates of gesture samples */
    private final IntRingBuffer xs = new IntRingBuffer(128);
    /** The Y coordinates of gesture samples */
    private final IntRingBuffer ys = new IntRingBuffer(128);
    private int stableIndex;       // timestamps[stableIndex-1] is the last stable sample
    private int sentIndex;         // timestamps[sentIndex-1] is last sent sample
    /**
     * The last forced sample, which updateStableIndex measures speed against; it is kept apart
     * from the buffers of kept samples.
     */
    private long lastTime;
    private int lastX, lastY;

    // Fast typing detection
    private boolean fastTyping;
    /**
     * Time of the sample where the fast move was detected; 0 means none yet, which isStaticPhase
     * reads as phase 0.
     */
    private int staticTimeStamp;
    /**
     * Position of that same sample, the origin of the static distance in isGestureRecognized.
     */
    private int startX, startY;

    // Criteria sheets
    private final int type;
    private final Config config;
    // Dynamic Distance threshold
    private int dynamicDistanceFrom = 0;
    private int dynamicDistanceTo = 0;
    /**
     * These pixel thresholds are products of the key width and the Config factors, filled in by
     * scaleThresholds.
     */
    private int samplingMinDistance = 0;
    // Speed check
    private int recognitionSpeed = 0;
    // Fast move speed threshold (distance / duration between samples)
    private int fastMoveSpeed = 0;

    /**
     * Raw coordinates from addCoordinate, kept separately from the sampled buffers and cleared on
     * each reset.
     */
    private ArrayList<Float> xValues = new ArrayList<Float>();
    private ArrayList<Float> yValues = new ArrayList<Float>();

    /**
     * type is passed unchanged to TrailPointBuffers.append with every flush.
     */
    public GestureTracker(int type, Config config) {
        this.type = type;
        this.config = config;
    }

    /** To be invoked after the key width of the keyboard is decided.
     * The parameters are calculated according to the key width of the keyboard.
     */
    public void scaleThresholds(int keyWidth) {
        // Example with keyWidth 100 and the default Config: fastMoveSpeed 150, dynamicDistanceFrom
        // 600, dynamicDistanceTo 35, samplingMinDistance 16 (from 16.67) and recognitionSpeed 550,
        // each truncated to int.
        fastMoveSpeed = (int) (keyWidth * config.fastMoveSpeedThreshold);
        dynamicDistanceFrom = (int) (keyWidth * config.dynamicDistanceFrom);
        dynamicDistanceTo = (int) (keyWidth * config.dynamicDistanceTo);
        samplingMinDistance = (int) (keyWidth * config.samplingMinDistance);
        recognitionSpeed = (int) (keyWidth * config.recognitionSpeedThreshold);
    }

    public static final class Config {
        public final int staticTimeThreshold;
        public final float fastMoveSpeedThreshold;
        public final int dynamicThresholdDecayDuration;
        public final int dynamicTimeThresholdFrom;
        public final int dynamicTimeThresholdTo;
        public final float dynamicDistanceFrom;
        public final float dynamicDistanceTo;
        public final float samplingMinDistance;
        public final int recognitionMinTime;
        public final float recognitionSpeedThreshold;

        public static final Config DEFAULT = new Config();
        public static final Config DEFAULT_ALIAS = DEFAULT;

        private Config() {
            this.staticTimeThreshold = 350;
            this.fastMoveSpeedThreshold = 1.5f;
            this.dynamicThresholdDecayDuration = 450;
            this.dynamicTimeThresholdFrom = 300;
            this.dynamicTimeThresholdTo = 20;
            this.dynamicDistanceFrom = 6;
            this.dynamicDistanceTo = 0.35f;
            this.samplingMinDistance = 1.0f / 6.0f;
            this.recognitionMinTime = 100;
            this.recognitionSpeedThreshold = 5.5f;
        }

        public Config(Resources r) {
            this.staticTimeThreshold = r.getInteger(
                    R.integer.config_gesture_static_time_threshold_after_fast_typing);
            // Fractions are read with base 1 and parent base 100, so a resource value of 150%
            // yields 1.5 and 150%p yields 150.
            this.fastMoveSpeedThreshold = r.getFraction(
                    R.fraction.config_gesture_detect_fast_move_speed_threshold, 1, 100);
            this.dynamicDistanceFrom = r.getFraction(
                    R.fraction.config_gesture_dynamic_distance_threshold_from, 1, 100);
            this.dynamicDistanceTo = r.getFraction(
                    R.fraction.config_gesture_dynamic_distance_threshold_to, 1, 100);
            this.samplingMinDistance = r.getFraction(
                    R.fraction.config_gesture_sampling_minimum_distance, 1, 100);
            this.recognitionSpeedThreshold = r.getFraction(
                    R.fraction.config_gesture_recognition_speed_threshold, 1, 100);
            this.dynamicThresholdDecayDuration = r.getInteger(
                    R.integer.config_gesture_dynamic_threshold_decay_duration);
            this.dynamicTimeThresholdFrom = r.getInteger(
                    R.integer.config_gesture_dynamic_time_threshold_from);
            this.dynamicTimeThresholdTo = r.getInteger(
                    R.integer.config_gesture_dynamic_time_threshold_to);
            this.recognitionMinTime = r.getInteger(
                    R.integer.config_gesture_recognition_minimum_time);
        }
    }

    /**
     * Starts a new gesture with the given touch-down sample.
     */
    public void onTouchSample(int x, int y, long timestamp,
            long downTime, long prevEventTime) {
        // Every gesture starts empty, so the samples and the fast-move mark of the previous
        // gesture are dropped.
        reset();
        // If the previous event happened less than the static time threshold before this one,
        // it is fast typing.
        final long eventInterval = timestamp - prevEventTime;
        // Example with the default threshold of 350: a down event 200 after the previous event
        // sets fastTyping, which makes both dynamic thresholds start high and decay.
        if (eventInterval < config.staticTimeThreshold) {
            fastTyping = true;
        }
        // Sample times are stored relative to downTime; forceAdd makes this first sample also set
        // the last-sample fields.
        addSample(x, y, (int)(timestamp - downTime), true /* forceAdd */);
    }

    /**
     * After fast typing, the distance threshold falls linearly from dynamicDistanceFrom to
     * dynamicDistanceTo over dynamicThresholdDecayDuration; otherwise the lower value applies at
     * once. Example with keyWidth 100 and defaults: at time 225 the decay is (600 - 35) * 225 /
     * 450 = 282, giving 318.
     */
    private int dynamicDistanceAt(int time) {
        if (fastTyping) {
            if (time >= config.dynamicThresholdDecayDuration) {
                return dynamicDistanceTo;
            } else {
                final int decay = (dynamicDistanceFrom - dynamicDistanceTo) * time
                        / config.dynamicThresholdDecayDuration;
                return dynamicDistanceFrom - decay;
            }
        }
        return dynamicDistanceTo;
    }

    /**
     * Same decay for the time threshold: with defaults at time 225 it is 300 - (300 - 20) * 225 /
     * 450 = 160.
     */
    private int dynamicTimeThresholdAt(int time) {
        if (fastTyping) {
            if (time >= config.dynamicThresholdDecayDuration) {
                return config.dynamicTimeThresholdTo;
            } else {
                final int decay = (config.dynamicTimeThresholdFrom - config.dynamicTimeThresholdTo)
                        * time / config.dynamicThresholdDecayDuration;
                return config.dynamicTimeThresholdFrom - decay;
            }
        }
        return config.dynamicTimeThresholdTo;
    }

    /**
     * For a gesture to be recognized:
     * 1. There must be a static phase.
     * 2. Static time and static distance must match the thresholds
     */
    public final boolean isGestureRecognized() {
        // Without a fast move there is no staticTimeStamp to measure from.
        if (isStaticPhase() == 0) return false;
        final int size = timestamps.size();
        if (size <= 0) {
            // The sample is empty
            return false;
        }
        final int staticTime = timestamps.get(size - 1) - staticTimeStamp;
        if (staticTime < 0) {
            // No static time recorded
            return false;
        }
        final int staticDistance = distance(xs.get(size - 1), ys.get(size - 1), startX, startY);
        final int distanceThreshold = dynamicDistanceAt(staticTime);
        // Example with fastTyping, keyWidth 100 and defaults: a staticTime of 225 needs a distance
        // of at least 318 to pass, since 225 already meets the time bar of 160; without fast
        // typing the bars are 20 and 35 at any time.
        if (staticTime < dynamicTimeThresholdAt(staticTime)
                || staticDistance < distanceThreshold) {
            return false;
        }
        return true;
    }

    /**
     * startX, startY, lastX and lastY are left alone, because they are rewritten before they are
     * next read.
     */
    protected void reset() {
        stableIndex = sentIndex = 0;
        timestamps.setLength(0);
        xs.setLength(0);
        ys.setLength(0);
        lastTime = 0;
        staticTimeStamp = 0;
        fastTyping = false;
        xValues.clear();
        yValues.clear();
    }

    private void appendSample(int x, int y, int timestamp) {
        timestamps.add(timestamp);
        xs.add(x);
        ys.add(y);
    }

    private void setLastSample(int x, int y, int timestamp) {
        lastTime = timestamp;
        lastX = x;
        lastY = y;
    }

    /** The gesture's phase: 1 once its fast move started, else 0 (the trail breaks where it changes). */
    final int isStaticPhase() {
        return staticTimeStamp > 0 ? 1 : 0;
    }

    /**
     * Returns distance from last sample. Marks the start point of a fast move.
     */
    private int distanceFromLast(int x, int y, int timestamp) {
        // Distance calculation
        final int index = timestamps.size() - 1;
        final int lastX = xs.get(index);
        final int lastY = ys.get(index);
        final int distance = distance(lastX, lastY, x, y);
        // Fast move detection
        final int time = timestamp - timestamps.get(index);
        // Only a positive time gap gives a speed; equal or earlier timestamps skip fast-move
        // detection.
        if (time > 0) {
            final int speed = 1000 * distance(lastX, lastY, x, y);
            // Comparing 1000 * distance with fastMoveSpeed * time avoids a division. Example:
            // fastMoveSpeed 150 and a move of 20 in 100 give 20000 > 15000, so the fast move
            // starts here, only once per gesture, since the phase is then 1.
            if (isStaticPhase() == 0 && speed > fastMoveSpeed * time) {
                staticTimeStamp = timestamp;
                startX = x;
                startY = y;
            }
        }
        return distance;
    }

    public void addSample(int x, int y, int timestamp, boolean forceAdd) {
        // The first sample is always kept and also becomes the last forced sample.
        if (timestamps.size() <= 0) {
            appendSample(x, y, timestamp);
            setLastSample(x, y, timestamp);
        } else {
            final int distance = distanceFromLast(x, y, timestamp);
            // Example with samplingMinDistance 16: a point 16 away is dropped and one 17 away is
            // kept; the fast-move check above runs either way.
            if (distance > samplingMinDistance) {
                appendSample(x, y, timestamp);
            }
        }
        // Only forced samples move the last-sample fields and may advance the stable index,
        // whether or not the sample was kept.
        if (forceAdd) {
            updateStableIndex(x, y, timestamp);
            setLastSample(x, y, timestamp);
        }
    }

    /**
     * Records a raw coordinate of the current gesture.
     */
    public void addCoordinate(float x, float y) {
    	xValues.add(x);
    	yValues.add(y);
    }  
    

    /**
     * Returns the X coordinates recorded by addCoordinate.
     */
    public float[] getXValues() {
    	// Copies into a new primitive array, so later addCoordinate calls do not change an array
    	// already returned.
    	float[] result=new float[xValues.size()];
    	for(int i=0;i<xValues.size();i++) {
    		result[i]=xValues.get(i);
    	}	
    	
    	return result;
    }

    /**
     * Returns the Y coordinates recorded by addCoordinate.
     */
    public float[] getYValues() {
    	float[] result=new float[yValues.size()];
    	for(int i=0;i<yValues.size();i++) {
    		result[i]=yValues.get(i);
    	}	
    	
    	return result;
    }    

    private void updateStableIndex(int x, int y, int timestamp) {
        final int time = (int)(timestamp - lastTime);
        // A zero or negative gap, as for the forced first sample, leaves the stable index
        // unchanged.
        if (time <= 0) {
            return;
        }
        final int speed = 1000 * distance(lastX, lastY, x, y);
        // Slow movement since the last forced sample makes every sample kept so far stable for
        // flushStable. Example: recognitionSpeed 550 and a move of 5 in 10 give 5000 < 5500, which
        // counts as slow.
        if (speed < recognitionSpeed * time) {
            stableIndex = timestamps.size();
        }
    }

    public final boolean isStaticTimeExpired(long eventTime, long downTime) {
        // With the default recognitionMinTime of 100, an event at downTime + 101 is past it and
        // one at downTime + 100 is not.
        return eventTime > downTime + config.recognitionMinTime;
    }

    public final void flushAll(TrailPointBuffers s) {
        flushUpTo(s, timestamps.size());
    }

    public final void flushStable(TrailPointBuffers s) {
        flushUpTo(s, stableIndex);
    }

    private void flushUpTo(TrailPointBuffers s, int index) {
        // Sends the samples from sentIndex up to index and then advances sentIndex; an index at or
        // below sentIndex sends nothing, so flushing stable samples after all samples were sent
        // adds nothing.
        final int size = index - sentIndex;
        if (size <= 0) {
            return;
        }
        s.append(type, timestamps, xs, ys, sentIndex, size);
        sentIndex = index;
    }

    private static int distance(int x1, int y1, int x2, int y2) {
        final int dx = x1 - x2;
        final int dy = y1 - y2;
        // Euclidean distance truncated to int: dx 3 and dy 4 give 5, while dx 1 and dy 1 give 1.
        return ((int)Math.sqrt(dx * dx + dy * dy));
    }
}
