package com.quanorix.ems2.core.rdm.providers.ecp.entities;

/**
 * Why the device left the normal seat state. The id is the number used on the wire.
 */
public enum AntitheftStateReason {
	NONE(0),
	UNKNOWN_SIM(1),
	PASSWORD_FAILED(2),
	DEVICE_ADMIN_EXTERNAL_ATTEMPT_TO_REMOVE(3),
	PORTAL_REQUEST(4);

	private final int id;

	AntitheftStateReason(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
