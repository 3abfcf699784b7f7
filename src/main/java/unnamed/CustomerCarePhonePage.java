package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Shows the customer care phone number of the product configuration and opens the dialer with it.
 */
@TrackedPage(name = "CustomerCarePhone")
public class CustomerCarePhonePage extends ModulePage
{
	private final InfoView view = new InfoView();

	@Override
	public BasePage3 getController()
	{
		return view;
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		fragment.setTitle(R.string.customer_care_phone);
		view.setOnFragmentClickLissener(this);
	}

	@Override
	public void onItemClicked(int clickedId)
	{
		if (clickedId == R.id.customer_care_action)
		{
			ActivityLauncher.startActivityWithUri(Intent.ACTION_DIAL, Uri.fromParts("tel", ProductInfoProvider.getProductInfo().phone, null));
		}
		else
		{
			super.onItemClicked(clickedId);
		}
	}

	private static class InfoView extends BasePage3
	{
		InfoView()
		{
			setLayoutId(R.layout.customer_care_info_page);
		}

		@Override
		public void onContentViewCreated(View v)
		{
			((TextView) v.findViewById(R.id.customer_care_info)).setText(ProductInfoProvider.getProductInfo().phone);
			TextView action = (TextView) v.findViewById(R.id.customer_care_action);
			action.setText(R.string.customer_care_phone);
			action.setOnClickListener(this);
		}
	}
}
