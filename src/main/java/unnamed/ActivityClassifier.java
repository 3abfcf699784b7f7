package unnamed;

import java.util.List;

/**
 * Tells the motion from how much the acceleration varies across the buffered samples.
 */
public class ActivityClassifier {

    static final int MIN_SAMPLES = 3;
    static final double STILL_LIMIT = 0.5;
    static final double WALKING_LIMIT = 3.0;

    public MotionType classify(List<ActivitySample> samples) {
        if (samples.size() < MIN_SAMPLES) {
            return MotionType.UNKNOWN;
        }
        double sum = 0;
        for (ActivitySample sample : samples) {
            sum += sample.getMagnitude();
        }
        double mean = sum / samples.size();
        double variance = 0;
        for (ActivitySample sample : samples) {
            double d = sample.getMagnitude() - mean;
            variance += d * d;
        }
        double deviation = Math.sqrt(variance / samples.size());
        if (deviation < STILL_LIMIT) {
            return MotionType.STILL;
        }
        return deviation < WALKING_LIMIT ? MotionType.WALKING : MotionType.RUNNING;
    }
}
