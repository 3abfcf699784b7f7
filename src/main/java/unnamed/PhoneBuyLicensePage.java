/*
 * Shows how to buy a license by phone. On CONFIRM it dials the product's phone number.
 */
package unnamed;

@TrackedPage(name = "PhoneBuyLicensePageController")
/**
 * User will be informed here, how to buy license by phone.
 */
public class PhoneBuyLicensePage extends ActivationPage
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
		// Dialing is skipped when the number is empty, but the page finishes with CANCEL either
		// way. It returns false instead of passing CONFIRM to the base class.
		if (command == PageCommand.CONFIRM)
		{
			String phone = ProductInfoProvider.getProductInfo().phone;
			if (!TextUtils2.isEmpty(phone))
			{
				CallUtils.dialNumber(phone);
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
