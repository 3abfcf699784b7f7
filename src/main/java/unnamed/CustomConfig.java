package unnamed;

/**
 * The product configuration read from R.raw.custom. Flags are DWORD nodes (non-zero is on), texts
 * STRING nodes; the codes that depend on the licence type are in one section per type, named
 * after it (FREE, PREMIUM). Other sections are reached through getSection.
 */
public class CustomConfig {
	private final XmlTreeParser tree;

	public final boolean activationHelpEnabled;
	public final boolean adsEnabled;
	public final boolean autoUpdates;
	public final boolean ecpSupported;
	public final boolean forceAnalytics;
	public final boolean freeUpdatesEnabled;
	public final boolean ignoreStoredCredentials;
	public final boolean optInAvailable;
	public final boolean optInDefault;
	public final boolean passwordResetEnabled;
	public final boolean passwordResetSupported;
	public final boolean premiumEnabled;
	public final boolean promoDisabled;
	public final boolean resyncOnResumeEnabled;
	public final boolean securityAudit;
	public final boolean showLicenseExpiration;
	public final boolean showPromoInGrace;
	public final boolean showTrialBadge;
	public final boolean simGuard;
	public final boolean smsCallFilter;
	public final boolean smsResetEnabled;
	public final boolean statisticsEnabled;
	public final boolean strictLicensing;
	public final boolean trialActivationAllowed;
	public final boolean trialAvailable;
	public final boolean updateCheckEnabled;
	public final boolean versionCheckEnabled;
	private final boolean additionalFeatures;
	private final boolean antitheftPortal;
	private final boolean freeActivationAllowed;
	private final boolean googlePlayBased;

	public final String amazonBuyNewProductId;
	public final String amazonExtendProductId;
	public final String extendProductId;
	public final String newProductId;
	public final String googleTagsContainerId;
	public final String passwordResetPhoneNumber;
	public final String phone;
	public final String publicKey;
	public final String publicResellerId;
	public final String ratingUrlTemplate;
	public final String resetPhoneNumber;
	public final String senderId;
	public final String webBuyUrl;
	public final String webRenewUrl;
	public final String webDeactivateUrl;
	private final String resetContact;

	public final long migrationDeadline;
	public final long partnerId;
	public final int trialSettings;
	public final AccessLevel defaultAccessLevel;
	public final String[] identifierPrefixes;

