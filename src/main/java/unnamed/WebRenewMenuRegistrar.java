/*
 * Registers the web renewal and web deactivation modules, the second given the deactivation URL
 * from ProductInfoProvider. It then adds a menu entry in the new-license category that opens
 * WebRenewPage through an ActivationAction.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class WebRenewMenuRegistrar implements Initializer {

	@Override
	public void init() {
		CommandDispatcher2 dispatcher = ServiceLocator2.get(CommandDispatcher2.class);
		dispatcher.registerModule(new WebRenewModule());
		dispatcher.registerModule(new WebDeactivationModule(ProductInfoProvider.getProductInfo().webDeactivateUrl));

		MenuItem item = new MenuItem(new ActivationAction(WebRenewPage.class), ModuleAddress.WEB_RENEW,
				R.string.activation_web_renew_license_menu_caption,
				R.string.activation_web_renew_license_menu_description, R.drawable.menu_icon_purchase,
				MenuItem.MenuCategory.NEW_LICENSE);

		ComponentRegistry.registerAdapter(item);

	}
}
