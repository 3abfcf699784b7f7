package unnamed;

/**
 * Constant order sets ordinals; add new toggles at the end to keep existing ones unchanged.
 */
public enum FeatureToggle {

	WIFI_CONNECTION,

	MEMORY,

	DATA_ROAMING,

	CELLULAR_ROAMING,

	UNKNOWN_SOURCES,

	DEBUG_MODE

}
