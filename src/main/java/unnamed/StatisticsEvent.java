/*
 * Names each analytics event as a fixed pair of category and description strings. A consumer reads
 * the pair through the two getters. The same category string is shared across several comment
 * groups, and some descriptions repeat under different categories, so the constant itself is the
 * only distinct key. StatisticsItemsBuilder uses many constants as labels for periodic settings
 * snapshots and device info. AnalyticsModule sends INSTALLED_FROM_CAMPAIGN after a campaign is
 * stored.
 */
package unnamed;

public enum StatisticsEvent {
    //Antivirus
    ANTIVIRUS_START_SCAN("Antivirus", "Start scan"),
    ANTIVIRUS_STOP_SCAN("Antivirus", "Stop scan"),
    ANTIVIRUS_MANUAL_UPDATE("Antivirus", "Manual update database"),

    //Antivirus
    ANTIVIRUS_SCAN_TIME("Antivirus", "Scanner Time"),
    /**
     * These entries reuse the "Antivirus" category of the scan actions above and of the settings
     * statistics below, so grouping by category alone mixes all three.
     */
    ANTIVIRUS_VIRUS_NAME("Antivirus", "Virus Name"),
    ANTIVIRUS_VIRUS_PACKAGE_NAME("Antivirus", "Virus Package Name"),
    ANTIVIRUS_WHITE_LIST_FILES_INFO("Antivirus", "White List Files Info"),

    //Antispam
    ANTISPAM_ADD_RULE("Antispam", "Add Antispam Rule"),
    ANTISPAM_BLOCK_LAST_COMMUNICATION("Antispam", "Block last communication"),

    // Activation   
    TRIAL_DEFAULT_EMAIL_WAS_CHANGED("Activation", "Default email for trial license was changed"),
    /**
     * "Activation" is also the category of INSTALLED_FROM_CAMPAIGN, and of the product-type event
     * that StatisticsItemsBuilder builds from a bare category string rather than a constant.
     */
    PURCHASE_NEW("Activation", "New License purchased"),
    PURCHASE_RENEW("Activation", "renew License purchased"),
    PREMIUM_BUTTON("Activation", "Premium Button"),
    PREMIUM_EXPIRED_BUTTON("Activation", "Premium Expired Button"),

    //Parental
    PARENTAL_ADD_WEB_EXCEPTION("Parental Control", "Add web exception"),

    //Settings
    HELP_PAGE("Settings", "Help Page"),
    SEND_CUSTOMER_CARE_REQUEST("Settings", "Send Customer care request"),

    // campaign 
    INSTALLED_FROM_CAMPAIGN("Activation", "Installed from campaign"),

    // application time statistics by section
    ACTIVATION_WIZARD_TIME("Time", "Activation wizard time"),
    /**
     * The "Time" category is shared with OTHER_INSTALL_TIME and OTHER_VISIT_TIME further down.
     */
    ANTITHEFT_WIZARD_TIME("Time", "Antitheft wizard time"),
    PARENTAL_WIZARD_TIME("Time", "Parental wizard time"),
    STARTUP_WIZARD_TIME("Time", "Startup wizard time"),

    // Notifications
    NOTIFICATION_DEVICE_WIFI("Notification", "Wifi"),
    /**
     * These descriptions match the "Device Audit" entries (Wifi, Memory, Data Roaming, and
     * others), so only the category tells a notification apart from an audit setting.
     */
    NOTIFICATION_DEVICE_MEMORY("Notification", "Memory"),
    NOTIFICATION_DEVICE_DATA_ROAMING("Notification", "Data Roaming"),
    NOTIFICATION_DEVICE_CELLULAR_ROAMING("Notification", "Cellular Roaming"),
    NOTIFICATION_DEVICE_UNKNOWN_SOURCES("Notification", "Unknown Sources"),
    NOTIFICATION_DEVICE_DEBUG_MODE("Notification", "Debug Mode"),
    NOTIFICATION_PREMIUM_EXPIRED("Notification", "Premium Expired"),
    NOTIFICATION_WILL_BE_EXPIRED("Notification", "License will be expired"),
    NOTIFICATION_DB_OUT_OF_DATE("Notification", "Database out of date"),

