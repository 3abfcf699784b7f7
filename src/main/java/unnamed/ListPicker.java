package unnamed;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.ListController.ItemBinder;
import unnamed.ListController.ItemPickerListener;
import unnamed.ListController.ItemViewHolder;

/**
 * Fills a container with one inflated, bound row per item. Rows can be selected, singly or several
 * at once; a selected row uses the detail layout when one is given. A searchable list shows only
 * the items whose text holds the typed filter.
 */
public class ListPicker<T> {
	private final int itemLayout;
	private final int detailLayout;
	private final ItemBinder<T> binder;
	private ItemPickerListener<T> listener;
	private View.OnLongClickListener longClickListener;
	private ViewGroup container;
	private EditText searchField;
	private final LinkedList<T> items = new LinkedList<T>();
	private final Set<T> selected = new HashSet<T>();
	private boolean selectionEnabled;
	private boolean multiSelect;
	private boolean searchable;
	private boolean scrollToSelection = true;
	private boolean dividersVisible = true;
	private boolean scrollable = true;
	private boolean fullHeight;
	private String filter = "";

	public ListPicker(int itemLayout, ItemBinder<T> binder) {
		this(itemLayout, 0, binder);
	}

	public ListPicker(int itemLayout, int detailLayout, ItemBinder<T> binder) {
		this.itemLayout = itemLayout;
		this.detailLayout = detailLayout;
		this.binder = binder;
	}

	public void setContainer(View view) {
		container = (ViewGroup) view;
		applyLook();
		refresh();
	}

	public void setListener(ItemPickerListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * Gets a long press on any row; the row's view holder tells its position in getItems.
	 */
	public void setLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
		refresh();
	}

	public void setSelectionEnabled(boolean enabled) {
		selectionEnabled = enabled;
		if (!enabled)
			selected.clear();
		refresh();
	}

	public void setMultiSelect(boolean multi) {
		multiSelect = multi;
	}

	public void setSingleSelection(boolean single) {
		multiSelect = !single;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
		refresh();
	}

	public void setScrollToSelection(boolean scroll) {
		scrollToSelection = scroll;
	}

	public void setDividersVisible(boolean visible) {
		dividersVisible = visible;
		applyLook();
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
		applyLook();
	}

	public void setFullHeight(boolean fullHeight) {
		this.fullHeight = fullHeight;
		applyLook();
	}

	public void setItems(List<T> newItems) {
		items.clear();
		if (newItems != null)
			items.addAll(newItems);
		selected.retainAll(items);
		refresh();
	}

	public LinkedList<T> getItems() {
		return items;
	}

	public LinkedList<T> getSelectedItems() {
		LinkedList<T> result = new LinkedList<T>();
		for (T item : items)
			if (selected.contains(item))
				result.add(item);
		return result;
	}

	/**
	 * Makes the item the only selected one; null clears the selection.
	 */
	public void setSelectedItem(T item) {
		selected.clear();
		if (item != null)
			selected.add(item);
		refresh();
		if (scrollToSelection && item != null && container != null) {
			for (int i = 0; i < container.getChildCount(); i++) {
				View row = container.getChildAt(i);
				ItemViewHolder holder = getViewHolder(row);
				if (holder != null && holder.isSelected()) {
					row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()));
					break;
				}
			}
		}
	}

	public ItemViewHolder getViewHolder(View view) {
		Object tag = view.getTag();
		return tag instanceof ItemViewHolder ? (ItemViewHolder) tag : null;
	}

	private void applyLook() {
		if (container == null)
			return;
		if (container instanceof LinearLayout) {
			LinearLayout list = (LinearLayout) container;
			if (dividersVisible) {
				GradientDrawable divider = new GradientDrawable();
				divider.setColor(Color.LTGRAY);
				divider.setSize(1, 1);
				list.setDividerDrawable(divider);
				list.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			} else {
				list.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
			}
		}
		container.setVerticalScrollBarEnabled(scrollable);
		ViewGroup.LayoutParams params = container.getLayoutParams();
		if (params != null) {
			params.height = fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
			container.setLayoutParams(params);
		}
	}

	public void refresh() {
		if (container == null)
			return;
		for (int i = container.getChildCount() - 1; i >= 0; i--)
			if (!searchable || container.getChildAt(i) != searchField)
				container.removeViewAt(i);
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		if (searchable) {
			if (searchField == null) {
				searchField = new EditText(container.getContext());
				searchField.setSingleLine(true);
				searchField.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						String text = s.toString().trim().toLowerCase();
						if (!text.equals(filter)) {
							filter = text;
							refresh();
						}
					}
				});
			}
			if (searchField.getParent() != container)
				container.addView(searchField, 0);
		}
		int position = 0;
		for (final T item : items) {
			if (searchable && filter.length() > 0 && !String.valueOf(item).toLowerCase().contains(filter)) {
				position++;
				continue;
			}
			boolean isSelected = selectionEnabled && selected.contains(item);
			int layout = isSelected && detailLayout != 0 ? detailLayout : itemLayout;
			final View row = inflater.inflate(layout, container, false);
			ItemViewHolder holder = new ItemViewHolder(position++, isSelected);
			row.setTag(holder);
			row.setSelected(isSelected);
			binder.bindItem(item, row, holder);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRowClicked(item, v);
				}
			});
			if (longClickListener != null)
				row.setOnLongClickListener(longClickListener);
			container.addView(row);
		}
	}

	private void onRowClicked(T item, View row) {
		if (selectionEnabled) {
			boolean wasSelected = selected.contains(item);
			if (!multiSelect)
				selected.clear();
			if (multiSelect && wasSelected)
				selected.remove(item);
			else
				selected.add(item);
			boolean nowSelected = selected.contains(item);
			row.setSelected(nowSelected);
			ItemViewHolder holder = getViewHolder(row);
			if (holder != null)
				holder.setSelected(nowSelected);
			if (!multiSelect || detailLayout != 0) {
				ItemPickerListener<T> l = listener;
				refresh();
				if (l != null)
					l.onItemTapped(item, row);
				return;
			}
		}
		if (listener != null)
			listener.onItemTapped(item, row);
	}
}
