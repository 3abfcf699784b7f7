package unnamed;

import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Base page for premium expired screen.
 *
 */
public abstract class AbstractPremiumExpiredPage extends ModulePage
{
	/**
	 * This runs during base class construction, before any subclass field initializers. Overrides
	 * of createPresenter must not rely on their own fields.
	 */
	private ExpiredPageBase	presenter	= createPresenter();

	@Override
	public BasePage3 getController()
	{
		return getPresenter();
	}

	public ExpiredPageBase getPresenter()
	{
		return presenter;
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);

		// Feature rows are set after the base attach, from feature checks and the current product
		// info.
		presenter.setSectionsVisible(FeatureChecks.hasTelephony(), FeatureChecks.isCdmaNonUs(), FeatureChecks.hasDeviceId());
		presenter.setSmsAndCallFilterVisible(ProductInfoProvider.getProductInfo().smsCallFilter);
		presenter.setSecurityAuditVisible(ProductInfoProvider.getProductInfo().securityAudit);
		presenter.setAutoUpdatesVisible(ProductInfoProvider.getProductInfo().autoUpdates);
	}

	protected abstract ExpiredPageBase createPresenter();
}
