package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

/**
 * A swipeable page that shows an item for viewing or editing. The mode can be set before the view
 * exists; it is applied to the pager once the view is created.
 */
public class Editor extends SwipeablePageFragment {
	private PageMode editorMode = PageMode.VIEW_MODE;
	private boolean pagerReady;

	public PageMode getMode() {
		return editorMode;
	}

	@Override
	public void setMode(PageMode mode) {
		editorMode = mode;
		if (pagerReady)
			super.setMode(mode);
	}

	@Override
	public void onContentViewCreated(View view) {
		super.onContentViewCreated(view);
		pagerReady = view.findViewById(R.id.pager) != null;
		if (pagerReady)
			super.setMode(editorMode);
	}

	/**
	 * Brings the shown content in line with the current mode; subclasses fill it in.
	 */
	public void refresh() {
	}
}
