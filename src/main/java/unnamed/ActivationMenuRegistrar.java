/*
 * Registers the Amazon buy, Amazon extend, free fallback and free license command modules on the
 * CommandDispatcher2 it looks up from ServiceLocator2. It then adds three NEW_LICENSE activation
 * menu entries, and each of them opens an Amazon page.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class ActivationMenuRegistrar implements Initializer {
	@Override
	public void init() {
		CommandDispatcher2 commandDispatcher = ServiceLocator2.get(CommandDispatcher2.class);
		commandDispatcher.registerModule(new AmazonBuyNewActivation());
		commandDispatcher.registerModule(new AmazonExtendActivation());
		commandDispatcher.registerModule(new FreeFallbackActivation());
		commandDispatcher.registerModule(new FreeLicenseActivation());

		// Uses replaceAdapter instead of registerAdapter for ModuleAddress.FREE_ACTIVATION, the
		// address FreeActivationRegistrar registers with FreeActivationPage. Here the same
		// caption, description and icon open AmazonFreeActivationPage instead.
		ComponentRegistry.replaceAdapter(
				new MenuItem(
						new ActivationAction(AmazonFreeActivationPage.class),
						ModuleAddress.FREE_ACTIVATION,
						R.string.activation_free_menu_caption,
						R.string.activation_free_menu_description,
						R.drawable.menu_icon_trial,
						MenuItem.MenuCategory.NEW_LICENSE
				)
		);

		// The buy and extend entries share the NEW_LICENSE category and differ only in page,
		// address, texts and icon.
		ComponentRegistry.registerAdapter(new MenuItem(
				new ActivationAction(AmazonBuyActivationPage.class),
				ModuleAddress.AMAZON_BUY_NEW_ACTIVATION,
				R.string.activation_amazon_buy_caption,
				R.string.activation_amazon_buy_description,
				R.drawable.menu_icon_purchase,
				MenuItem.MenuCategory.NEW_LICENSE
		));

		ComponentRegistry.registerAdapter(new MenuItem(
				new ActivationAction(AmazonExtendActivationPage.class),
				ModuleAddress.AMAZON_EXTEND_ACTIVATION,
				R.string.activation_amazon_extend_caption,
				R.string.activation_amazon_extend_description,
				R.drawable.menu_icon_renew,
				MenuItem.MenuCategory.NEW_LICENSE
		));
	}
}
