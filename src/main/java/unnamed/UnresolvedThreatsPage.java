package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;
import java.util.List;

/**
 * The threats found but not yet resolved: the checked ones are quarantined, removed or ignored.
 */
@TrackedPage(name = "AntivirusUnresolvedThreats")
public class UnresolvedThreatsPage extends AntivirusListPage<Threat> {
	public UnresolvedThreatsPage() {
		super(R.string.antivirus_unresolved_threats,
				R.id.antivirus_quarantine_button, R.string.antivirus_quarantine_action,
				R.id.antivirus_remove_button, R.string.antivirus_remove_action,
				R.id.antivirus_ignore_button, R.string.antivirus_ignore_action);
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);
		channel.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.UI_CHANNEL_INIT);
		channel.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_GET_UNRESOLVED_THREATS);
	}

	@Override
	public void onReplyReceived(ReplyMessage msg) {
		switch (msg.getCode()) {
			case ANTIVIRUS_GET_UNRESOLVED_THREATS:
				List<Threat> threats = (List<Threat>) msg.getData();
				view.setItems(threats);
				view.setSummary(threats == null || threats.isEmpty() ? AppResources.getString2(R.string.antivirus_no_threats_found)
						: AppResources.formatString(R.string.antivirus_threat_count, threats.size()));
				break;
			case ANTIVIRUS_THREAT_LIST_CHANGED:
				channel.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_GET_UNRESOLVED_THREATS);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClicked(int id) {
		int type = resolutionOf(id);
		if (type >= 0) {
			resolve(view.getCheckedItems(), type);
		}
		super.onItemClicked(id);
	}

	/**
	 * The resolution a button stands for, or -1.
	 */
	static int resolutionOf(int buttonId) {
		if (buttonId == R.id.antivirus_quarantine_button)
			return Threat.TYPE_QUARANTINE;
		if (buttonId == R.id.antivirus_remove_button)
			return Threat.TYPE_REMOVE;
		if (buttonId == R.id.antivirus_ignore_button)
			return Threat.TYPE_IGNORE;
		return -1;
	}

	/**
	 * Hands the threats to the antivirus module, each marked with the chosen resolution.
	 */
	static void resolve(List<Threat> threats, int type) {
		if (threats.isEmpty())
			return;
		LinkedList<Threat> marked = new LinkedList<Threat>();
		for (Threat threat : threats) {
			threat.setType(type);
			marked.add(threat);
		}
		CommandDispatcher.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_RESOLVE_THREATS, marked);
	}

	@Override
	public void bindItem(Threat threat, View row, ListController.ItemViewHolder holder) {
		((TextView) row).setText(threat.getName() + "\n" + threat.getPath());
	}
}
