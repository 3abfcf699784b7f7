package unnamed;

/**
 * The kinds of motion the activity classifier tells apart.
 */
public enum MotionType {
    UNKNOWN,
    STILL,
    WALKING,
    RUNNING;

    /**
     * @return the name the portal shows for this motion
     */
    public String getLabel() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
