package unnamed;

/**
 * Whether a worker is running a job now.
 */
public enum TaskState {
    IDLE, RUNNING
}
