/*
 * Confirms a telecom license resynchronisation. On CONFIRM it sends the activation command to the
 * telecom activation module and finishes with WAIT; any other command goes to the base class.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

@TrackedPage(name = "TelecomResyncController")
public class TelecomResyncPage extends ActivationPage
{
	private BasePage3	model	= new BasePage3();

	@Override
	public BasePage3 getController()
	{
		return model;
	}

	@Override
	public boolean onPageCommand(PageCommand command)
	{
		if (command == PageCommand.CONFIRM)
		{
			// The command is sent before finishWith, so activation has already started when the
			// page switches to waiting.
			proceedWithActivation();
			finishWith(PageCommand.WAIT);
			return false; // cannot finish page now - wait for activation result
		}
		else
		{
			return super.onPageCommand(command);
		}
	}

	private void proceedWithActivation()
	{
		CommandDispatcher.sendCommand(ModuleAddress.TELECOM_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE);
	}

}
