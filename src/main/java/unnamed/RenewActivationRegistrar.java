/*
 * Registers RenewActivationHandler on the shared dispatcher and adds an EXISTING_LICENSE menu
 * entry under RENEW_ACTIVATION. The entry opens ExtendLicensePage with the web renew icon.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Initializer providing renew activation registration
 */
public class RenewActivationRegistrar implements Initializer {
	@Override
	public void init() {
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new RenewActivationHandler());

		ComponentRegistry.registerAdapter(
				new MenuItem(
						new ActivationAction(ExtendLicensePage.class),
						ModuleAddress.RENEW_ACTIVATION,
						R.string.activation_renew_menu_caption,
						R.string.activation_renew_menu_description,
						R.drawable.menu_icon_web_renew,
						MenuItem.MenuCategory.EXISTING_LICENSE
				)
		);
	}
}
