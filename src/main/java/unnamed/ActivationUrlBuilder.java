package unnamed;

import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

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
		return LocaleNames.toLanguageCode(SettingsAccessor.getSetting(SettingKey.LANGUAGE_CODE));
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

}
