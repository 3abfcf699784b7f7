package unnamed;

import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.LicenseManager.LicenseType;

public class ActivationUrlBuilder {

	/**
	 * These tokens may appear in a URL template. replacePlaceholders swaps each one for a live
	 * value.
	 */
	private static final String
			PLACEHOLDER_USER = "[[user]]",
			PLACEHOLDER_IMSI = "[[imsi]]",
			PLACEHOLDER_PRODUCT_CODE = "[[productCode]]",
			PLACEHOLDER_LANGUAGE = "[[language]]",
			PLACEHOLDER_REDIRECTION_TOKEN = "[[redirectionToken]]",
			PLACEHOLDER_GOOGLE_ACCOUNT = "[[googleAccount]]";

	private static final String[] placeholders = new String[]{
			PLACEHOLDER_USER,
			PLACEHOLDER_IMSI,
			PLACEHOLDER_PRODUCT_CODE,
			PLACEHOLDER_LANGUAGE,
			PLACEHOLDER_REDIRECTION_TOKEN,
			PLACEHOLDER_GOOGLE_ACCOUNT
	};

	public static String replacePlaceholders(String url) {

		if (TextUtils2.isEmpty(url)) {
			return url;
		}

		// Keys are handled in array order, and each replace hits every occurrence. The contains
		// check skips resolving values the template never uses.
		for (String key : placeholders) {

			if (url.contains(key)) {
				String value = resolvePlaceholder(key);
				url = url.replace(key, value);
			}
		}

		return url;
	}

	public static String resolvePlaceholder(String key) {

		// An unknown key resolves to itself, so the template text stays unchanged.
		String value = key;

		if (key.equals(PLACEHOLDER_USER)) {
			value = getUserName();
		} else if (key.equals(PLACEHOLDER_IMSI)) {
			value = IdentifierEncoder.encode(getImsi());
		} else if (key.equals(PLACEHOLDER_PRODUCT_CODE)) {
			value = getProductCode();
		} else if (key.equals(PLACEHOLDER_LANGUAGE)) {
			value = getLanguage();
		} else if (key.equals(PLACEHOLDER_REDIRECTION_TOKEN)) {
			value = getRedirectionToken();
		} else if (key.equals(PLACEHOLDER_GOOGLE_ACCOUNT)) {
			value = DeviceIds.getGoogleAccount();
		}

		return value;
	}

	private static String getUserName() {

		String user = "";
		LicenseType selectedLicense = LicenseStatus.getLicenseType();

		// Only a PREMIUM selected license supplies its key. Any other type yields an empty user.
		if (selectedLicense == LicenseType.PREMIUM) {
			user = LicenseStatus.getLicenseKey();
		}

		return user;
	}

	private static String getImsi() {

		String imsi = SimInfo.getSubscriberId();

		// An empty subscriber id is replaced by a fixed fallback, so the encoder always gets a
		// value.
		if (TextUtils2.isEmpty(imsi)) {
			imsi = "000000000000000"; //$NON-NLS-1$
		}

		return imsi;
	}

	private static String getProductCode() {
		return String.valueOf(ProductInfoProvider.getProductInfo().getProductCode(LicenseType.PREMIUM));
	}

	private static String getLanguage() {
		return LocaleTags.parse(SettingsAccessor.getSetting(SettingKey.LANGUAGE_CODE)).getLanguage();
	}

	private static String getRedirectionToken() {

		LicenseInfo license = LicenseStatus.getLicenseInfo();
		String token = null;

		if (license != null) {
			token = license.getParam("RedirectionToken"); //$NON-NLS-1$
		}

		// A missing license or token resolves to an empty string. Otherwise the token is prefixed
		// with '&' so it joins the query parameters already in the template.
		if (TextUtils2.isEmpty(token)) {
			return ""; //$NON-NLS-1$
		}

		return "&" + token; //$NON-NLS-1$
	}

