package unnamed;

/**
 * Thin static forwards to the matching DeviceInfo checks, with no added logic.
 */
public class FeatureChecks {

	public static boolean hasTelephony() {
		return DeviceInfo.hasTelephony();
	}

	public static boolean isCdmaNonUs() {
		return DeviceInfo.isCdmaNonUs();
	}

	public static boolean hasDeviceId() {
		return DeviceInfo.hasDeviceId();
	}
}
