/*
 * Runs telecom SMS activation through a TelecomSmsView and a channel to the SMS activation module.
 * attachFragment opens and initialises the channel, then queries the current status and shows it;
 * after that, every reply on the channel is taken as a new status. Pressing activate with an empty
 * code requests an SMS, otherwise it submits the code. Either way the view shows progress until a
 * reply or a status query replaces it. onDetach releases the channel.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "TelecomSmsActivation")
/**
 * Page for activation with SMS authentication. Without an entered code an SMS request is sent, otherwise the entered
 * code is handled.
 */
public class TelecomSmsActivationPage extends ActivationPage implements LicensedFragment.FragmentClickListener, ChannelRegistry.ReplyListener
{
	private ModuleChannel		moduleClient;
	private TelecomSmsView	smsView	= new TelecomSmsView();

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		fragment.setTitle(R.string.activation_sms_menu_caption);
		setButtons(backButton, activateButton);

		moduleClient = ChannelRegistry.create(getClass(), this);
		// The init command is sent before the status query. The first status shown comes from this
		// synchronous query, not from a reply.
		moduleClient.sendCommand(ModuleAddress.SMS_ACTIVATION, CmdCode.UI_CHANNEL_INIT);
		ActivationStatus status =
				(ActivationStatus) moduleClient.sendCommand(ModuleAddress.SMS_ACTIVATION, CmdCode.ACTIVATION_GET_TELECOM_SMS_STATUS).getResult();
		smsView.setStatus(status);
		smsView.setOnFragmentClickLissener(this);
	}

	@Override
	public void onItemClicked(int itemId)
	{
		// The base class handles every click first, before the activate handling below.
		super.onItemClicked(itemId);

		if (itemId == R.id.activate_button)
		{
			String smsCode = smsView.getSmsCode();
			if (TextUtils2.isEmpty(smsCode))
			{
				moduleClient.sendCommand(ModuleAddress.SMS_ACTIVATION, CmdCode.ACTIVATION_TELECOM_SMS_REQUEST);
				smsView.setStatus(ActivationStatus.PROGRESS);
			}
			else
			{
				Object handled = moduleClient.sendCommandWithData(ModuleAddress.SMS_ACTIVATION, CmdCode.ACTIVATION_HANDLE_SMS, smsCode).getResult();
				// Any result other than FALSE, null included, leaves the progress status in place
				// until a reply arrives.
				smsView.setStatus(ActivationStatus.PROGRESS);
				if (Boolean.FALSE.equals(handled))
				{
					// A rejected code gets no reply, so the current status is shown again.
					smsView.setStatus((ActivationStatus) moduleClient.sendCommand(ModuleAddress.SMS_ACTIVATION, CmdCode.ACTIVATION_GET_TELECOM_SMS_STATUS).getResult());
				}
			}
		}
	}

	@Override
	public void onReplyReceived(ReplyMessage reply)
	{
		// Each reply, whatever its code, must carry an ActivationStatus, because its data is cast
		// without a check.
		smsView.setStatus((ActivationStatus) reply.getData());
	}

	@Override
	public BasePage3 getController()
	{
		return smsView;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		
		// moduleClient stays null until attachFragment runs, hence the check.
		if (null != moduleClient)
		{
			moduleClient.release();
		}
	}
}
