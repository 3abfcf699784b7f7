package unnamed;

/**
 * An entry of the customer care menu: the page it opens, its caption, description and icon.
 */
public class CustomerCareMenuItem {
	private final Class<?> pageClass;
	private final int nameResId;
	private final int descriptionResId;
	private final int iconResId;
	private final boolean phoneCall;

	public CustomerCareMenuItem(Class<?> pageClass, int nameResId, int descriptionResId, int iconResId) {
		this(pageClass, nameResId, descriptionResId, iconResId, false);
	}

	/**
	 * @param phoneCall true if the item calls the support line
	 */
	public CustomerCareMenuItem(Class<?> pageClass, int nameResId, int descriptionResId, int iconResId, boolean phoneCall) {
		this.pageClass = pageClass;
		this.nameResId = nameResId;
		this.descriptionResId = descriptionResId;
		this.iconResId = iconResId;
		this.phoneCall = phoneCall;
	}

	public Class<?> getPageClass() {
		return pageClass;
	}

	public int getNameResId() {
		return nameResId;
	}

	public int getDescriptionResId() {
		return descriptionResId;
	}

	public int getIconResId() {
		return iconResId;
	}

	public boolean isPhoneCall() {
		return phoneCall;
	}
}
