package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

/**
 * An entry of the activation menu: the page command it starts, the module behind it, its caption,
 * description and icon, and the section it is listed in.
 */
public class MenuItem {

	public enum MenuCategory {
		NEW_LICENSE,
		EXISTING_LICENSE,
		OTHERS
	}

	private final ActivationAction command;
	private final ModuleAddress moduleAddress;
	private final int nameResId;
	private final int statusResId;
	private final int iconResId;
	private final boolean defaultRoute;
	private final MenuCategory category;

	public MenuItem(ActivationAction command, ModuleAddress moduleAddress, int nameResId, int statusResId, int iconResId,
			MenuCategory category) {
		this(command, moduleAddress, nameResId, statusResId, iconResId, true, category);
	}

	/**
	 * @param defaultRoute true if choosing the item leads on to the fast activation step
	 */
	public MenuItem(ActivationAction command, ModuleAddress moduleAddress, int nameResId, int statusResId, int iconResId,
			boolean defaultRoute, MenuCategory category) {
		this.command = command;
		this.moduleAddress = moduleAddress;
		this.nameResId = nameResId;
		this.statusResId = statusResId;
		this.iconResId = iconResId;
		this.defaultRoute = defaultRoute;
		this.category = category;
	}

	/**
	 * Items of the same module share an id, so a later item can replace an earlier one.
	 */
	public ModuleAddress getId() {
		return moduleAddress;
	}

	public ModuleAddress getModuleAddress() {
		return moduleAddress;
	}

	public ActivationAction getCommand() {
		return command;
	}

	public boolean isDefaultRoute() {
		return defaultRoute;
	}

	public CharSequence getName() {
		return AppResources.getString2(nameResId);
	}

	public int getStatusResId() {
		return statusResId;
	}

	public int getIconResId() {
		return iconResId;
	}

	public MenuCategory getCategory() {
		return category;
	}
}
