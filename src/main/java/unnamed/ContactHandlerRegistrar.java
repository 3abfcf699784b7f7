/*
 * Looks up the shared CommandDispatcher2 separately for each of its two handlers,
 * KeyActivationHandler and UpActivationHandler. It adds menu entries for the key and username
 * pages under EXISTING_LICENSE.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Initializer registering the key and account activation handlers and their activation menu entries.
 */
public class ContactHandlerRegistrar implements Initializer {
	@Override
	public void init() {
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new KeyActivationHandler());
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new UpActivationHandler());
		// Both entries pass -1 where the new-license entries elsewhere pass a description string
		// resource.
		ComponentRegistry.registerAdapter(new MenuItem(new ActivationAction(KeyActivationPage.class), ModuleAddress.KEY_ACTIVATION,
				R.string.activation_key_menu_caption, -1, R.drawable.menu_icon_renew, MenuItem.MenuCategory.EXISTING_LICENSE));
		ComponentRegistry.registerAdapter(new MenuItem(new ActivationAction(UsernameActivationPage.class), ModuleAddress.UP_ACTIVATION,
				R.string.activation_up_menu_caption, -1, R.drawable.menu_icon_portal, MenuItem.MenuCategory.EXISTING_LICENSE));
	}
}
