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
 * The files kept in quarantine: the checked ones are restored to where they were found or removed
 * for good.
 */
@TrackedPage(name = "AntivirusQuarantine")
public class QuarantinePage extends AntivirusListPage<QuarantineItem> {
	public QuarantinePage() {
		super(R.string.antivirus_quarantine,
				R.id.antivirus_restore_button, R.string.antivirus_restore_action,
				R.id.antivirus_delete_button, R.string.antivirus_delete_action);
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);
		requestItems();
	}

	private void requestItems() {
		channel.sendCommand(ModuleAddress.QUARANTINE, CmdCode.ANTIVIRUS_GET_QUARANTINE_ITEMS);
	}

	@Override
	public void onReplyReceived(ReplyMessage msg) {
		switch (msg.getCode()) {
			case ANTIVIRUS_QUARANTINE_ITEMS:
				List<QuarantineItem> items = (List<QuarantineItem>) msg.getData();
				view.setItems(items);
				view.setSummary(AppResources.formatString(R.string.antivirus_quarantine_count, items != null ? items.size() : 0));
				break;
			case ANTIVIRUS_QUARANTINE_ITEMS_CHANGED:
			case ANTIVIRUS_QUARANTINE_RESTORE_FAILED:
				requestItems();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClicked(int id) {
		List<QuarantineItem> checked = new LinkedList<QuarantineItem>(view.getCheckedItems());
		if (!checked.isEmpty()) {
			if (id == R.id.antivirus_restore_button) {
				channel.sendCommandWithData(ModuleAddress.QUARANTINE, CmdCode.ANTIVIRUS_QUARANTINE_RESTORE, checked);
			} else if (id == R.id.antivirus_delete_button) {
				channel.sendCommandWithData(ModuleAddress.QUARANTINE, CmdCode.ANTIVIRUS_QUARANTINE_REMOVE, checked);
				requestItems();
			}
		}
		super.onItemClicked(id);
	}

	@Override
	public void bindItem(QuarantineItem item, View row, ListController.ItemViewHolder holder) {
		((TextView) row).setText(item.getThreatName() + "\n" + item.getPath());
	}
}
