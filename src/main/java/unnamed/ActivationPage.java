/*
 * Base for the activation method pages, holding the flow callback passed in through setListener.
 * attachFragment gives ActivationPage2 views a fragment listener and gives DataSourceController
 * views the callback's data source. Subclasses report their outcome through finishWith, and the
 * back button reports CANCEL.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * abstract page for all activation types
 *
 */
public abstract class ActivationPage extends ModulePage implements DataSourceAware {

	/**
	 * The activate, renew and buy buttons share the view id activate_button, so a click handler
	 * sees the same id for whichever of them a page shows.
	 */
	public static final ActionButton	activateButton	= new ActionButton(R.id.activate_button, 0,
																	R.string.activation_activate);
	public static final ActionButton	renewButton		= new ActionButton(R.id.activate_button, 0,
																	R.string.activation_renew);
	public static final ActionButton	backButton		= new ActionButton(R.id.back_button, 0,
																	R.string.common_back);
	public static final ActionButton	buyButton		= new ActionButton(R.id.activate_button, 0,
																	R.string.activation_buy);

	private FriendDataSource			callback;

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);
		if (getController() instanceof ActivationPage2) {
			((ActivationPage2) getController()).setListener(new FragmentListener());
		}
		// The data source is passed only if setListener ran before attaching; otherwise the view
		// gets none.
		if (callback != null && getController() instanceof DataSourceController) {
			((DataSourceController) getController()).setDataSource(callback.getDataSource());
		}
	}

	public boolean hasCallback() {
		return callback != null;
	}

	@Override
	public boolean onPageCommand(PageCommand action) {
		return true;
	}

	@Override
	public void setListener(FriendDataSource callback) {
		this.callback = callback;
	}

	/**
	 * setListener must have run first, because callback is used here without a null check.
	 */
	protected void finishWith(PageCommand action) {
		callback.handleCommand(action);
	}

	@Override
	public void onItemClicked(int itemId) {
		// Back emits CANCEL, and super still receives every click afterwards.
		switch (itemId) {
			case R.id.back_button:
				finishWith(PageCommand.CANCEL);
				break;
		}
		super.onItemClicked(itemId);
	}

}
