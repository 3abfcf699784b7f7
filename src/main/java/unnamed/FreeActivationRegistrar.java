/*
 * Registers FreeActivationHandler on the shared command dispatcher and a NEW_LICENSE menu entry
 * that opens FreeActivationPage.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Initializer providing free activation registration
 */
public class FreeActivationRegistrar implements Initializer {
	@Override
	public void init() {
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new FreeActivationHandler());

		// ActivationMenuRegistrar calls replaceAdapter for this same FREE_ACTIVATION address with
		// AmazonFreeActivationPage.
		ComponentRegistry.registerAdapter(
				new MenuItem(
						new ActivationAction(FreeActivationPage.class),
						ModuleAddress.FREE_ACTIVATION,
						R.string.activation_free_menu_caption,
						R.string.activation_free_menu_description,
						R.drawable.menu_icon_trial,
						MenuItem.MenuCategory.NEW_LICENSE
				)
		);
	}
}
