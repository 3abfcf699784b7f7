package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorix.ems2.R;

import unnamed.ListController.ItemViewHolder;

/**
 * Fills a threat row with the threat's name and, when asked, its path. A row layout without text
 * views gets them added.
 */
public class ListItemBinding {

	public static void bind(ThreatItem item, View view, ItemViewHolder holder, boolean showPath) {
		TextView nameView = (TextView) view.findViewById(R.id.name);
		TextView pathView = (TextView) view.findViewWithTag(PATH_TAG);
		if (nameView == null && view instanceof ViewGroup) {
			nameView = new TextView(view.getContext());
			nameView.setId(R.id.name);
			nameView.setTextColor(view.getResources().getColor(R.color.text_dark));
			((ViewGroup) view).addView(nameView);
		}
		if (pathView == null && view instanceof ViewGroup) {
			pathView = new TextView(view.getContext());
			pathView.setTag(PATH_TAG);
			pathView.setTextColor(view.getResources().getColor(R.color.gray));
			((ViewGroup) view).addView(pathView);
		}
		String name = item.getName();
		if (nameView != null)
			nameView.setText(TextUtils2.isEmpty(name) ? item.getPath() : name);
		if (pathView != null) {
			pathView.setText(item.getPath());
			pathView.setVisibility(showPath || (holder != null && holder.isSelected()) ? View.VISIBLE : View.GONE);
		}
		if (holder != null)
			view.setSelected(holder.isSelected());
	}

	private static final String PATH_TAG = "path";
}
