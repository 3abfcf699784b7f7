package unnamed;

/**
 * Whether the application is being taken through an upgrade, in which case the activation pages
 * may be skipped.
 */
public final class UpgradeState {

	private static volatile boolean upgrading;

	private UpgradeState() {
	}

	public static boolean isUpgrading() {
		return upgrading;
	}

	public static void setUpgrading(boolean value) {
		upgrading = value;
	}
}
