package unnamed;

/**
 * Outcome of a licence activation: a result code (0 success, 1 task failure, 181 communication
 * error, 182 offline, 183 licence rejected, 21112 expired licence installed) and the licence
 * reader's error code behind it.
 */
public class ActivationResult {

	private final int code;
	private final int errorCode;

	public ActivationResult(int code, int errorCode) {
		this.code = code;
		this.errorCode = errorCode;
	}

	public int getCode() {
		return code;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