    //Events
    EVENT_BLOCK_ANTISPAM("Antispam", "Block Events"),
    /**
     * The block events are filed under their feature categories, "Antispam", "Parental Control"
     * and "Antiphishing", not under a separate events category.
     */
    EVENT_BLOCK_WEB("Parental Control", "Web Block Events"),
    EVENT_BLOCK_APPLICATION("Parental Control", "Applications Block"),
    EVENT_BLOCK_PHISHING("Antiphishing", "Block Phishing pages"),

    //Antitheft events
    EVENT_SMS_COMMAND_FIND("Antitheft", "Find"),
    /**
     * ANTITHEFT_PORTAL_ERROR shares the "Antitheft" category with the SMS command events, and with
     * the antitheft settings statistics below.
     */
    EVENT_SMS_COMMAND_REMOTE_RESET("Antitheft", "Remote Reset"),
    EVENT_SMS_COMMAND_RESET("Antitheft", "Reset"),
    EVENT_SMS_COMMAND_LOCK("Antitheft", "Lock"),
    EVENT_SMS_COMMAND_WIPE("Antitheft", "Wipe"),
    EVENT_SMS_COMMAND_SIREN("Antitheft", "Siren"),
    ANTITHEFT_PORTAL_ERROR("Antitheft", "Portal Errors"),

    //Installation
    UNIQUE_INSTALLATION("Installation", "New unique installation"),

    ///Statistics
    //Antivirus 
    SCHEDULED_SCAN("Antivirus", "Scheduled Scan"),
    /**
     * StatisticsItemsBuilder adds all of these antivirus entries, together with SCHEDULED_SCAN, on
     * every snapshot, with no condition.
     */
    ANTIVIRUS_UPDATE_INTERVAL("Antivirus", "Database Update Time"),
    ANTIVIRUS_REALTIME_SCAN("Antivirus", "Realtime Scan"),
    ANTIVIRUS_UNSAFE_APPS("Antivirus", "Detect Unsafe Apps"),
    ANTIVIRUS_UNWANTED_APPS("Antivirus", "Detect Unwanted Apps"),
    ANTIVIRUS_LIVE_GRID("Antivirus", "Live Grid"),
    ANTIVIRUS_SCANNER_LEVEL("Antivirus", "Scanner Level"),
    ANTIVIRUS_DEFAULT_ACTION("Antivirus", "Default Action"),
    ANTIVIRUS_QUARANTINE_ITEMS("Antivirus", "Quarantine Files count"),
    ANTIVIRUS_WHITELIST_RULES("Antivirus", "WhiteList Rules count"),
    ANTIVIRUS_UPDATE_SERVER("Antivirus", "Update Server"),
    //Device audit
    SECURITY_AUDIT_MAIN("Security Audit", "Security Audit"),
    /**
     * SECURITY_AUDIT_MAIN is always reported. The other two "Security Audit" entries and the
     * "Device Audit" entries appear only when security audit is enabled and the license is
     * premium.
     */
    DEVICE_AUDIT_MAIN("Security Audit", "Device Audit"),
    DEVICE_APPLICATION_MAIN("Security Audit", "Aplication Audit"),
    DEVICE_WIFI("Device Audit", "Wifi"),
    DEVICE_MEMORY("Device Audit", "Memory"),
    DEVICE_DATA_ROAMING("Device Audit", "Data Roaming"),
    /**
     * The two roaming entries also need FeatureChecks.isRoamingCheckAvailable.
     */
    DEVICE_CELLULAR_ROAMING("Device Audit", "Cellular Roaming"),
    DEVICE_UNKNOWN_SOURCES("Device Audit", "Unknown Sources"),
    DEVICE_DEBUG_MODE("Device Audit", "Debug Mode"),
    //Antispam
    ANTISPAM_MAIN("Antispam", "Antispam"),
    /**
     * The rule count is reported only with antispam enabled on a premium license; ANTISPAM_MAIN is
     * always reported.
     */
    ANTISPAM_RULES("Antispam", "Antispam Rules count"),
    //Antitheft       
    ANTITHEFT("Antitheft", "Antitheft"),
    /**
     * Apart from ANTITHEFT itself, every entry here is reported only while antitheft is enabled,
     * and some have further conditions.
     */
    ANTITHEFT_TRUSTED_SIM_CARD_COUNT("Antitheft", "Trusted Sim count"),
    ANTITHEFT_TRUSTED_FRIENDS_RULES("Antitheft", "Trusted Friend count"),
    ANTITHEFT_SMS_COMMANDS("Antitheft", "SMS Commands"),
    ANTITHEFT_TRUSTED_FRIENDS("Antitheft", "Trusted Friend"),
    ANTITHEFT_SIM_MATCHING("Antitheft", "Sim Matching"),
    ANTITHEFT_UNINSTALL_PROTECTION("Antitheft", "Uninstall Protection"),
    ANTITHEFT_PORTAL("Antitheft", "Vendor portal"),
    // Other
    OTHER_INSTALL_TIME("Time", "Install Time"),
    /**
     * Both values are ages formatted by LabelFormatter.describeAge from the stored install and
     * last-visit timestamps.
     */
    OTHER_VISIT_TIME("Time", "Last Visit Time"),
    //Parental control
    PARENTAL("Parental Control", "Parental"),
    PARENTAL_WEB_FILTERING("Parental Control", "Web Filtering"),
    PARENTAL_PROTECTION_LEVEL("Parental Control", "Protection Level"),
    PARENTAL_WEB_EXCEPTIONS("Parental Control", "Web Exceptions count"),
    PARENTAL_APP_BLOCKING("Parental Control", "Applications Blocking"),

