package unnamed;

/**
 * Declaration order fixes each constant's ordinal; reordering changes ordinal-based values.
 */
public enum ProtectionScope {

	SESSION,

	MANDATORY

}
