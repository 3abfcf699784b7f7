/*
 * Base fragment that routes view clicks, by view id, to a click listener while gating them on the
 * license type. It also carries an access level and an optional authorizer that access checks are
 * handed to. onClick passes the id to onFragmentClick, which either forwards it as a normal click
 * or tells the listener that premium is required. The license type stays null until
 * onLicenseTypeChanged is called.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

import com.quanorix.ems2.R;

import unnamed.LicenseManager.LicenseType;

@LogLevel(level = 128)
public abstract class LicensedFragment extends Fragment implements AccessAuthorizer, View.OnClickListener {
	private FragmentClickListener clickListener;
	private boolean requiredPremiumMode = false;
	private LicenseType licenseType;
	private AccessLevel accessRight = AccessLevel.EVERYONE;
	private AccessAuthorizer accessAuthorizer;
	private boolean authorizationRequired;

	public void setOnFragmentClickLissener(FragmentClickListener onFragmentClickLissener) {
		this.clickListener = onFragmentClickLissener;
	}

	public FragmentClickListener getOnFragmentClickLissener() {
		return clickListener;
	}

	/**
	 * A click goes through when the license is premium or this fragment does not need premium. The
	 * premium upgrade button never goes through as a normal click and always gives
	 * onPremiumRequired instead. With no listener set, the click is dropped.
	 */
	protected void onFragmentClick(int id) {
		FragmentClickListener listener = clickListener;
		if (listener != null) {
			try {
				if (licenseType == LicenseType.PREMIUM || !isRequiredPremiumMode(id)) {
					if (id != R.id.premium_upgrade_button) {
						listener.onItemClicked(id);
						return;
					}
				}
				listener.onPremiumRequired();
			} catch (Exception e) {
				Logger.log(16, LicensedFragment.class, new Object[]{"${233}", e});
			}
		}
	}

	@Override
	public void onClick(View v) {
		onFragmentClick(v.getId());
	}

	public void onLicenseTypeChanged(LicenseType licenseType, boolean isTrial) {
		this.licenseType = licenseType;
	}

	public LicenseType getLicenseType() {
		return licenseType;
	}

	public void setRequiredPremiumMode(boolean req) {
		requiredPremiumMode = req;
	}

	public boolean isRequiredPremiumMode() {
		return requiredPremiumMode;
	}

	/**
	 * Per-id hook for subclasses; here every id gets the fragment-wide flag.
	 */
	protected boolean isRequiredPremiumMode(int id) {
		return requiredPremiumMode;
	}

	public void setAccessRight(AccessLevel right) {
		accessRight = right;
	}

	public AccessLevel getAccessRight() {
		return accessRight;
	}

	public void setAuthorizeAccess(AccessAuthorizer authorizer) {
		accessAuthorizer = authorizer;
	}

	@Override
	public void authorizeAccess(AccessLevel forAccessRight, Callback callback) {
		// Without an authorizer the request is dropped and the callback is never called.
		if (accessAuthorizer != null)
			accessAuthorizer.authorizeAccess(forAccessRight, callback);
	}

	protected boolean isAuthorizationRequired() {
		return authorizationRequired;
	}

	public void setAuthorizationRequired(boolean authorizationRequired) {
		this.authorizationRequired = authorizationRequired;
	}

	public interface FragmentClickListener {
		void onItemClicked(int resId);

		void onPremiumRequired();
	}
}
