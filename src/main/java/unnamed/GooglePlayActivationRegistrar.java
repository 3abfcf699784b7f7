/*
 * Registers the Google Play buy and extend handlers on the shared CommandDispatcher2. It adds two
 * NEW_LICENSE menu entries, one per handler, each bound to its own ModuleAddress and page.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class GooglePlayActivationRegistrar implements Initializer {
	@Override
	public void init() {
		CommandDispatcher2 commandDispatcher = ServiceLocator2.get(CommandDispatcher2.class);
		commandDispatcher.registerModule(new BuyNewActivationHandler());
		commandDispatcher.registerModule(new ExtendActivationHandler());

		// Mirrors the Amazon buy and extend entries in ActivationMenuRegistrar, reusing the
		// purchase and renew icons with Google Play strings.
		ComponentRegistry.registerAdapter(
				new MenuItem(
						new ActivationAction(GooglePlayBuyActivationPage.class),
						ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION,
						R.string.activation_google_play_buy_caption,
						R.string.activation_google_play_buy_description,
						R.drawable.menu_icon_purchase,
						MenuItem.MenuCategory.NEW_LICENSE
				)
		);

		ComponentRegistry.registerAdapter(
				new MenuItem(
						new ActivationAction(GooglePlayExtendActivationPage.class),
						ModuleAddress.GOOGLE_PLAY_EXTEND_ACTIVATION,
						R.string.activation_google_play_extend_caption,
						R.string.activation_google_play_extend_description,
						R.drawable.menu_icon_renew,
						MenuItem.MenuCategory.NEW_LICENSE
				)
		);
	}
}
