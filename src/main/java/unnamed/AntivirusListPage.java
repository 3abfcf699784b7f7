package unnamed;

import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * An antivirus page that lists the items a module sends it over its channel. The channel is open
 * from the time the page is attached until it is detached.
 */
public abstract class AntivirusListPage<T> extends ModulePage implements ChannelRegistry.ReplyListener, ListController.ItemBinder<T> {
	protected final AntivirusListView<T> view;
	protected ModuleChannel channel;
	private final int titleResId;

	/**
	 * @param buttons pairs of a button id and its label
	 */
	protected AntivirusListPage(int titleResId, int... buttons) {
		this.titleResId = titleResId;
		view = new AntivirusListView<T>(this, buttons);
	}

	@Override
	public BasePage3 getController() {
		return view;
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);
		fragment.setTitle(titleResId);
		view.setOnFragmentClickLissener(this);
		channel = ChannelRegistry.create(getClass(), this);
	}

	@Override
	public void onDetach() {
		if (channel != null) {
			channel.release();
			channel = null;
		}
		super.onDetach();
	}
}
