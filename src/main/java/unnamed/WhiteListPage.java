/*
 * Page that shows a multi-selectable list of ThreatItem entries in the antivirus_white_list_page
 * layout. The list adapter is only created in onContentViewCreated, so setItems, getItems and
 * getAdapter must not be called before the content view exists. The page acts as the item binder
 * for its own adapter and fills each row through ListItemBinding.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

import java.util.LinkedList;
import java.util.List;

/**
 * White list page implementation.
 * 
 */

public class WhiteListPage extends BasePage3 implements ListController.ItemBinder<ThreatItem> {
	// Threat list adapter.
	private ListPicker<ThreatItem> mThreatListAdapter;

	/**
	 * Default constructor. Initialize object.
	 */
	public WhiteListPage() {
		this.setLayoutId(R.layout.antivirus_white_list_page);
	}

	@Override
	public void onContentViewCreated(View view) {
		super.onContentViewCreated(view);

		// Initialize threat list adapter.
		mThreatListAdapter = new ListPicker<ThreatItem>(R.layout.antivirus_list_threatitem_selectable,
				R.layout.antivirus_list_threatitem_selectable_detail, this);
		mThreatListAdapter.setContainer(view.findViewById(R.id.list_layout));
		mThreatListAdapter.setSelectionEnabled(true);
		mThreatListAdapter.setMultiSelect(true);
	}

	@Override
	public void bindItem(ThreatItem item, View view, ListController.ItemViewHolder holder) {
		// Takes the view holder from the adapter for this view instead of using the holder
		// argument, then applies the layout direction after binding.
		ListItemBinding.bind(item, view, mThreatListAdapter.getViewHolder(view), false);
		RtlUtils.applyLayoutDirection(view);
	}

	public void setItems(List<ThreatItem> items) {
		// A null list is ignored, so the current items stay in place.
		if (items != null) {
			mThreatListAdapter.setItems(items);
		}
	}

	/**
	 * Get items list
	 */
	public LinkedList<ThreatItem> getItems() {
		return mThreatListAdapter.getItems();
	}

	/**
	 * Get adapter.
	 */
	public ListPicker<ThreatItem> getAdapter() {
		return mThreatListAdapter;
	}
}
