/*
 * License renewal page taking a key. On attach it shows back and renew buttons and refreshes the
 * view's button state. Renew sends the entered key to RENEW_ACTIVATION and emits FINISH at once.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "ExtendLicense")
public class ExtendLicensePage extends ActivationPage {

	private KeyRenewPage	extendView	= new KeyRenewPage();

	@Override
	public BasePage3 getController() {
		return extendView;
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);

		fragment.setTitle(R.string.activation_renew_menu_caption);

		setButtons(backButton, renewButton);
		extendView.setOnFragmentClickLissener(this);
		extendView.updateButtonState();
	}

	@Override
	public void onItemClicked(int itemId) {
		switch (itemId) {
		// renewButton uses the activate_button id, so this case handles the renew click.
		case R.id.activate_button:
			String key = this.extendView.getKey();
			CommandDispatcher.sendCommand(ModuleAddress.RENEW_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE, key);
			finishWith(PageCommand.FINISH);
			break;
		}
		super.onItemClicked(itemId);
	}

}
