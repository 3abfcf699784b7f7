/*
 * Collects an email address and a license key and hands them to the key activation module.
 * attachFragment pre-fills the email from the activation module's default. Pressing activate sends
 * both values as a Pair and finishes the page with WAIT for the result.
 */
package unnamed;

import android.util.Pair;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "KeyActivation")
/**
 * Page for activation with a license key.
 */
public class KeyActivationPage extends ActivationPage
{
	private KeyActivationPage2	keyView	= new KeyActivationPage2();

	@Override
	public BasePage3 getController()
	{
		return keyView;
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		fragment.setTitle(R.string.activation_key_menu_caption);
		setButtons(backButton, activateButton);
		keyView.setOnFragmentClickLissener(this);

		// get registered email address if available
		keyView.setEmail((String) CommandDispatcher.sendCommand(ModuleAddress.ACTIVATION,
				CmdCode.ACTIVATION_GET_DEFAULT_EMAIL).getResult());
	}

	@Override
	public void onItemClicked(int buttonId)
	{
		if (buttonId == R.id.activate_button)
		{
			// The Pair holds the email first and the key second. The page finishes with WAIT right
			// after sending, and the base class still receives this click, as it does every other
			// button.
			CommandDispatcher.sendCommand(ModuleAddress.KEY_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE,
					new Pair<String, String>(keyView.getEmail(), keyView.getKey()));
			finishWith(PageCommand.WAIT);
		}
		super.onItemClicked(buttonId);
	}
}
