package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * The ignore list: threats the user chose to keep. The selected entries can be taken off it.
 */
@TrackedPage(name = "AntivirusWhiteList")
public class WhiteListSettingsPage extends ModulePage {
	private final WhiteListPage view = new WhiteListPage();

	@Override
	public BasePage3 getController() {
		return view;
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		super.attachFragment(fragment);
		fragment.setTitle(R.string.antivirus_white_list);
		setButtons(null, new ActionButton(R.id.antivirus_delete_button, 0, R.string.antivirus_delete_action));
		refresh();
	}

	private void refresh() {
		List<ThreatItem> items = (List<ThreatItem>) CommandDispatcher.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_GET_IGNORED_THREATS).getResult();
		view.setItems(items != null ? items : new LinkedList<ThreatItem>());
	}

	@Override
	public void onItemClicked(int id) {
		if (id == R.id.antivirus_delete_button) {
			List<ThreatItem> selected = new LinkedList<ThreatItem>(view.getAdapter().getSelectedItems());
			if (!selected.isEmpty()) {
				// Entries are removed by their place in the stored list: the last first, so the
				// places of the others stay as they were read.
				Collections.sort(selected, new Comparator<ThreatItem>() {
					@Override
					public int compare(ThreatItem a, ThreatItem b) {
						return b.getIndex() - a.getIndex();
					}
				});
				CommandDispatcher.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.ANTIVIRUS_DELETE_IGNORE_THREATS, selected);
				refresh();
			}
		}
		super.onItemClicked(id);
	}
}
