package unnamed;

import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * A page with a channel of its own: the channel opens when the page gets its fragment, carries the
 * page's commands, hands the replies to onReplyReceived and is released on detach.
 */
public abstract class BasePage extends ModulePage implements ChannelRegistry.ReplyListener
{
	protected ModuleChannel channel;

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		if (channel == null) {
			channel = ChannelRegistry.open(getClass(), this);
		}
	}

	@Override
	public void onReplyReceived(ReplyMessage reply)
	{
	}

	@Override
	public void onDetach()
	{
		if (channel != null) {
			channel.release();
			channel = null;
		}
		super.onDetach();
	}
}
