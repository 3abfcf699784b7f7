/*
 * Reads customization values from a product info section into static fields, which the static
 * getters expose to other code. It then registers activation menu entries from those values.
 * Nothing is set unless the section exists, and in that case customization stays off.
 */
package unnamed;

import com.quanorix.ems2.R;

public class CustomizationModule implements Initializer {
	/**
	 * Static, so the values read by init are visible program-wide through the getters; they hold
	 * null before init or when the section is missing.
	 */
	private static String helpUrl;
	private static String websiteUrl;
	private static String supportUrl;
	private static String partnerUrl;
	private boolean customizationEnabled;

	@Override
	public void init() {
		// retrieve data
		final XmlTreeParser.Node dataSection = ProductInfoProvider.getProductInfo().getSection("fbc9f0d4-1cf2-4e4a-b42a-f0adeac0ef12");
		if (dataSection != null) {
			helpUrl = dataSection.getValue("2a2d13a5-cb6b-4c7a-bdb2-766ad10c6359", "");
			websiteUrl = dataSection.getValue("d721f257-ab10-4bbc-8c18-5ec951f76705", "");
			supportUrl = dataSection.getValue("f284bdff-5fbc-4a2f-bde5-90f0d64c17da", "");
			partnerUrl = dataSection.getValue("a00ebde5-1d06-4cd9-bf54-5e0d62ae4419", "");
			// Any non-zero long enables customization; a missing key falls back to 0L and leaves
			// it off.
			customizationEnabled = dataSection.getLong("c1b43c94-09b6-4140-a8f4-3614af0d08af", 0L) != 0;
		}

		// switch the default page type when customization is enabled
		if (customizationEnabled) {
			// ActivationResyncPage becomes the registry's default type only in the enabled case.
			ComponentRegistry.setDefaultType(ActivationResyncPage.class);
		}

		// help website entry on the activation page
		if (!TextUtils2.isEmpty(helpUrl)) {
			// The help and website entries pass a null address and an extra false, and sit under
			// OTHERS. Each entry appears only when its URL is non-empty.
			ComponentRegistry.registerAdapter(new MenuItem(
					new ActivationAction(ActivationHelpWebsiteController.class),
					null,
					R.string.activation_customization_help_website_caption,
					R.string.activation_customization_help_website_description,
					R.drawable.menu_icon_customization_activation_help,
					false,
					MenuItem.MenuCategory.OTHERS
			));
		}

		// product website entry on the activation page
		if (!TextUtils2.isEmpty(websiteUrl)) {
			ComponentRegistry.registerAdapter(new MenuItem(
					new ActivationAction(ActivationCustomizationWebsiteController.class),
					null,
					R.string.activation_customization_website_caption,
					R.string.activation_customization_website_description,
					R.drawable.menu_icon_customization_webpage,
					false,
					MenuItem.MenuCategory.OTHERS
			));
		}
	}

	public static String getHelpUrl() {
		return helpUrl;
	}

	public static String getWebsiteUrl() {
		return websiteUrl;
	}

	public static String getSupportUrl() {
		return supportUrl;
	}

	public static String getPartnerUrl() {
		return partnerUrl;
	}
}
