package unnamed;

/**
 * One accelerometer reading, in m/s^2.
 */
public class ActivitySample {

    private final float x;
    private final float y;
    private final float z;
    private final long time;

    public ActivitySample(float x, float y, float z, long time) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /**
     * @return the length of the acceleration vector
     */
    public double getMagnitude() {
        return Math.sqrt(x * x + y * y + z * z);
    }
}
