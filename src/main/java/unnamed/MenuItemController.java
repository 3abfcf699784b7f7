package unnamed;

/**
 * Controller of a single menu item. The item view is supplied by the subclass.
 */
public abstract class MenuItemController extends BasePage2 {

	private FriendDataSource fragment;

	protected FriendDataSource getFragment() {
		return fragment;
	}

	public abstract BasePage3 getItemView();

	/**
	 * getItemView must not return null here, since clicks on that view are routed back to this
	 * controller.
	 */
	public void attach(FriendDataSource wizardAccess) {
		fragment = wizardAccess;
		BasePage3 itemView = getItemView();
		itemView.setOnFragmentClickLissener(this);
	}

	/**
	 * Unlike attach, this does not register the item view's click listener.
	 */
	public void setFragment(FriendDataSource wizardAccess) {
		fragment = wizardAccess;
	}
}
