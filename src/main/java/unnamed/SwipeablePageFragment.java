/*
 * Page that hosts swipeable content in a lockable pager. It tracks the settled position, whether a
 * page view was seen before, and a mode that locks swiping while editing. onContentViewCreated
 * builds the adapter with the page layout id and registers this fragment as its page listener, and
 * the adapter then reports page changes and settled pages back. Restored state is held until the
 * next settled page, where the restored flag is read from it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.SwipeablePageAdapter;
import com.quanorix.ems2.gui.common.fragments.LockableViewPager;

public class SwipeablePageFragment extends BasePage3 implements SwipeablePageAdapter.PageListener {
	private SwipeablePageAdapter pageAdapter;
	private LockableViewPager pager;
	private int currentPosition;
	private SettingsReader<FragmentState> stateStore;
	private boolean stateRestored2;
	private PageMode mode = PageMode.VIEW_MODE;
	private PageChangeListener pageChangeListener;
	private boolean viewTagged;
	private int pageLayoutId;

	/**
	 * The adapter reads pageLayoutId when the content view is created, so setPageLayoutId must be called
	 * before that to take effect.
	 */
	public SwipeablePageFragment() {
		setLayoutId(R.layout.swipeable_content_container);
		pageLayoutId = R.layout.no_layout_defined;
	}

	protected void setPageLayoutId(int layoutId) {
		pageLayoutId = layoutId;
	}

	@Override
	public void onContentViewCreated(View view) {
		pager = (LockableViewPager) view.findViewById(R.id.pager);
		// Without a pager no adapter is created, while selectPage, setMode and the page callbacks
		// all use pager or pageAdapter.
		if (pager != null) {
			pageAdapter = new SwipeablePageAdapter(pageLayoutId);
			pageAdapter.setPageListener(this);
			pager.setAdapter(pageAdapter);
		}
		super.onContentViewCreated(view);
	}

	public void markViewSeen(View v) {
		// Records whether v was tagged before this call and then tags it, so the first visit gives
		// false and later visits give true.
		viewTagged = v.getTag() != null;
		v.setTag(true);
	}

	protected boolean isViewTagged() {
		return viewTagged;
	}

	@Override
	public void onPageChanged(View view, int newPosition) {
		// Only a real move in a pager with more than one page counts; the listener is told with
		// uiUpdate true, before the page settles.
		if (currentPosition != newPosition && pageAdapter.getCount() > 1) {
			markViewSeen(view);
			PageChangeListener listener = pageChangeListener;
			if (listener != null)
				listener.onPageSelected(newPosition, true);
		}
	}

	@Override
	public void onPageSettled(View view, int newPosition) {
		currentPosition = newPosition;
		markViewSeen(view);

		// The restored state is used once, on the first settle after onRestoreState.
		if (stateStore != null) {
			readRestoredFlag(stateStore);
			stateStore = null;
		}
		PageChangeListener listener = pageChangeListener;

		if (listener != null)
			listener.onPageSelected(newPosition, false);

		// In NEW_ITEM mode the settled page view replaces the pager in its parent, so only that
		// page remains.
		if (mode == PageMode.NEW_ITEM) {
			pager.removeAllViews();
			ViewGroup parent = (ViewGroup) pager.getParent();
			parent.removeAllViews();
			parent.addView(view);
		}
	}

	public void selectPage(int contentView, int index) {
		// currentPosition is updated first, so onPageChanged sees no move if it is called for this
		// index.
		currentPosition = index;
		pageAdapter.setContentLayout(contentView);
		pager.setCurrentItem(index, false);
	}

	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	@Override
	public boolean isStateRestored() {
		// Restored state only counts while editing; in VIEW_MODE this is always false.
		return super.isStateRestored() && isEditing();
	}

	protected boolean isEditing() {
		return mode != PageMode.VIEW_MODE;
	}

	public static interface PageChangeListener {
		void onPageSelected(int newPosition, boolean uiUpdate);
	}

	public static enum PageMode {
		NEW_ITEM, VIEW_MODE, EDIT_MODE
	}

	public void setMode(PageMode mode) {
		this.mode = mode;
		// Swiping is locked in EDIT_MODE and NEW_ITEM and unlocked in VIEW_MODE; the pager must
		// already exist.
		pager.setLocked(mode == PageMode.EDIT_MODE || mode == PageMode.NEW_ITEM);
	}

	@Override
	public void onRestoreState(SettingsReader<FragmentState> reader) {
		super.onRestoreState(reader);
		this.stateStore = reader;
	}

	public void readRestoredFlag(SettingsReader<FragmentState> reader) {
		stateRestored2 = reader.getBoolean(FragmentState.FRAGMENT_STATE_RESTORED);
	}
}
