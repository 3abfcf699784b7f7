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
 * The report of the last on-demand scan: what was scanned and found. Found threats can be resolved
 * here; closing the report lets the next scan start.
 */
@TrackedPage(name = "AntivirusScanResult")
public class ScanResultPage extends ModulePage implements ListController.ItemBinder<Threat> {
	private final AntivirusListView<Threat> view = new AntivirusListView<Threat>(this,
			R.id.antivirus_quarantine_button, R.string.antivirus_quarantine_action,
			R.id.antivirus_remove_button, R.string.antivirus_remove_action,
			R.id.antivirus_ignore_button, R.string.antivirus_ignore_action,
			R.id.antivirus_done_button, R.string.antivirus_done_action);

	@Override
	public BasePage3 getController() {
		return view;
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);
		fragment.setTitle(R.string.antivirus_scan_result);
		view.setOnFragmentClickLissener(this);
		refresh();
	}

	private void refresh() {
		ScanSession report = (ScanSession) CommandDispatcher.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_GET_SCAN_REPORT).getResult();
		List<Threat> threats = new LinkedList<Threat>();
		if (report == null) {
			view.setSummary(null);
		} else {
			for (Threat threat : report) {
				if (threat.getResolution() < 0)
					threats.add(threat);
			}
			String summary = AppResources.formatString(R.string.antivirus_scan_summary, report.getScannedCount(), report.getThreatCount());
			if (report.getThreatCount() == 0)
				summary = summary + "\n" + AppResources.getString2(R.string.antivirus_no_threats_found);
			view.setSummary(summary);
		}
		view.setItems(threats);
	}

	@Override
	public void onItemClicked(int id) {
		int type = UnresolvedThreatsPage.resolutionOf(id);
		if (type >= 0) {
			List<Threat> checked = view.getCheckedItems();
			UnresolvedThreatsPage.resolve(checked, type);
			for (Threat threat : checked)
				threat.setResolution(type);
			CommandDispatcher.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_OD_UPDATE_SCAN_REPORT, checked);
			refresh();
		} else if (id == R.id.antivirus_done_button) {
			CommandDispatcher.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_RESOLVE_THREATS);
			navigateBack();
		}
		super.onItemClicked(id);
	}

	@Override
	public void bindItem(Threat threat, View row, ListController.ItemViewHolder holder) {
		((TextView) row).setText(threat.getName() + "\n" + threat.getPath());
	}
}
