package unnamed;

/**
 * Audit status of one feature: whether it is in its desired state, and whether the user chose not
 * to have it watched.
 */
public class FeatureStatus {

	private final boolean inDesiredState;
	private final boolean ignored;

	public FeatureStatus(boolean inDesiredState, boolean ignored) {
		this.inDesiredState = inDesiredState;
		this.ignored = ignored;
	}

	public boolean isInDesiredState() {
		return inDesiredState;
	}

	public boolean isIgnored() {
		return ignored;
	}
}
