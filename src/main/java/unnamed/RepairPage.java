/*
 * A repair page whose clicks either clean up after a native crash and restart the app, or open the
 * customer-care or uninstall page.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "DONT_TRACK")
public class RepairPage extends ModulePage
{
	private final RecoveryPage repairController;

	public RepairPage()
	{
		this.repairController = new RecoveryPage();
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);

		fragment.setTitle(R.string.repair);

		// Set after super.attachFragment, which has already made this page the fragment's
		// listener, so the controller's clicks also come here.
		repairController.setOnFragmentClickLissener(this);
		repairController.setClickListener(this);
		repairController.setLicenseEmail(SettingsAccessor.getSetting(SettingKey.LICENSE_EMAIL));
	}

	@Override
	public BasePage3 getController()
	{
		return repairController;
	}

	@Override
	public void onItemClicked(int clickedId)
	{
		switch (clickedId) {
			case R.id.menu_item_repair:
				// Crash cleanup and the DevicePolicy reset both happen before the restart.
				NativeCrashCleaner.cleanupAfterCrash(ServiceLocator2.get(EmsApplication.class));
				DevicePolicy.reset();

				IntentLauncher.restart();
				break;
			case R.id.menu_item_customer_care:
				openPage(CustomerCarePage.class);
				break;
            case R.id.menu_item_uninstall:
                openPage(UninstallPage.class);
                break;
			default:
				// Other ids go to ModulePage.onItemClicked, which does nothing.
				super.onItemClicked(clickedId);
				break;
		}
	}
}
