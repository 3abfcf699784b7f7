package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * A menu item bound to an existing view of a page layout: its name, icon and a detail line, with
 * clicks passed on under the view's id.
 */
public class StatusView extends LicensedFragment {
	private View view;
	private TextView nameView;
	private ImageView iconView;
	private TextView detailView;
	private StatusLevel level = StatusLevel.DEFAULT;

	public enum StatusLevel {
		DEFAULT, ATTENTION_REQUIRED
	}

	public void bindView(View v) {
		view = v;
		nameView = (TextView) v.findViewById(R.id.menu_item_name);
		iconView = (ImageView) v.findViewById(R.id.menu_item_icon);
		detailView = (TextView) v.findViewById(R.id.menu_item_status);
		v.setOnClickListener(this);
		onViewBound(v);
	}

	/**
	 * Hook for items that look up further views; does nothing here.
	 */
	protected void onViewBound(View v) {
	}

	public View getView() {
		return view;
	}

	/**
	 * The id of the bound view, which is also the id its clicks carry.
	 */
	public int getItemId() {
		return view != null ? view.getId() : View.NO_ID;
	}

	public void setTitleRes(int resId) {
		if (nameView != null && resId != 0)
			nameView.setText(resId);
	}

	public void setIconRes(int resId) {
		if (iconView != null) {
			if (resId != 0)
				iconView.setImageResource(resId);
			iconView.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A zero resource hides the detail line.
	 */
	public void setDescriptionRes(int resId) {
		if (detailView != null) {
			if (resId != 0)
				detailView.setText(resId);
			detailView.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
		}
	}

	protected void setDetail(CharSequence text) {
		if (detailView != null) {
			detailView.setText(text);
			detailView.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	public void setLevel(StatusLevel level) {
		this.level = level;
		if (nameView != null) {
			int color = level == StatusLevel.ATTENTION_REQUIRED ? R.color.text_attention_required : R.color.text_dark;
			nameView.setTextColor(nameView.getResources().getColor(color));
		}
	}

	public StatusLevel getLevel() {
		return level;
	}

	public void setVisibility(int visibility) {
		if (view != null)
			view.setVisibility(visibility);
	}
}
