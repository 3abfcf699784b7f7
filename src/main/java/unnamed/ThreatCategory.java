package unnamed;

public enum ThreatCategory {

	SAFE,

	PHISHING,

	MALWARE,

	ESET_LEAVE_PAGE,

	ESET_UNBLOCK_PAGE,

	SCAM;

	/**
	 * Only PHISHING, MALWARE and SCAM count; the two page constants do not.
	 */
	public boolean isThreat() {
		return (this == PHISHING) || (this == MALWARE) || (this == SCAM);
	}

	// Out-of-range indices map to SAFE
	public static ThreatCategory fromIndex(int idx) {
		// Indexes by ordinal, so reordering constants changes the mapping.
		if ((idx >= 0) && (idx < values().length)) {
			return values()[idx];
		}

		return ThreatCategory.SAFE;
	}
}
