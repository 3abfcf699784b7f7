package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

/**
 * A menu item whose star marks a premium feature while the licence is not premium.
 */
public class StarItem extends StatusView {
	private View starView;

	@Override
	protected void onViewBound(View v) {
		starView = v.findViewById(R.id.menu_item_star);
		updateStar();
	}

	@Override
	public void onLicenseTypeChanged(LicenseManager.LicenseType licenseType, boolean isTrial) {
		super.onLicenseTypeChanged(licenseType, isTrial);
		updateStar();
	}

	@Override
	public void setRequiredPremiumMode(boolean req) {
		super.setRequiredPremiumMode(req);
		updateStar();
	}

	private void updateStar() {
		if (starView != null) {
			boolean locked = isRequiredPremiumMode() && getLicenseType() != LicenseManager.LicenseType.PREMIUM;
			starView.setVisibility(locked ? View.VISIBLE : View.GONE);
		}
	}
}