	/**
	 * Builds an activation request for the licence server: the given name-value pairs, then the
	 * licence type, product code, language and installation id, as a URL-encoded query.
	 */
	private static String buildRequest(String method, LicenseType type, String... namesAndValues) {
		StringBuilder sb = new StringBuilder();
		appendParam(sb, "method", method);
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			appendParam(sb, namesAndValues[i], namesAndValues[i + 1]);
		}
		if (type != null) {
			appendParam(sb, "licenseType", type.name());
			appendParam(sb, "productCode", String.valueOf(ProductInfoProvider.getProductInfo().getProductCode(type)));
		}
		appendParam(sb, "language", getLanguage());
		appendParam(sb, "installationId", DeviceInfo.getInstallationId());
		return sb.toString();
	}

	private static void appendParam(StringBuilder sb, String name, String value) {
		if (sb.length() > 0) {
			sb.append('&');
		}
		try {
			sb.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the identifier the licence is bound to: the encoded subscriber id
	 */
	public static String getIdentifier() {
		return IdentifierEncoder.encode(getImsi());
	}

	/**
	 * @return the part of a carrier purchase code that names this device
	 */
	public static String buildSkuSuffix() {
		return getIdentifier();
	}

	/** Activation with a licence's user name and password. */
	public static String buildPremiumUrl(String username, String password, LicenseType type) {
		return buildRequest("credentials", type, "username", username, "password", password);
	}

	/** Activation of the licence registered to an email address. */
	public static String buildEmailUrl(String email, LicenseType type) {
		return buildRequest("email", type, "email", email);
	}

	/** Activation with a licence key and the customer's email. */
	public static String buildFreeUrl(String key, String email, LicenseType type) {
		return buildRequest("key", type, "key", key, "email", email);
	}

	/** Activation with a licence key, the email entered with it and the stored email. */
	public static String buildKeyUrl(String email, String key, String userEmail, LicenseType type) {
		return buildRequest("key", type, "key", key, "email", email, "userEmail", userEmail);
	}

	/** Renewal of the current licence with a new key. */
	public static String buildRenewUrl(String key, String email, String licenseKey, String licenseName, String userEmail,
			LicenseType type) {
		return buildRequest("renew", type, "key", key, "email", email, "username", licenseKey, "password", licenseName,
				"userEmail", userEmail);
	}

	/** Renewal of a trial licence. */
	public static String buildTrialRenewalUrl(String key, String email, LicenseType type) {
		return buildRequest("trialRenewal", type, "key", key, "email", email);
	}

	/** Activation of a Google Play purchase; the server checks the store's signature. */
	public static String buildPurchaseUrl(PurchaseInfo purchase, String key, String email, LicenseType type) {
		return buildRequest("googlePlay", type, "purchaseData", purchase.getOriginalJson(), "signature",
				purchase.getSignature(), "key", key, "email", email);
	}

	/** Extension of the current licence by a Google Play purchase. */
	public static String buildExtendUrl(PurchaseInfo purchase, String username, String password, String key, String email,
			LicenseType type) {
		return buildRequest("googlePlayExtend", type, "purchaseData", purchase.getOriginalJson(), "signature",
				purchase.getSignature(), "username", username, "password", password, "key", key, "email", email);
	}

	/** Activation of an Amazon purchase by its receipt. */
	public static String buildPurchaseUrl(String receiptId, String email, String key, LicenseType type) {
		return buildRequest("amazon", type, "receiptId", receiptId, "email", email, "key", key);
	}

	/** Extension of the current licence by an Amazon purchase. */
	public static String buildUrl(String receiptId, String username, String password, String email, String key,
			LicenseType type) {
		return buildRequest("amazonExtend", type, "receiptId", receiptId, "username", username, "password", password,
				"email", email, "key", key);
	}

	/** Activation bound to the device's IMEI. */
	public static String buildImeiActivationUrl(String imei) {
		return buildRequest("imei", LicenseType.PREMIUM, "imei", imei);
	}

	/** Resync of the licence bound to the device's IMEI. */
	public static String buildImeiResyncUrl(String imei) {
		return buildRequest("imeiResync", LicenseType.PREMIUM, "imei", imei);
	}

	/** Activation by the encoded subscriber id (telecom identity). */
	public static String buildEncodedImsiUrl(LicenseType type) {
		return buildRequest("telecom", type, "identifier", getIdentifier());
	}

	/** Activation by the user's Google account (telecom identity). */
	public static String buildTelecomUrl(String account, String imei, LicenseType type) {
		return buildRequest("telecomAccount", type, "account", account, "imei", imei);
	}

	/** Activation with the credentials a telecom SMS delivered. */
	public static String buildTelecomSmsUrl(String username, String password, LicenseType type) {
		return buildRequest("telecomSms", type, "username", username, "password", password);
	}

	/** Migration of a licence to the identifier binding. */
	public static String buildMigrationUrl(String email) {
		return buildRequest("migration", LicenseType.PREMIUM, "email", email, "identifier", getIdentifier());
	}

	/** Activation of the licence bound to the given identifier. */
	public static String buildIdentifierUrl(String email, String identifier, LicenseType type) {
		return buildRequest("identifier", type, "email", email, "identifier", identifier);
	}

}
