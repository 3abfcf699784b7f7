/*
 * Free activation page taking an email address. On attach it shows back and activate buttons and,
 * if the view has no email yet, fills it with the activation module's default email. Activate
 * sends the email to FREE_ACTIVATION and emits FINISH at once, leaving the result to the progress
 * step the flow builder places after it.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "FreeActivation")
public class FreeActivationPage extends ActivationPage {

	private FreeActivationPage2	freeView	= new FreeActivationPage2();

	@Override
	public BasePage3 getController() {
		return freeView;
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);

		fragment.setTitle(R.string.activation_free_menu_caption);

		setButtons(backButton, activateButton);
		freeView.setOnFragmentClickLissener(this);

		// Asked only when the view is empty, so an email already entered is kept when the page is
		// attached again.
		if (!freeView.hasEmail()) {
			CommandMessage result = CommandDispatcher.sendCommand(ModuleAddress.ACTIVATION,
					CmdCode.ACTIVATION_GET_DEFAULT_EMAIL);
			freeView.setEmail((String) result.getResult());
		}
	}

	@Override
	public void onItemClicked(int itemId) {
		switch (itemId) {
		case R.id.activate_button:
			CommandDispatcher.sendCommand(ModuleAddress.FREE_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE,
					freeView.getEmail());
			finishWith(PageCommand.FINISH);
			break;
		}
		super.onItemClicked(itemId);
	}

}
