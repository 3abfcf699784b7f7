package unnamed;

/**
 * A stored setting: its name, value type, default value, category and optional validator.
 * List settings take the item class as their type. A few list and enum settings name their class
 * and load it when first needed.
 */
public final class SettingKey<T> {

	public static final SettingKey<Boolean> ON_ACCESS_SCAN_ENABLED = new SettingKey<Boolean>("ON_ACCESS_SCAN_ENABLED", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> ODS_ENABLED = new SettingKey<Boolean>("ODS_ENABLED", Boolean.class, Boolean.FALSE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> DETECT_UNSAFE_APPS = new SettingKey<Boolean>("DETECT_UNSAFE_APPS", Boolean.class, Boolean.FALSE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> DETECT_UNWANTED_APPS = new SettingKey<Boolean>("DETECT_UNWANTED_APPS", Boolean.class, Boolean.FALSE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> LIVE_GRID_ENABLED = new SettingKey<Boolean>("LIVE_GRID_ENABLED", Boolean.class, Boolean.FALSE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> SCHEDULED_SCAN_ENABLED = new SettingKey<Boolean>("SCHEDULED_SCAN_ENABLED", Boolean.class, Boolean.FALSE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> SCAN_WHILE_CHARGING_ENABLED = new SettingKey<Boolean>("SCAN_WHILE_CHARGING_ENABLED", Boolean.class, Boolean.FALSE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Integer> ON_DEMAND_SCAN_LEVEL = new SettingKey<Integer>("ON_DEMAND_SCAN_LEVEL", Integer.class, Integer.valueOf(1), SettingCategory.CONFIGURATION_SETTING, range(0, 2));
	public static final SettingKey<Integer> SCHEDULED_SCAN_LEVEL = new SettingKey<Integer>("SCHEDULED_SCAN_LEVEL", Integer.class, Integer.valueOf(1), SettingCategory.CONFIGURATION_SETTING, range(0, 2));
	public static final SettingKey<Integer> SCHEDULED_SCAN_DAYS = new SettingKey<Integer>("SCHEDULED_SCAN_DAYS", Integer.class, Integer.valueOf(0), SettingCategory.CONFIGURATION_SETTING, range(0, 127));
	public static final SettingKey<Integer> SCHEDULED_SCAN_TIME = new SettingKey<Integer>("SCHEDULED_SCAN_TIME", Integer.class, Integer.valueOf(0), SettingCategory.CONFIGURATION_SETTING, range(0, 1439));
	public static final SettingKey<Integer> DEFAULT_ACTION = new SettingKey<Integer>("DEFAULT_ACTION", Integer.class, Integer.valueOf(0), SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Integer> UPDATE_INTERVAL = new SettingKey<Integer>("UPDATE_INTERVAL", Integer.class, Integer.valueOf(1440), SettingCategory.CONFIGURATION_SETTING, range(0, Integer.MAX_VALUE));
	public static final SettingKey<String> UPDATE_SERVER_URL = new SettingKey<String>("UPDATE_SERVER_URL", String.class, "", SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Long> LAST_UPDATE_TIME = new SettingKey<Long>("LAST_UPDATE_TIME", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Long> UPDATER_TASK_DATA = new SettingKey<Long>("UPDATER_TASK_DATA", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Boolean> CLOUD_HASHES_PENDING = new SettingKey<Boolean>("CLOUD_HASHES_PENDING", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> CLOUD_HASHES_DONE = new SettingKey<Boolean>("CLOUD_HASHES_DONE", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	@SuppressWarnings("rawtypes")
	public static final SettingKey IGNORED_THREATS = new SettingKey("IGNORED_THREATS", "unnamed.ThreatItem", SettingCategory.CONFIGURATION_SETTING);
	@SuppressWarnings("rawtypes")
	public static final SettingKey WHITELIST_RULES = new SettingKey("WHITELIST_RULES", null, SettingCategory.STATE);
	public static final SettingKey<Boolean> ANTISPAM_ENABLED = new SettingKey<Boolean>("ANTISPAM_ENABLED", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	@SuppressWarnings("rawtypes")
	public static final SettingKey ANTISPAM_RULES = new SettingKey("ANTISPAM_RULES", "unnamed.AntispamRule", SettingCategory.CONFIGURATION_SETTING);
	@SuppressWarnings("rawtypes")
	public static final SettingKey ANTISPAM_ADMIN_RULES = new SettingKey("ANTISPAM_ADMIN_RULES", "unnamed.AntispamRule", SettingCategory.CONFIGURATION_SETTING);
	public static final SettingKey<Integer> ANTISPAM_HISTORY_RANGE = new SettingKey<Integer>("ANTISPAM_HISTORY_RANGE", Integer.class, Integer.valueOf(168), SettingCategory.STATE, null);
	public static final SettingKey<Integer> ANTISPAM_NEW_BLOCKED_COUNT = new SettingKey<Integer>("ANTISPAM_NEW_BLOCKED_COUNT", Integer.class, Integer.valueOf(0), SettingCategory.STATE, null);
	public static final SettingKey<Long> ANTISPAM_LAST_CHECK_TIME = new SettingKey<Long>("ANTISPAM_LAST_CHECK_TIME", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Long> ANTISPAM_LOG_DELETE_TIME = new SettingKey<Long>("ANTISPAM_LOG_DELETE_TIME", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Boolean> ANTIPHISHING_ENABLED = new SettingKey<Boolean>("ANTIPHISHING_ENABLED", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> SCAM_DETECTION_ENABLED = new SettingKey<Boolean>("SCAM_DETECTION_ENABLED", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Integer> ANTIPHISHING_ATTENTION_COUNT = new SettingKey<Integer>("ANTIPHISHING_ATTENTION_COUNT", Integer.class, Integer.valueOf(0), SettingCategory.STATE, null);
	public static final SettingKey<Integer> ANTIPHISHING_HISTORY_COUNT = new SettingKey<Integer>("ANTIPHISHING_HISTORY_COUNT", Integer.class, Integer.valueOf(0), SettingCategory.STATE, null);
	public static final SettingKey<Integer> WEB_FILTERING_HISTORY_COUNT = new SettingKey<Integer>("WEB_FILTERING_HISTORY_COUNT", Integer.class, Integer.valueOf(0), SettingCategory.STATE, null);
	public static final SettingKey<Boolean> WEB_HISTORY_ENABLED = new SettingKey<Boolean>("WEB_HISTORY_ENABLED", Boolean.class, Boolean.TRUE, SettingCategory.STATE, null);
	@SuppressWarnings("rawtypes")
	public static final SettingKey STORED_PHISHING_URLS = new SettingKey("STORED_PHISHING_URLS", "unnamed.StoredUrl", SettingCategory.STATE);
	public static final SettingKey<Boolean> ANTITHEFT_ENABLED = new SettingKey<Boolean>("ANTITHEFT_ENABLED", Boolean.class, Boolean.FALSE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> ANTITHEFT_PAUSED = new SettingKey<Boolean>("ANTITHEFT_PAUSED", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> ANTITHEFT_PORTAL_ENABLED = new SettingKey<Boolean>("ANTITHEFT_PORTAL_ENABLED", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> SMS_COMMANDS_ENABLED = new SettingKey<Boolean>("SMS_COMMANDS_ENABLED", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> SIM_MATCHING_ENABLED = new SettingKey<Boolean>("SIM_MATCHING_ENABLED", Boolean.class, Boolean.FALSE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> TRUSTED_FRIENDS_ENABLED = new SettingKey<Boolean>("TRUSTED_FRIENDS_ENABLED", Boolean.class, Boolean.FALSE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> TRUSTED_FRIEND_ADDED = new SettingKey<Boolean>("TRUSTED_FRIEND_ADDED", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	@SuppressWarnings("rawtypes")
	public static final SettingKey TRUSTED_FRIENDS = new SettingKey("TRUSTED_FRIENDS", "unnamed.TrustedFriend", SettingCategory.CONFIGURATION_SETTING);
	@SuppressWarnings("rawtypes")
	public static final SettingKey TRUSTED_SIMS = new SettingKey("TRUSTED_SIMS", "unnamed.TrustedSim", SettingCategory.CONFIGURATION_SETTING);
	public static final SettingKey<Boolean> REGULAR_MONITORING_ENABLED = new SettingKey<Boolean>("REGULAR_MONITORING_ENABLED", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> LAST_SIGNAL_FLAIR_ENABLED = new SettingKey<Boolean>("LAST_SIGNAL_FLAIR_ENABLED", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Integer> SNAPSHOT_INTERVAL = new SettingKey<Integer>("SNAPSHOT_INTERVAL", Integer.class, Integer.valueOf(0), SettingCategory.STATE, null);
	public static final SettingKey<Boolean> DEVICE_BLOCKING = new SettingKey<Boolean>("DEVICE_BLOCKING", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<String> DEVICE_NAME = new SettingKey<String>("DEVICE_NAME", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> WEB_USER_ID = new SettingKey<String>("WEB_USER_ID", String.class, "", SettingCategory.STATE, null);
	@SuppressWarnings("rawtypes")
	public static final SettingKey<com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState> SEAT_STATE = new SettingKey("SEAT_STATE", "com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState", SettingCategory.STATE);
	@SuppressWarnings("rawtypes")
	public static final SettingKey<com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftStateReason> SEAT_STATE_REASON = new SettingKey<com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftStateReason>("SEAT_STATE_REASON", com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftStateReason.class, com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftStateReason.NONE, SettingCategory.STATE, null);
	public static final SettingKey<String> SEAT_STATE_ID = new SettingKey<String>("SEAT_STATE_ID", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<Integer> LOCK_REASON = new SettingKey<Integer>("LOCK_REASON", Integer.class, Integer.valueOf(0), SettingCategory.STATE, null);
	public static final SettingKey<Integer> LOCK_WAIT_SECONDS = new SettingKey<Integer>("LOCK_WAIT_SECONDS", Integer.class, Integer.valueOf(0), SettingCategory.STATE, null);
	public static final SettingKey<String> LOCK_USER_MESSAGE = new SettingKey<String>("LOCK_USER_MESSAGE", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> DEVICE_LOCK_STATUS_MESSAGE = new SettingKey<String>("DEVICE_LOCK_STATUS_MESSAGE", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> REMOTE_LOCK_SENDER = new SettingKey<String>("REMOTE_LOCK_SENDER", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<Long> REMOTE_LOCK_TIME = new SettingKey<Long>("REMOTE_LOCK_TIME", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Integer> SIREN_STATE = new SettingKey<Integer>("SIREN_STATE", Integer.class, Integer.valueOf(0), SettingCategory.STATE, null);
	public static final SettingKey<Boolean> SECURITY_AUDIT_ENABLED = new SettingKey<Boolean>("SECURITY_AUDIT_ENABLED", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> DEVICE_AUDIT_ENABLED = new SettingKey<Boolean>("DEVICE_AUDIT_ENABLED", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> APPLICATIONS_AUDIT_ENABLED = new SettingKey<Boolean>("APPLICATIONS_AUDIT_ENABLED", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> AUDIT_MEMORY = new SettingKey<Boolean>("AUDIT_MEMORY", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> AUDIT_WIFI = new SettingKey<Boolean>("AUDIT_WIFI", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> AUDIT_DATA_ROAMING = new SettingKey<Boolean>("AUDIT_DATA_ROAMING", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> AUDIT_CELLULAR_ROAMING = new SettingKey<Boolean>("AUDIT_CELLULAR_ROAMING", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> AUDIT_UNKNOWN_SOURCES = new SettingKey<Boolean>("AUDIT_UNKNOWN_SOURCES", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> AUDIT_DEBUG_MODE = new SettingKey<Boolean>("AUDIT_DEBUG_MODE", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> AUDIT_LOCATION_SERVICES = new SettingKey<Boolean>("AUDIT_LOCATION_SERVICES", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> AUDIT_GPS_SATELLITES = new SettingKey<Boolean>("AUDIT_GPS_SATELLITES", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> AUDIT_SCREEN_LOCK = new SettingKey<Boolean>("AUDIT_SCREEN_LOCK", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> AUDIT_MOBILE_DATA = new SettingKey<Boolean>("AUDIT_MOBILE_DATA", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> AUDIT_GOOGLE_PLAY_SERVICES = new SettingKey<Boolean>("AUDIT_GOOGLE_PLAY_SERVICES", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> INSTALLED_APPS_FIRST_INIT = new SettingKey<Boolean>("INSTALLED_APPS_FIRST_INIT", Boolean.class, Boolean.TRUE, SettingCategory.STATE, null);
	public static final SettingKey<String> ECP_SERVER_ADDRESS = new SettingKey<String>("ECP_SERVER_ADDRESS", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> SEAT_ID = new SettingKey<String>("SEAT_ID", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> SEAT_SECTION = new SettingKey<String>("SEAT_SECTION", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> SEAT_SECTION_TAG = new SettingKey<String>("SEAT_SECTION_TAG", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> REGISTRATION_DEVICE_NAME = new SettingKey<String>("REGISTRATION_DEVICE_NAME", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<Boolean> ASSOCIATED_ONCE = new SettingKey<Boolean>("ASSOCIATED_ONCE", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> ASSOCIATION_REQUESTED = new SettingKey<Boolean>("ASSOCIATION_REQUESTED", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Long> COMMAND_TIMEOUT = new SettingKey<Long>("COMMAND_TIMEOUT", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Long> FIRST_SYNC_TIMESTAMP = new SettingKey<Long>("FIRST_SYNC_TIMESTAMP", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Long> SECOND_SYNC_TIMESTAMP = new SettingKey<Long>("SECOND_SYNC_TIMESTAMP", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Long> THIRD_SYNC_TIMESTAMP = new SettingKey<Long>("THIRD_SYNC_TIMESTAMP", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Long> FOURTH_SYNC_TIMESTAMP = new SettingKey<Long>("FOURTH_SYNC_TIMESTAMP", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Boolean> PUSH_MESSAGING_ENABLED = new SettingKey<Boolean>("PUSH_MESSAGING_ENABLED", Boolean.class, Boolean.TRUE, SettingCategory.STATE, null);
	public static final SettingKey<String> PASSWORD = new SettingKey<String>("PASSWORD", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> ADMIN_PASSWORD = new SettingKey<String>("ADMIN_PASSWORD", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> SECONDARY_PASSWORD = new SettingKey<String>("SECONDARY_PASSWORD", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> PASSWORD_HINT = new SettingKey<String>("PASSWORD_HINT", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<Boolean> PASSWORDS_MIGRATED = new SettingKey<Boolean>("PASSWORDS_MIGRATED", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> PASSWORD_WARNING_ENABLED = new SettingKey<Boolean>("PASSWORD_WARNING_ENABLED", Boolean.class, Boolean.TRUE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Integer> PASSWORD_QUALITY = new SettingKey<Integer>("PASSWORD_QUALITY", Integer.class, Integer.valueOf(0), SettingCategory.STATE, null);
	public static final SettingKey<String> LANGUAGE_CODE = new SettingKey<String>("LANGUAGE_CODE", String.class, "", SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<String> COUNTRY = new SettingKey<String>("COUNTRY", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> SIM_COUNTRY = new SettingKey<String>("SIM_COUNTRY", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> PRODUCT_LOCALE = new SettingKey<String>("PRODUCT_LOCALE", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<Integer> FIRST_DAY_OF_WEEK = new SettingKey<Integer>("FIRST_DAY_OF_WEEK", Integer.class, Integer.valueOf(-1), SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> OPT_IN_ACCEPTED = new SettingKey<Boolean>("OPT_IN_ACCEPTED", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> STARTUP_WIZARD_COMPLETED = new SettingKey<Boolean>("STARTUP_WIZARD_COMPLETED", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> ANALYTICS_ENABLED = new SettingKey<Boolean>("ANALYTICS_ENABLED", Boolean.class, Boolean.TRUE, SettingCategory.STATE, null);
	public static final SettingKey<String> CAMPAIGN = new SettingKey<String>("CAMPAIGN", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<Long> INSTALL_TIME = new SettingKey<Long>("INSTALL_TIME", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Long> LAST_VISIT_TIME = new SettingKey<Long>("LAST_VISIT_TIME", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Long> LAST_STATISTICS_SENT_TIME = new SettingKey<Long>("LAST_STATISTICS_SENT_TIME", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Long> LAST_PERIODIC_REFRESH = new SettingKey<Long>("LAST_PERIODIC_REFRESH", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Boolean> PERMANENT_APP_ICON_ENABLED = new SettingKey<Boolean>("PERMANENT_APP_ICON_ENABLED", Boolean.class, Boolean.FALSE, SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<Boolean> PERMANENT_APP_ICON_REFRESH = new SettingKey<Boolean>("PERMANENT_APP_ICON_REFRESH", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Integer> WHATS_NEW_LAST_PAGE = new SettingKey<Integer>("WHATS_NEW_LAST_PAGE", Integer.class, Integer.valueOf(0), SettingCategory.STATE, null);
	public static final SettingKey<Integer> RATING_STATE = new SettingKey<Integer>("RATING_STATE", Integer.class, Integer.valueOf(0), SettingCategory.STATE, null);
	public static final SettingKey<Long> RATING_DATE = new SettingKey<Long>("RATING_DATE", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Integer> RATING_TRY_COUNT = new SettingKey<Integer>("RATING_TRY_COUNT", Integer.class, Integer.valueOf(0), SettingCategory.STATE, null);
	public static final SettingKey<String> CUSTOMER_CARE_EMAIL = new SettingKey<String>("CUSTOMER_CARE_EMAIL", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<Boolean> UNINSTALL_REPORT_SENT = new SettingKey<Boolean>("UNINSTALL_REPORT_SENT", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	@SuppressWarnings("rawtypes")
	public static final SettingKey DOWNLOADED_VERSIONS = new SettingKey("DOWNLOADED_VERSIONS", "unnamed.UpdateInfo", SettingCategory.STATE);
	public static final SettingKey<String> LICENSE_KEY = new SettingKey<String>("LICENSE_KEY", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> LICENSE_NAME = new SettingKey<String>("LICENSE_NAME", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> LICENSE_EMAIL = new SettingKey<String>("LICENSE_EMAIL", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<Long> LICENSE_EXPIRY_NOTIFICATION_TIME = new SettingKey<Long>("LICENSE_EXPIRY_NOTIFICATION_TIME", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<String> KEY = new SettingKey<String>("KEY", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> EMAIL = new SettingKey<String>("EMAIL", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> FREE_EMAIL = new SettingKey<String>("FREE_EMAIL", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> CUSTOMER_EMAIL = new SettingKey<String>("CUSTOMER_EMAIL", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> CUSTOMER_NAME = new SettingKey<String>("CUSTOMER_NAME", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> ACTIVATION_IDENTIFIER = new SettingKey<String>("ACTIVATION_IDENTIFIER", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<String> PENDING_PURCHASE_PRODUCT = new SettingKey<String>("PENDING_PURCHASE_PRODUCT", String.class, null, SettingCategory.STATE, null);
	public static final SettingKey<String> PENDING_TRANSACTION = new SettingKey<String>("PENDING_TRANSACTION", String.class, null, SettingCategory.STATE, null);
	public static final SettingKey<String> PRODUCT_PRICE = new SettingKey<String>("PRODUCT_PRICE", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<Long> PURCHASE_TIME = new SettingKey<Long>("PURCHASE_TIME", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<Long> LAST_RESYNC_TIME = new SettingKey<Long>("LAST_RESYNC_TIME", Long.class, Long.valueOf(0L), SettingCategory.STATE, null);
	public static final SettingKey<String> GATE_KEY = new SettingKey<String>("GATE_KEY", String.class, "", SettingCategory.STATE, null);
	public static final SettingKey<Boolean> ACTIVATION_WIZARD_COMPLETED = new SettingKey<Boolean>("ACTIVATION_WIZARD_COMPLETED", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> ACTIVATION_WIZARD_REQUIRED = new SettingKey<Boolean>("ACTIVATION_WIZARD_REQUIRED", Boolean.class, Boolean.TRUE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> ANTITHEFT_UPGRADE_SELECTED = new SettingKey<Boolean>("ANTITHEFT_UPGRADE_SELECTED", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> SHOW_UNINSTALL_FOR_UNREGISTERED = new SettingKey<Boolean>("SHOW_UNINSTALL_FOR_UNREGISTERED", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> PREMIUM_EXPIRATION_MONITORING_ENABLED = new SettingKey<Boolean>("PREMIUM_EXPIRATION_MONITORING_ENABLED", Boolean.class, Boolean.TRUE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> PREMIUM_EXPIRED_NOTIFICATION_SHOWN = new SettingKey<Boolean>("PREMIUM_EXPIRED_NOTIFICATION_SHOWN", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> USER_DOES_NOT_WANT_PREMIUM = new SettingKey<Boolean>("USER_DOES_NOT_WANT_PREMIUM", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<Boolean> ENABLE_TRIAL_EXPERIMENT = new SettingKey<Boolean>("ENABLE_TRIAL_EXPERIMENT", Boolean.class, Boolean.FALSE, SettingCategory.STATE, null);
	public static final SettingKey<String> ACTIVATION_SERVER_URL = new SettingKey<String>("ACTIVATION_SERVER_URL", String.class, "", SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<String> VERSION_CHECK_SERVER_URL = new SettingKey<String>("VERSION_CHECK_SERVER_URL", String.class, "", SettingCategory.CONFIGURATION_SETTING, null);
	public static final SettingKey<String> CUSTOMER_CARE_SERVER_URL = new SettingKey<String>("CUSTOMER_CARE_SERVER_URL", String.class, "", SettingCategory.CONFIGURATION_SETTING, null);
	@SuppressWarnings("rawtypes")
	public static final SettingKey TRIAL_EXPERIMENT = new SettingKey("TRIAL_EXPERIMENT", "unnamed.ExperimentData", SettingCategory.STATE);

	private final String name;
	private Class<T> type;
	private final String typeName;
	private final T defaultValue;
	private final SettingCategory category;
	private final SettingValidator validator;

	private SettingKey(String name, Class<T> type, T defaultValue, SettingCategory category, SettingValidator validator) {
		this.name = name;
		this.type = type;
		this.typeName = null;
		this.defaultValue = defaultValue;
		this.category = category;
		this.validator = validator;
	}

	private SettingKey(String name, String typeName, SettingCategory category) {
		this.name = name;
		this.typeName = typeName;
		this.defaultValue = null;
		this.category = category;
		this.validator = null;
	}

	public String getName() {
		return name;
	}

	@SuppressWarnings("unchecked")
	public Class<T> getType() {
		if (type == null && typeName != null) {
			try {
				type = (Class<T>) Class.forName(typeName);
			} catch (ClassNotFoundException e) {
				Logger.log(16, SettingKey.class, new Object[]{name, e});
			}
		}
		return type;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	public SettingCategory getCategory() {
		return category;
	}

	public SettingValidator getValidator() {
		return validator;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Accepts an Integer from min to max; anything else gives 1.
	 */
	private static SettingValidator range(final int min, final int max) {
		return new SettingValidator() {
			@Override
			public int validate(Object value) {
				if (value instanceof Integer) {
					int v = ((Integer) value).intValue();
					if (v >= min && v <= max) {
						return 0;
					}
				}
				return 1;
			}
		};
	}
}
