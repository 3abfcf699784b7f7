/*
 * Item picker that also copies the selected item's text into an optional title target. It offers
 * one-call setup that fills the list, header and selection and then shows the dialog.
 */
package unnamed;

import android.view.View;

import java.util.List;

import unnamed.ListController.ItemBinder;

public class ObjectPickerFragment<T> extends ItemPickerFragment<T> {
	private TitleTarget titleTarget;

	public ObjectPickerFragment() {
	}

	public ObjectPickerFragment(ItemBinder<T> itemListener) {
		super(itemListener);
	}

	public ObjectPickerFragment(int layoutId) {
		super(layoutId);
	}

	@Override
	public void setSelected(T item) {
		super.setSelected(item);
		// A null selection sets the target's detail text to an empty string.
		String title = "";
		if (item != null)
			title = item.toString();
		if (titleTarget != null)
			titleTarget.setDetailText(title);
	}

	public void setupPicker(TitleTarget titleTarget, int headerId, List<T> items, T selected, View parent) {
		// The target is stored before setItems, so the first item selected there is already copied
		// into it; the picker id also comes from the target.
		this.titleTarget = titleTarget;
		setPickerId(titleTarget.getPickerId());
		setItems(items);
		setHeaderText(headerId);
		// Not inside a silent section, so a selection that differs from the first item is reported
		// to any listener already set.
		setSelected(selected);
		showDialog(parent);
	}

	public void setupPicker(int pickerId, int headerId, List<T> items, T selected, View parent) {
		setPickerId(pickerId);
		setItems(items);
		setHeaderText(headerId);
		setSelected(selected);
		showDialog(parent);
	}
}