	public CustomConfig(XmlTreeParser tree) {
		this.tree = tree;
		activationHelpEnabled = getFlag("activationHelpEnabled");
		adsEnabled = getFlag("adsEnabled");
		autoUpdates = getFlag("autoUpdates");
		ecpSupported = getFlag("ecpSupported");
		forceAnalytics = getFlag("forceAnalytics");
		freeUpdatesEnabled = getFlag("freeUpdatesEnabled");
		ignoreStoredCredentials = getFlag("ignoreStoredCredentials");
		optInAvailable = getFlag("optInAvailable");
		optInDefault = getFlag("optInDefault");
		passwordResetEnabled = getFlag("passwordResetEnabled");
		passwordResetSupported = getFlag("passwordResetSupported");
		premiumEnabled = getFlag("premiumEnabled");
		promoDisabled = getFlag("promoDisabled");
		resyncOnResumeEnabled = getFlag("resyncOnResumeEnabled");
		securityAudit = getFlag("securityAudit");
		showLicenseExpiration = getFlag("showLicenseExpiration");
		showPromoInGrace = getFlag("showPromoInGrace");
		showTrialBadge = getFlag("showTrialBadge");
		simGuard = getFlag("simGuard");
		smsCallFilter = getFlag("smsCallFilter");
		smsResetEnabled = getFlag("smsResetEnabled");
		statisticsEnabled = getFlag("statisticsEnabled");
		strictLicensing = getFlag("strictLicensing");
		trialActivationAllowed = getFlag("trialActivationAllowed");
		trialAvailable = getFlag("trialAvailable");
		updateCheckEnabled = getFlag("updateCheckEnabled");
		versionCheckEnabled = getFlag("versionCheckEnabled");
		additionalFeatures = getFlag("additionalFeatures");
		antitheftPortal = getFlag("antitheftPortal");
		freeActivationAllowed = getFlag("freeActivationAllowed");
		googlePlayBased = getFlag("googlePlayBased");

		amazonBuyNewProductId = tree.getValue("amazonBuyNewProductId", "");
		amazonExtendProductId = tree.getValue("amazonExtendProductId", "");
		extendProductId = tree.getValue("extendProductId", "");
		newProductId = tree.getValue("newProductId", "");
		googleTagsContainerId = tree.getValue("googleTagsContainerId", "");
		passwordResetPhoneNumber = tree.getValue("passwordResetPhoneNumber", "");
		phone = tree.getValue("phone", "");
		publicKey = tree.getValue("publicKey", "");
		publicResellerId = tree.getValue("publicResellerId", "");
		ratingUrlTemplate = tree.getValue("ratingUrlTemplate", "");
		resetPhoneNumber = tree.getValue("resetPhoneNumber", "");
		senderId = tree.getValue("senderId", "");
		webBuyUrl = tree.getValue("webBuyUrl", "");
		webRenewUrl = tree.getValue("webRenewUrl", "");
		webDeactivateUrl = tree.getValue("webDeactivateUrl", "");
		resetContact = tree.getValue("resetContact", "");

		migrationDeadline = tree.getLong("migrationDeadline", 0L).longValue();
		partnerId = tree.getLong("partnerId", 0L).longValue();
		trialSettings = tree.getLong("trialSettings", 0L).intValue();
		defaultAccessLevel = AccessLevel.valueOf(tree.getValue("defaultAccessLevel", AccessLevel.USER.name()));
		String prefixes = tree.getValue("identifierPrefixes", "");
		identifierPrefixes = TextUtils2.isEmpty(prefixes) ? new String[0] : prefixes.split(",");
	}

	private boolean getFlag(String name) {
		return tree.getLong(name, 0L).longValue() != 0L;
	}

	/**
	 * A code from the section of the licence type; 0 when it is not configured.
	 */
	private long getCode(LicenseManager.LicenseType type, String name) {
		XmlTreeParser.Node section = type != null ? tree.getSection(type.name()) : null;
		return section != null ? section.getLong(name, 0L).longValue() : 0L;
	}

	public XmlTreeParser.Node getSection(String name) {
		return tree.getSection(name);
	}

	public long getProductCode(LicenseManager.LicenseType type) {
		return getCode(type, "productCode");
	}

	public long getProductType(LicenseManager.LicenseType type) {
		return getCode(type, "productType");
	}

	public long getDealCode(LicenseManager.LicenseType type) {
		return getCode(type, "dealCode");
	}

	public long getPc(LicenseManager.LicenseType type) {
		return getCode(type, "pc");
	}

	public long getDc(LicenseManager.LicenseType type) {
		return getCode(type, "dc");
	}

	public long getCc(LicenseManager.LicenseType type) {
		return getCode(type, "cc");
	}

	public long getBuildCode(LicenseManager.LicenseType type) {
		return getCode(type, "buildCode");
	}

	public long getMajorCode(LicenseManager.LicenseType type) {
		return getCode(type, "majorCode");
	}

	public long getMinorCode(LicenseManager.LicenseType type) {
		return getCode(type, "minorCode");
	}

	/**
	 * @return the licence duration in days; 0 when the type is not offered
	 */
	public long getLicenseDuration(LicenseManager.LicenseType type) {
		return getCode(type, "licenseDuration");
	}

	public String getResetContact() {
		return resetContact;
	}

	public boolean hasAdditionalFeatures() {
		return additionalFeatures;
	}

	public boolean hasAntitheftPortal() {
		return antitheftPortal;
	}

	public boolean isFreeActivationAllowed() {
		return freeActivationAllowed;
	}

	public boolean isGooglePlayBased() {
		return googlePlayBased;
	}
}
