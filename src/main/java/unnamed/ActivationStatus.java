package unnamed;

/**
 * State of the activation by telecom SMS credentials.
 */
public enum ActivationStatus {
	NO_ACTIVE,
	PROGRESS,
	ACTIVE,
	FAILED,
	NETWORK_ERROR
}
