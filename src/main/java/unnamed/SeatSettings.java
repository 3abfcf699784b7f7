package unnamed;

import com.quanorix.ems2.core.rdm.RdmDomain;

/**
 * A block of seat settings on the server: a domain's global or device-specific settings, each with
 * the timestamp of its last sync kept under its own setting.
 */
public enum SeatSettings {
	DOMAIN_ANTITHEFT_GLOBAL(RdmDomain.ANTITHEFT, true, SettingKey.FIRST_SYNC_TIMESTAMP),
	DOMAIN_ANTITHEFT_SPECIFIC(RdmDomain.ANTITHEFT, false, SettingKey.SECOND_SYNC_TIMESTAMP),
	DOMAIN_ESET_ACCOUNT_GLOBAL(RdmDomain.ESET_ACCOUNT, true, SettingKey.THIRD_SYNC_TIMESTAMP),
	DOMAIN_ESET_ACCOUNT_SPECIFIC(RdmDomain.ESET_ACCOUNT, false, SettingKey.FOURTH_SYNC_TIMESTAMP);

	private final RdmDomain domain;
	private final boolean global;
	private final SettingKey<Long> key;

	SeatSettings(RdmDomain domain, boolean global, SettingKey<Long> key) {
		this.domain = domain;
		this.global = global;
		this.key = key;
	}

	public RdmDomain getDomain() {
		return domain;
	}

	public boolean isGlobal() {
		return global;
	}

	/**
	 * @return the setting holding the last sync timestamp
	 */
	public SettingKey<Long> getKey() {
		return key;
	}

	/**
	 * @return the block of that domain, or null for a domain without seat settings
	 */
	public static SeatSettings of(RdmDomain domain, boolean global) {
		for (SeatSettings settings : values()) {
			if (settings.domain == domain && settings.global == global) {
				return settings;
			}
		}
		return null;
	}
}
