package unnamed;

import android.view.View;

/**
 * The callbacks of a list of bound item views.
 */
public interface ListController {

	interface ItemBinder<T> {
		void bindItem(T item, View view, ItemViewHolder holder);
	}

	interface ItemPickerListener<T> {
		void onItemTapped(T item, View view);
	}

	/**
	 * The row of one item: its position and whether it is selected.
	 */
	class ItemViewHolder {
		private final int position;
		private boolean selected;

		public ItemViewHolder(int position, boolean selected) {
			this.position = position;
			this.selected = selected;
		}

		public int getPosition() {
			return position;
		}

		public boolean isSelected() {
			return selected;
		}

		void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
