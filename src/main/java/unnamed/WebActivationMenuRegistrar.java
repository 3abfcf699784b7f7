/*
 * Registers WebActivationModule on the shared dispatcher. Through replaceAdapter it adds a
 * NEW_LICENSE entry under WEB_ACTIVATION that opens WebBuyPage with the third-party subscribe
 * texts.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class WebActivationMenuRegistrar implements Initializer {
	@Override
	public void init() {
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new WebActivationModule());
		ComponentRegistry.replaceAdapter(new MenuItem(
				new ActivationAction(WebBuyPage.class),
				ModuleAddress.WEB_ACTIVATION,
				R.string.activation_third_party_subscribe_caption,
				R.string.activation_third_party_subscribe_description,
				R.drawable.menu_icon_purchase,
				MenuItem.MenuCategory.NEW_LICENSE
		));
	}
}
