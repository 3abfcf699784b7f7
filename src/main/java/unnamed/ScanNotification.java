package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

/**
 * Source of the ongoing notification of a running scan. The on-demand scan module replies the
 * scan's progress on this source's channel, and each reply redraws the title and percent.
 */
public class ScanNotification extends NotificationSource implements ChannelRegistry.ReplyListener
{
	private ScanProgressNotification status;
	private ModuleChannel channel;

	/**
	 * Starts from no progress and asks the on-demand scan module for the progress of the scan.
	 */
	public void start()
	{
		getStatus().updateProgress(null, 0);
		if (channel == null) {
			channel = ChannelRegistry.create(ScanNotification.class, this);
		}
		channel.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_NOTIFICATION_CHANNEL_INIT);
	}

	@Override
	public void onReplyReceived(ReplyMessage message)
	{
		if (message.getCode() == ReplyCmdCode.ANTIVIRUS_ODSCAN_SCANN_PROGRESS_CHANGED) {
			ScanProgress progress = (ScanProgress) message.getData();
			getStatus().updateProgress(progress.getCurrentFile(), progress.getProgress());
			ForegroundNotifier.getInstance().refresh(this);
		}
	}

	@Override
	public ScanProgressNotification getStatus()
	{
		if (status == null) {
			status = new ScanProgressNotification();
		}
		return status;
	}

	@Override
	public GuiModuleNavigationPath getNavigationPath()
	{
		return GuiModuleNavigationPath.moduleRootPage(NavigationHolder.Section.ANTIVIR);
	}

	@Override
	public int getPriority()
	{
		// A running scan is shown ahead of the licence and uninstall protection notices.
		return 10;
	}
}
