package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * The content of a page that shows the state of a running task as a title and a detail text,
 * and whose buttons the page may show, hide, enable or relabel.
 */
public class PageClickHandler extends BasePage3 {
	private View contentView;
	private TextView statusTitle;
	private TextView statusDetail;
	private int titleResId;
	private int detailResId;

	public PageClickHandler() {
		setLayoutId(R.layout.activation_page_progress);
	}

	@Override
	public void onContentViewCreated(View view) {
		super.onContentViewCreated(view);
		contentView = view;
		statusTitle = (TextView) view.findViewById(R.id.status_title);
		statusDetail = (TextView) view.findViewById(R.id.status_detail);
		showTexts();
	}

	/**
	 * Shows the two string resources as the title and the detail; kept until the view exists.
	 */
	public void updateButton(int titleResId, int detailResId) {
		this.titleResId = titleResId;
		this.detailResId = detailResId;
		showTexts();
	}

	public void updateButton(int id, int visible, int enabled) {
		View button = findView(id);
		if (button != null) {
			button.setVisibility(visible);
			button.setEnabled(enabled != 0);
		}
	}

	public void updateButton(int id, int visible, String text) {
		View button = findView(id);
		if (button != null) {
			button.setVisibility(visible);
			if (button instanceof TextView) {
				((TextView) button).setText(text);
			}
		}
	}

	private View findView(int id) {
		return contentView != null ? contentView.findViewById(id) : null;
	}

	private void showTexts() {
		if (statusTitle != null && titleResId != 0) {
			statusTitle.setText(titleResId);
		}
		if (statusDetail != null && detailResId != 0) {
			statusDetail.setText(detailResId);
		}
	}
}
