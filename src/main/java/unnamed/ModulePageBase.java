/*
 * Base for pages that open a command channel to a module on attach, close it on detach, and keep
 * item views in sync with item visibility. attachFragment registers this page as the reply, click,
 * event and fragment-click listener, then calls refresh. A DEVICE_AUDIT_STATUS_CHANGED reply, an
 * item event or a session-timeout check calls refresh again. Subclasses supply onStateChanged for
 * clicks and onItemShown for each visible item, and they can raise the host's attention flag
 * through handleStatus while items are shown.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

public abstract class ModulePageBase<T extends Enum> extends ModulePage implements ChannelRegistry.ReplyListener, ItemEvent.EventListener
{
	/**
	 * Recomputed on each refresh: it is cleared first, set by handleStatus while visible items are
	 * shown, and then passed to the page host.
	 */
	private boolean attentionRequired;

	@Override
	public BasePage3 getController()
	{
		return getPageLayout();
	}

	private ModuleChannel moduleChannel;

	private final ModuleAddress moduleAddress;

	private final int titleResId;
	private final String title;

	private final PageItems<T> pageItems;

	private final FragmentLayout pageLayout;

	public ModulePageBase(ModuleAddress moduleAddress, int titleResId, int layoutResId, String title, PageItems<T> pageItems)
	{
		this(moduleAddress, titleResId, new FragmentLayout(pageItems, layoutResId), title, pageItems);
	}

	public ModulePageBase(ModuleAddress moduleAddress, int titleResId, FragmentLayout layout, String title, PageItems<T> pageItems)
	{
		this.moduleAddress = moduleAddress;
		this.titleResId = titleResId;
		this.title = title;
		this.pageItems = pageItems;
		this.pageLayout = layout;
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);

		setHelpPage(title);

		// The channel must exist before sendCommand, and it stays open until onDetach sends
		// UI_CHANNEL_CLOSE and releases it.
		moduleChannel = ChannelRegistry.create(getClass(), this);
		moduleChannel.sendCommand(moduleAddress, CmdCode.UI_CHANNEL_INIT);

		fragment.setTitle(titleResId);
		pageLayout.addClickListener(this);
		pageLayout.addEventListener(this);
		pageLayout.setOnFragmentClickLissener(this);
		refresh();
	}

	protected void handleStatus(StatusView statusView, StatusView.StatusLevel status)
	{
		statusView.setLevel(status);
		if (status == StatusView.StatusLevel.ATTENTION_REQUIRED)
			attentionRequired = true;
	}

	@Override
	public void checkSessionTimeout()
	{
		super.checkSessionTimeout();
		refresh();
	}

	@Override
	public void onItemClicked(int id)
	{
		PageItem<T> item = pageItems.getItem(id);
		if (item != null)
		{
			// The subclass sees the clicked item's state before the base class handles the click;
			// ids without an item skip this step.
			onStateChanged(item.getState());
		}
		super.onItemClicked(id);
	}

	@Override
	public void onReplyReceived(ReplyMessage message)
	{
		if (message.getCode() == ReplyCmdCode.DEVICE_AUDIT_STATUS_CHANGED)
		{
			refresh();
		}
	}

	@Override
	public void onEvent(ItemEvent event)
	{
		PageItem<T> item = pageItems.getItem(event.getItemId());
		if (item != null)
		{
			// Events for ids not in pageItems are ignored; otherwise the new value is stored and
			// the whole page is refreshed.
			item.setValue(event.getValue());
			refresh();
		}
	}

	@Override
	public void onDetach()
	{
		if (moduleChannel != null)
		{
			moduleChannel.sendCommand(moduleAddress, CmdCode.UI_CHANNEL_CLOSE);
			moduleChannel.release();
			// Clearing the field turns a second onDetach into a no-op for the channel.
			moduleChannel = null;
		}
		super.onDetach();
	}

	public FragmentLayout getPageLayout()
	{
		return pageLayout;
	}

	// Shows visible items, hides the rest and updates the attention flag of the host.
	private void refresh()
	{
		attentionRequired = false;
		for (PageItem<T> item : pageItems.getAll())
		{
			if (item.isVisible())
			{
				// Every item in pageItems needs a view with the same id in the layout.
				pageLayout.getView(item.getId()).setVisibility(View.VISIBLE);
				onItemShown(item);
			} else
			{
				pageLayout.getView(item.getId()).setVisibility(View.GONE);
			}
		}
		getFragment().getPageHost().setAttentionRequired(attentionRequired);
	}

	protected abstract void onStateChanged(T state);

	protected abstract void onItemShown(PageItem<T> item);

}
