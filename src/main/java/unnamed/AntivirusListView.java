package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.LinkedList;
import java.util.List;

/**
 * A page of the antivirus section that lists items, each with a check box, under a summary line,
 * and offers buttons that act on the checked items. Button clicks reach the page under the
 * button's id.
 */
public class AntivirusListView<T> extends BasePage3 {
	private final ListController.ItemBinder<T> binder;
	private final int[] buttonIds;
	private final int[] buttonLabels;
	private final List<T> items = new LinkedList<T>();
	private final List<CheckBox> rows = new LinkedList<CheckBox>();
	private ViewGroup listView;
	private TextView summaryView;
	private CharSequence summary;

	/**
	 * @param buttons pairs of a button id and its label
	 */
	public AntivirusListView(ListController.ItemBinder<T> binder, int... buttons) {
		this.binder = binder;
		buttonIds = new int[buttons.length / 2];
		buttonLabels = new int[buttons.length / 2];
		for (int i = 0; i < buttonIds.length; i++) {
			buttonIds[i] = buttons[2 * i];
			buttonLabels[i] = buttons[2 * i + 1];
		}
		setLayoutId(R.layout.antivirus_list_page);
	}

	@Override
	public void onContentViewCreated(View v) {
		summaryView = (TextView) v.findViewById(R.id.antivirus_list_summary);
		listView = (ViewGroup) v.findViewById(R.id.antivirus_list);
		ViewGroup buttonsView = (ViewGroup) v.findViewById(R.id.antivirus_list_buttons);
		for (int i = 0; i < buttonIds.length; i++) {
			Button button = new Button(v.getContext());
			button.setId(buttonIds[i]);
			button.setText(buttonLabels[i]);
			button.setOnClickListener(this);
			buttonsView.addView(button);
		}
		summaryView.setText(summary);
		fillList();
	}

	public void setSummary(CharSequence text) {
		summary = text;
		if (summaryView != null)
			summaryView.setText(text);
	}

	public void setItems(List<T> newItems) {
		items.clear();
		if (newItems != null)
			items.addAll(newItems);
		fillList();
	}

	public List<T> getItems() {
		return new LinkedList<T>(items);
	}

	/**
	 * The checked items, in list order.
	 */
	public List<T> getCheckedItems() {
		List<T> checked = new LinkedList<T>();
		int i = 0;
		for (CheckBox row : rows) {
			if (row.isChecked())
				checked.add(items.get(i));
			i++;
		}
		return checked;
	}

	private void fillList() {
		if (listView == null)
			return;
		listView.removeAllViews();
		rows.clear();
		int position = 0;
		for (T item : items) {
			CheckBox row = new CheckBox(listView.getContext());
			row.setId(R.id.name);
			binder.bindItem(item, row, new ListController.ItemViewHolder(position++, false));
			rows.add(row);
			listView.addView(row);
		}
	}
}
