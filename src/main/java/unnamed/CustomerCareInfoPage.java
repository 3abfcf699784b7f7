package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * A customer care page: a line of information and one action button under it.
 */
public abstract class CustomerCareInfoPage extends ModulePage
{
	private final InfoView view = new InfoView();
	private final int titleResId;
	private final int actionResId;

	protected CustomerCareInfoPage(int titleResId, int actionResId)
	{
		this.titleResId = titleResId;
		this.actionResId = actionResId;
	}

	@Override
	public BasePage3 getController()
	{
		return view;
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		fragment.setTitle(titleResId);
		view.setOnFragmentClickLissener(this);
	}

	@Override
	public void onItemClicked(int clickedId)
	{
		if (clickedId == R.id.customer_care_action)
		{
			performAction();
		}
		else
		{
			super.onItemClicked(clickedId);
		}
	}

	protected abstract void showInfo(TextView info);

	protected abstract void performAction();

	private class InfoView extends BasePage3
	{
		InfoView()
		{
			setLayoutId(R.layout.customer_care_info_page);
		}

		@Override
		public void onContentViewCreated(View v)
		{
			showInfo((TextView) v.findViewById(R.id.customer_care_info));
			TextView action = (TextView) v.findViewById(R.id.customer_care_action);
			action.setText(actionResId);
			action.setOnClickListener(this);
		}
	}
}
