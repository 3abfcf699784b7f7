package unnamed;

import android.util.SparseArray;
import android.view.View;

import com.quanorix.ems2.R;

/**
 * The view of a module page: a layout holding one view per page item. Each item view passes its
 * clicks on, and an item with an on/off box also reports its changes as events.
 */
public class FragmentLayout extends BasePage3 {
	private final PageItems<?> pageItems;
	private final SparseArray<StatusView> itemViews = new SparseArray<StatusView>();
	private View root;
	private FragmentClickListener clickListener;
	private ItemEvent.EventListener eventListener;

	public FragmentLayout(PageItems<?> pageItems, int layoutId) {
		this.pageItems = pageItems;
		setLayoutId(layoutId);
	}

	@Override
	public void onContentViewCreated(View v) {
		super.onContentViewCreated(v);
		root = v;
		itemViews.clear();
		for (PageItem<?> item : pageItems.getAll()) {
			View view = v.findViewById(item.getId());
			if (view == null)
				continue;
			StatusView itemView = view.findViewById(R.id.menu_item_enabled) != null ? new ItemEvent() : new StatusView();
			itemView.bindView(view);
			itemView.setOnFragmentClickLissener(clickListener);
			if (itemView instanceof ItemEvent)
				((ItemEvent) itemView).setEventListener(eventListener);
			itemViews.put(item.getId(), itemView);
		}
	}

	public void addClickListener(FragmentClickListener listener) {
		clickListener = listener;
		for (int i = 0; i < itemViews.size(); i++)
			itemViews.valueAt(i).setOnFragmentClickLissener(listener);
	}

	public void addEventListener(ItemEvent.EventListener listener) {
		eventListener = listener;
		for (int i = 0; i < itemViews.size(); i++) {
			StatusView itemView = itemViews.valueAt(i);
			if (itemView instanceof ItemEvent)
				((ItemEvent) itemView).setEventListener(listener);
		}
	}

	@Override
	public void onLicenseTypeChanged(LicenseManager.LicenseType licenseType, boolean isTrial) {
		super.onLicenseTypeChanged(licenseType, isTrial);
		for (int i = 0; i < itemViews.size(); i++)
			itemViews.valueAt(i).onLicenseTypeChanged(licenseType, isTrial);
	}

	public View getView(int id) {
		return root != null ? root.findViewById(id) : null;
	}
}
