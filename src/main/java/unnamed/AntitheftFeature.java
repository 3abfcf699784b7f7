package unnamed;

/**
 * Device features the anti-theft audit checks. Each has a user setting telling whether the user
 * wants it watched.
 */
public enum AntitheftFeature {
	LOCATION_SERVICES(SettingKey.AUDIT_LOCATION_SERVICES),
	GPS_SATELLITES(SettingKey.AUDIT_GPS_SATELLITES),
	SCREEN_LOCK(SettingKey.AUDIT_SCREEN_LOCK),
	MOBILE_DATA(SettingKey.AUDIT_MOBILE_DATA),
	GOOGLE_PLAY_SERVICES(SettingKey.AUDIT_GOOGLE_PLAY_SERVICES);

	private final SettingKey<Boolean> settingKey;

	AntitheftFeature(SettingKey<Boolean> settingKey) {
		this.settingKey = settingKey;
	}

	public SettingKey<Boolean> getSettingKey() {
		return settingKey;
	}
}
