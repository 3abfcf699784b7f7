package unnamed;

/**
 * Where RdmProvider is in associating this device with the remote management server.
 */
public enum AssociationState {
	NOT_ASSOCIATED,
	REGISTERING_IN_PROGRESS,
	ASSOCIATING_IN_PROGRESS,
	DISASSOCIATING_IN_PROGRESS,
	ASSOCIATED;
}
