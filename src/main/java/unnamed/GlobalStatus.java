package unnamed;

/**
 * Overall protection status reported by GlobalStatusModule; the module picks the most important one.
 */
public enum GlobalStatus
{
    MAXIMUM_PROTECTION,
    LICENSE_EXPIRED,
    LICENSE_WILL_EXPIRE_SOON,
    PREMIUM_LICENSE_EXPIRED,
    THREATS_FOUND,
    SCAN_IN_PROGRESS,
    VIRUS_DB_OLD,
    REALTIME_SCANNER_OFF
}
