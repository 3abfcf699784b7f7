/*
 * Picker dialog for contact groups that shows each group's title with its member count, and its
 * account name, in a dedicated row layout; showPicker fills the dialog and opens it with a fixed
 * header.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.List;

import unnamed.ListController.ItemViewHolder;

public class ContactGroupPicker extends ObjectPickerFragment<ContactGroup> {
	public ContactGroupPicker() {
		super(R.layout.contact_group_picker_item);
	}

	@Override
	public void bindItem(ContactGroup item, View rootView, ItemViewHolder row) {
		TextView nameView = (TextView) rootView.findViewById(R.id.label);
		// For example, a group titled Family with 3 members is shown as "Family (3)".
		nameView.setText(String.format("%s (%d)", item.getTitle(), item.getMemberCount()));
		TextView accountView = (TextView) rootView.findViewById(R.id.account);
		accountView.setText(item.getAccountName());
	}

	public void showPicker(int pickerId, List<ContactGroup> groups, ContactGroup selected, View parent) {
		super.setupPicker(pickerId, R.string.common_pick_contact_group, groups, selected, parent);
	}
}
