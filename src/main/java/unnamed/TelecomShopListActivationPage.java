/*
 * On CONFIRM, opens the product's web buy address when one is configured and finishes with CANCEL.
 * Other commands go to the base class.
 */
package unnamed;

import android.net.Uri;

@TrackedPage(name = "TelecomShopListActivationController")
public class TelecomShopListActivationPage extends ActivationPage
{
	private BasePage3	model	= new BasePage3();

	@Override
	public BasePage3 getController()
	{
		return model;
	}

	@Override
	public boolean onPageCommand(PageCommand command)
	{
		if (command == PageCommand.CONFIRM)
		{
			String url = ProductInfoProvider.getProductInfo().webBuyUrl;
			// When TextUtils2.isEmpty reports the address empty, the browser is skipped, but the
			// page still finishes with CANCEL and returns false instead of passing CONFIRM on.
			if (!TextUtils2.isEmpty(url))
			{
				ActivityLauncher.openUri(Uri.parse(url));
			}
			finishWith(PageCommand.CANCEL);
			return false;
		}
		else
		{
			return super.onPageCommand(command);
		}
	}
}