    PARENTAL_CUSTOM_CATEGORIES_TOTAL("Parental Control", "Custom categories Total"),
    PARENTAL_CUSTOM_CATEGORIES_HOURS("Parental Control", "Custom categories Blocking Hours"),
    PARENTAL_CUSTOM_CATEGORIES_LIMITS("Parental Control", "Custom categories Time Limits"),
    //Settings    
    SETTINGS_LANGUAGE("Settings", "Application Language"),
    /**
     * Password quality and the reminder phrase are emitted by the antitheft builder, so they
     * appear only while antitheft is enabled.
     */
    SETTINGS_REMINDER_PHRASE("Settings", "Use Reminder Phrase"),
    SETTINGS_PASSWORD_QUALITY("Settings", "Password Quality"),
    SETTINGS_PERMANENT_ICON("Settings", "Permanent Icon"),

    //Antiphishing
    ANTIPHISHING("Antiphishing", "AntiPhishing"),

    // Device Info
    DEVICE_IS_ROOTED("Device Info", "isRooted"),
    /**
     * Filled by buildDeviceInfoItems, which is separate from buildAll and its periodic snapshot.
     */
    CPU_INSTRUCTION_SET("Device Info", "CPU_ABI"),
    DEVICE_RUNNING_TIME("Device Info", "Device running time"),
    PROXY_IS_AVAILABLE("Device Info", "Device Proxy is Available"),
    PLAY_SERVICES("Device Info", "Play Services"),
    GOOGLE_PLAY_APP("Device Info", "Google Play App"),
    CONNECTION_TYPE("Device Info", "Connection type"),

    // Reviews,
    REVIEW_ONE_STAR("Reviews", "One star review"),
    REVIEW_TWO_STARS("Reviews", "Two stars review"),
    REVIEW_THREE_STARS("Reviews", "Three stars review"),
    REVIEW_FOUR_STARS("Reviews", "Four stars review"),
    REVIEW_FIVE_STARS("Reviews", "Five stars review"),

    // Modules
    VIRUS_DB_MODULE_VERSION("Module versions", "Virus database module"),

    // AB testing
    START_MUNI_EXPERIMENT("AB Testing", "Start MUNI experiment");


    /**
     * Each constant fixes its pair at class load; the fields are final and never change
     * afterwards.
     */
    private StatisticsEvent(String category, String description) {
        this.category = category;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }
    private final String description;
    private final String category;
}
