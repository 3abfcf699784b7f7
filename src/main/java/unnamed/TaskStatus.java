package unnamed;

/**
 * State of a background task.
 */
public enum TaskStatus {
    IDLE, RUNNING, FINISHED, FINISHED_WITH_ERROR
}
