package unnamed;

/**
 * The kinds of motion the activity classifier tells apart.
 */
public enum MotionType {
    UNKNOWN,
    STILL,
    WALKING,
    RUNNING
}
