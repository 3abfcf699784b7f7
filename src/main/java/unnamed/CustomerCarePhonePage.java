package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Shows the customer care phone number of the product configuration and opens the dialer with it.
 */
@TrackedPage(name = "CustomerCarePhone")
public class CustomerCarePhonePage extends CustomerCareInfoPage
{
	public CustomerCarePhonePage()
	{
		super(R.string.customer_care_phone, R.string.customer_care_phone);
	}

	@Override
	protected void showInfo(TextView info)
	{
		info.setText(ProductInfoProvider.getProductInfo().phone);
	}

	@Override
	protected void performAction()
	{
		ActivityLauncher.startActivityWithUri(Intent.ACTION_DIAL, Uri.fromParts("tel", ProductInfoProvider.getProductInfo().phone, null));
	}
}
