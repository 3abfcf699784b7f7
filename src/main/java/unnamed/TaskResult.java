package unnamed;

/**
 * How one run of a worker ended and how long it took.
 */
public class TaskResult {
	private final TaskStatus status;
	private final long duration;

	public TaskResult(TaskStatus status, long duration) {
		this.status = status;
		this.duration = duration;
	}

	public TaskStatus getStatus() {
		return status;
	}

	/**
	 * @return milliseconds
	 */
	public long getDuration() {
		return duration;
	}
}
