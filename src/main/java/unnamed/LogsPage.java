package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The antivirus log, newest first: scans and the threats found in real time. Checked entries can
 * be deleted.
 */
@TrackedPage(name = "AntivirusLogs")
public class LogsPage extends AntivirusListPage<LogEntry> {
	public LogsPage() {
		super(R.string.antivirus_logs, R.id.antivirus_delete_button, R.string.antivirus_delete_action);
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);
		channel.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.LOG_GET_ALL);
	}

	@Override
	public void onReplyReceived(ReplyMessage msg) {
		switch (msg.getCode()) {
			case LOG_GET_ALL:
				List<LogEntry> entries = (List<LogEntry>) msg.getData();
				view.setItems(entries);
				view.setSummary(AppResources.formatString(R.string.antivirus_log_count, entries != null ? entries.size() : 0));
				break;
			case LOG_DELETE:
				channel.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.LOG_GET_ALL);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClicked(int id) {
		if (id == R.id.antivirus_delete_button) {
			LinkedList<LogEntry> checked = new LinkedList<LogEntry>(view.getCheckedItems());
			if (!checked.isEmpty())
				channel.sendCommandWithData(ModuleAddress.ANTIVIRUS, CmdCode.LOG_DELETE, checked);
		}
		super.onItemClicked(id);
	}

	@Override
	public void bindItem(LogEntry entry, View row, ListController.ItemViewHolder holder) {
		String text = DateFormat.getDateTimeInstance().format(new Date(entry.getTime()));
		if (entry instanceof ScanLog) {
			ScanLog log = (ScanLog) entry;
			text += "\n" + AppResources.formatString(R.string.antivirus_scan_summary, log.getScannedCount(), log.getThreatCount());
		} else if (entry instanceof ScanLogEvent) {
			ThreatInfo info = ((ScanLogEvent) entry).getInfo();
			text += "\n" + info.getThreatName() + "\n" + info.getPath();
		} else if (entry instanceof ScanStatusLog) {
			text += "\n" + AppResources.getString2(R.string.antivirus_scan_in_progress);
		}
		((TextView) row).setText(text);
	}
}
