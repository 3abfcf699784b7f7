package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Root page of a section: the state of the section's module and one entry for each of the
 * section's pages.
 */
public abstract class SectionRootPage extends ModulePage implements ChannelRegistry.ReplyListener
{
	private final ModuleAddress moduleAddress;
	private final int titleResId;
	private final String helpName;
	private final List<Class<?>> pages = new ArrayList<Class<?>>();
	private final List<Integer> pageLabels = new ArrayList<Integer>();
	private final SectionView view = new SectionView();
	private ModuleChannel statusChannel;

	protected SectionRootPage(ModuleAddress moduleAddress, int titleResId, String helpName)
	{
		this.moduleAddress = moduleAddress;
		this.titleResId = titleResId;
		this.helpName = helpName;
	}

	protected void addPage(int labelResId, Class<?> page)
	{
		pages.add(page);
		pageLabels.add(labelResId);
	}

	@Override
	public BasePage3 getController()
	{
		return view;
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		fragment.setTitle(titleResId);
		setHelpPage(helpName);
		view.setOnFragmentClickLissener(this);

		statusChannel = ChannelRegistry.createSession(getClass(), this);
		statusChannel.sendCommand(moduleAddress, CmdCode.COMMON_REGISTER_MODULE_STATUS_LISTENER);
		view.showStatus((ModuleState) statusChannel.sendCommand(moduleAddress, CmdCode.COMMON_GET_MODULE_STATUS).getResult());
	}

	@Override
	public void onReplyReceived(ReplyMessage reply)
	{
		if (reply.getCode() == ReplyCmdCode.MODULE_STATUS_CHANGED)
		{
			view.showStatus((ModuleState) reply.getData());
		}
	}

	@Override
	public void onItemClicked(int clickedId)
	{
		if (clickedId >= 0 && clickedId < pages.size())
		{
			openPage(pages.get(clickedId));
		}
		super.onItemClicked(clickedId);
	}

	@Override
	public void onDetach()
	{
		if (statusChannel != null)
		{
			statusChannel.sendCommand(moduleAddress, CmdCode.COMMON_UNREGISTER_MODULE_STATUS_LISTENER);
			statusChannel.release();
			statusChannel = null;
		}
		super.onDetach();
	}

	private class SectionView extends BasePage3
	{
		private TextView statusView;

		SectionView()
		{
			setLayoutId(R.layout.page_section);
		}

		@Override
		public void onContentViewCreated(View v)
		{
			statusView = (TextView) v.findViewById(R.id.section_status);
			ViewGroup items = (ViewGroup) v.findViewById(R.id.section_items);
			for (int i = 0; i < pages.size(); i++)
			{
				Button item = new Button(v.getContext());
				item.setId(i);
				item.setText(pageLabels.get(i));
				item.setOnClickListener(this);
				items.addView(item);
			}
		}

		void showStatus(ModuleState state)
		{
			if (state == null)
			{
				state = ModuleState.DEFAULT;
			}
			int text;
			switch (state)
			{
			case ATTENTION_REQUIRED:
			case BACKGROUND_PROGRESS_ATTENTION_REQUIRED:
			case FORCED_PAUSE:
				text = R.string.gui_status_attention;
				break;
			case TURNED_OFF:
			case DISABLED:
				text = R.string.gui_status_off;
				break;
			default:
				text = R.string.gui_status_ok;
				break;
			}
			statusView.setText(text);
		}
	}
}
