package com.quanorix.ems2.core.rdm.providers.ecp.entities;

/**
 * Anti-theft state of this device's seat, as remote management and the device know it. The id is
 * the number used on the wire.
 */
public enum AntitheftSeatState {
	NORMAL(0),
	MISSING(1),
	STOLEN(2),
	SUSPICIOUS(3);

	private final int id;

	AntitheftSeatState(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * @return the state with this id; an unknown id is NORMAL
	 */
	public static AntitheftSeatState valueOf(int id) {
		for (AntitheftSeatState state : values()) {
			if (state.id == id) {
				return state;
			}
		}
		return NORMAL;
	}
}
