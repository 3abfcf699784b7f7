package unnamed;

public enum ValidityState {

	/** Current state is OK. It's valid, not expired and not missing. */
	VALID,

	/** Resynchronization needed */
	RESYNC_NEEDED,

	/** Will expire soon. */
	EXPIRE_SOON,

	/** Expired. */
	EXPIRED,

	/** Missing. */
	MISSING
}
