/*
 * Menu page listing the available activation methods. attachFragment fills the view with the items
 * whose module state allows them and shows license information. Choosing an item forwards its
 * ActivationAction to the callback set through setListener, which the flow uses to open that
 * method's step. The static getActivationItems also supplies the unfiltered list that the flow
 * builder uses to create one step per method. setListener must run before clicks or a session
 * timeout check, because callback is used without a null check.
 */
package unnamed;

import android.net.Uri;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;
import java.util.List;

@TrackedPage(name = "ActivationTypes")
public class ActivationMenu extends ModulePage implements ActivationTypesPage.ItemClickListener, DataSourceAware {
	/**
	 * The flow builder routes this command back to the menu node; checkSessionTimeout emits it.
	 */
	public static final PageCommand	RESYNC_ON_RESUME	= new PageCommand("resync_on_resume", true);

	/**
	 * Created lazily once and kept static, so every call and every instance adds the same MenuItem
	 * object.
	 */
	private static MenuItem			uninstallItem;
	private FriendDataSource		callback;
	private final ActivationTypesPage	activationView	= new ActivationTypesPage();

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);

		if (ProductInfoProvider.getProductInfo().activationHelpEnabled)
			setHelpPage("help_activation");
		fragment.setTitle(R.string.activation_activation);

		// Passes true, so one module status command is sent for each item that has a module
		// address.
		activationView.setItems(getActivationItems(true));
		activationView.setOnFragmentClickLissener(this);
		activationView.setListener(this);
		// Online license: dates are hidden and the page is not busy. Offline license: type and
		// expiry are shown, and the page stays busy until the license is activated.
		if (!LicenseStatus.isLicenseOffline()) {
			activationView.hideDates();
			getFragment().getPageHost().setBusy(false);
		} else {
			activationView.setLicenseInfo(LicenseStatus.getLicenseType(), LicenseStatus.getLicenseExpirationDate());
			getFragment().getPageHost().setBusy(!LicenseStatus.isLicenseActivated());
		}

		activationView.setInfoVisible(LicenseStatus.getLicenseType(), LicenseStatus.isLicenseExpired());
	}

	@Override
	public boolean canGoBack() {
		return true;
	}

	@Override
	public BasePage3 getController() {
		return activationView;
	}

	@Override
	public void checkSessionTimeout() {
		super.checkSessionTimeout();
		callback.handleCommand(RESYNC_ON_RESUME);
	}

	@Override
	public void onItemClick(MenuItem item) {
		notifyItemChosen(item);
	}

	private void notifyItemChosen(MenuItem item) {
		callback.handleCommand(item.getCommand());
	}

	/**
	 * Without the check, every adapter is listed, followed by uninstall. With the check, an item
	 * with a module address is kept only if its status equals DEFAULT, and items without an
	 * address are always kept. Example: three adapters, one without an address, one DEFAULT and
	 * one in another state, gives two items, plus uninstall only when the license type is UNKNOWN
	 * and the setting is on.
	 */
	public static List<MenuItem> getActivationItems(boolean checkModuleState) {
		List<MenuItem> result = new LinkedList<>();
		for (MenuItem item : ComponentRegistry.getAdapters()) {
			if (!checkModuleState) {
				result.add(item);
			} else if (item.getModuleAddress() != null) {
				Object moduleStatusData = CommandDispatcher.sendCommand(item.getModuleAddress(),
						CmdCode.COMMON_GET_MODULE_STATUS).getResult();
				if (ModuleState.DEFAULT.equals(moduleStatusData)) {
					result.add(item);
				}
			} else {
				result.add(item);
			}
		}
		// Add uninstall option without state check, or if the license type is unknown and the setting allows it
		if (!checkModuleState || (LicenseStatus.getLicenseType() == LicenseManager.LicenseType.UNKNOWN && SettingsAccessor
				.getSetting(SettingKey.SHOW_UNINSTALL_FOR_UNREGISTERED))) {
			if (uninstallItem == null) {
				uninstallItem = new MenuItem(new ActivationAction(UninstallPage.class), null,
						R.string.menu_uninstall, -1, R.drawable.menu_icon_settings_uninstall,
						MenuItem.MenuCategory.OTHERS);
			}
			result.add(uninstallItem);
		}

		return result;
	}

	@Override
	public void onItemClicked(int itemId) {
		String link = null;
		// Both info links open the support URL and the premium link opens the partner URL; any
		// other id leaves link null, so nothing is opened and only super handles the click.
		switch (itemId) {
		case R.id.activation_info_no_license_link:
		case R.id.activation_info_free_link:
			link = CustomizationModule.getSupportUrl();
			break;
		case R.id.activation_info_premium_link:
			link = CustomizationModule.getPartnerUrl();
			break;
		}

		if (!TextUtils2.isEmpty(link)) {
			ActivityLauncher.openUri(Uri.parse(link));
		}

		super.onItemClicked(itemId);
	}

	@Override
	public boolean onPageCommand(PageCommand action) {
		return true;
	}

	@Override
	public void setListener(FriendDataSource callback) {
		this.callback = callback;
	}

}
