/*
 * Single-choice list dialog that keeps the selected item and its index, shows a header, and
 * reports selection changes to a listener together with a picker id. bindViews builds the list
 * picker with this fragment as the tap listener and with itself or a delegate as the row binder;
 * refreshPicker then pushes the items and the selection into it. Selection changes made while
 * filling or refreshing are kept silent through suppressNotify, so the listener is not told about
 * them. GroupItemBinder adapts a picker of labelled group items to a listener that wants the
 * wrapped values.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.List;

import unnamed.ListController.ItemBinder;
import unnamed.ListController.ItemPickerListener;
import unnamed.ListController.ItemViewHolder;

public class ItemPickerFragment<T> extends DialogFragment implements ItemBinder<T>, ItemPickerListener<T> {
	/**
	 * Passed back to the listener, so one listener can tell several pickers apart.
	 */
	private int pickerId;
	protected List<T> items;
	private T selected;
	private String headerText;
	private TextView headerView;
	private ItemSelectListener<T> listener;
	private ListPicker<T> picker;
	private int itemLayout = R.layout.list_item;
	/**
	 * Becomes -1 after setSelected with an item not in the list, and 0 when a new list is set.
	 */
	private int selectedIndex;
	private Drawable headerDrawable = null;
	private ImageView headerIcon;
	private ItemBinder<T> itemListener;
	/**
	 * True while items or the selection are being filled internally; notifySelectionChanged sends
	 * nothing then.
	 */
	private boolean suppressNotify;

	public ItemPickerFragment(int layoutId) {
		setDialogLayout(R.layout.dialog_item_picker);
		itemLayout = layoutId;
		itemListener = this;
	}

	public ItemPickerFragment(ItemBinder<T> itemListener, int layoutId) {
		setDialogLayout(R.layout.dialog_item_picker);
		itemLayout = layoutId;
		this.itemListener = new ItemBinderDelegate(itemListener);
	}

	public ItemPickerFragment() {
		this(R.layout.list_item);
	}

	public ItemPickerFragment(ItemBinder<T> itemListener) {
		this(itemListener, R.layout.list_item);
	}

	@Override
	public void bindViews(View view) {
		picker = new ListPicker<>(itemLayout, itemListener);
		picker.setListener((ItemPickerListener<T>) this);
		picker.setSingleSelection(true);
		picker.setSelectionEnabled(true);
		// The views are only found here, so header changes made before binding just store the
		// text, and updateHeader applies it now.
		picker.setContainer(view.findViewById(R.id.spiner_list_layout));
		headerView = (TextView) view.findViewById(R.id.dialog_header);
		headerIcon = (ImageView) view.findViewById(R.id.dialog_header_icon);
		updateHeader();
		RtlUtils.applyLayoutDirection(view);
	}

	private void updateHeader() {
		if (headerView != null) {
			headerView.setText(headerText);
			if (headerDrawable != null) {
				headerIcon.setImageDrawable(headerDrawable);
				headerIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setPickerId(int id) {
		this.pickerId = id;
	}

	@Override
	public void refreshPicker(View v) {
		// The flag is set around the base refresh and the picker update, so any selection change
		// they cause is not reported.
		suppressNotify = true;
		super.refreshPicker(v);
		picker.setItems(items);
		picker.setScrollToSelection(false);
		picker.setSelectedItem(selected);
		suppressNotify = false;
	}

	public void setItems(List<T> items) {
		// The previous flag is saved and restored rather than cleared, so calling this inside
		// refreshPicker or another silent section keeps that section silent.
		boolean s = suppressNotify;
		suppressNotify = true;
		this.items = items;
		// A new list silently selects its first item, or nothing when it is empty; three items,
		// for example, leave item 0 selected at index 0. items must not be null, because its size
		// is read.
		selectedIndex = 0;
		if (this.items.size() > 0)
			setSelected(this.items.get(0));
		else
			setSelected(null);
		suppressNotify = s;
	}

	public void selectIndex(int index) {
		// An out-of-range index, or no items yet, leaves everything unchanged.
		if (items != null && items.size() > index && index >= 0) {
			this.selectedIndex = index;
			setSelected(items.get(index));
		}
	}

	public T getSelected() {
		return selected;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelected(T item) {
		// Compares by reference: an equal but distinct object counts as a change, while the same
		// object does nothing and sends no notice. items must be set first, because indexOf is
		// called on it.
		if (item != selected) {
			selected = item;
			selectedIndex = items.indexOf(item);
			notifySelectionChanged();
		}
	}

	protected void notifySelectionChanged() {
		if (listener != null)
			if (!suppressNotify)
				listener.onItemSelected(pickerId, selected);
	}

	public void setHeaderText(int textRes) {
		headerText = AppResources.getString2(textRes);
		updateHeader();
	}

	public boolean hasDefaultSelection() {
		// True when nothing is selected or when the selection is the very first object in the
		// list.
		return selected == null || (selected != null && items != null && !items.isEmpty() && selected == items.get(0));
	}

	public void setOnItemSelectListener(ItemSelectListener<T> listener) {
		this.listener = listener;
	}

	public static interface ItemSelectListener<T> {
		void onItemSelected(int pickerId, T item);
	};

	@Override
	public void bindItem(T item, View v, ItemViewHolder row) {
		TextView text = (TextView) v.findViewById(R.id.name);
		text.setText(item.toString());
		RtlUtils.applyLayoutDirection(v);
	}

	/**
	 * Adapts labelled group items: rows show the label, and a selection is forwarded as the
	 * unwrapped value with the same picker id.
	 */
	public static class GroupItemBinder<T> implements ItemSelectListener<GroupItem<T>>, ItemBinder<GroupItem<T>> {
		private ItemSelectListener<T> selectListener;

		public GroupItemBinder(ItemSelectListener<T> selectListener) {
			this.selectListener = selectListener;
		}

		@Override
		public void bindItem(GroupItem<T> item, View v, ItemViewHolder row) {
			TextView text = (TextView) v.findViewById(R.id.name);
			text.setText(item.getLabel());
			RtlUtils.applyLayoutDirection(v);
		}

		@Override
		public void onItemSelected(int pickerId, GroupItem<T> item) {
			selectListener.onItemSelected(pickerId, item.getValue());
		}
	}

	@Override
	public void onItemTapped(T item, View view) {
		// Only a tap that leaves the row selected commits the item and closes the dialog.
		if (view.isSelected()) {
			selectedIndex = items.indexOf(item);
			setSelected(item);
			closeDialog();
		}
	}

	class ItemBinderDelegate implements ItemBinder<T> {
		private ItemBinder<T> binder;

		private ItemBinderDelegate(ItemBinder<T> binder) {
			this.binder = binder;
		}

		@Override
		public void bindItem(T item, View v, ItemViewHolder row) {
			binder.bindItem(item, v, row);
		}
	}
}
