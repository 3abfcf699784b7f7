/*
 * Dashboard tile that shows a title, an icon, and a status icon and background for a module state,
 * plus a premium or trial badge based on the license. Clicks on the whole tile go through the
 * licensed click routing, and the DISABLED state makes the tile unclickable. bindViews must run
 * before the setters, because it finds every view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

import unnamed.LicenseManager.LicenseType;

public class TileFragment extends LicensedFragment {
	private ImageView tileBackground;
	private ImageView statusIcon;
	private TextView titleView;
	private ImageView icon;
	private ImageView premiumIcon;
	private View rootView;

	public void bindViews(View view) {
		rootView = view;
		rootView.setOnClickListener(this);
		tileBackground = (ImageView) view.findViewById(R.id.tile);
		statusIcon = (ImageView) view.findViewById(R.id.status_icon);
		icon = (ImageView) view.findViewById(R.id.icon);
		titleView = (TextView) view.findViewById(R.id.name);
		premiumIcon = (ImageView) view.findViewById(R.id.premium_icon);
	}

	public void setSelectedState(boolean selected) {
		rootView.setSelected(selected);
	}

	public void setStatus(ModuleState status) {
		// 0 leaves the status icon empty, which is what DEFAULT and null states get.
		int statusIconResId = 0;
		boolean panelEnabled = true;
		if (status == null)
			status = ModuleState.DEFAULT;
		switch (status) {

		case BUY:
			statusIconResId = R.drawable.tile_status_disabled;
			break;

		case MAXIMUM_PROTECTION:
			statusIconResId = R.drawable.tile_status_enabled;
			break;

		case ATTENTION_REQUIRED:
			statusIconResId = R.drawable.tile_status_warning;
			break;

		case TURNED_OFF:
			statusIconResId = R.drawable.tile_status_disabled;
			break;

		case FORCED_PAUSE:
			statusIconResId = R.drawable.tile_status_warning;
			break;

		case DISABLED:
			statusIconResId = R.drawable.tile_status_disabled;
			// Only DISABLED turns clicks off; every other state leaves the tile clickable.
			panelEnabled = false;
			break;

		case BACKGROUND_PROGRESS:
			statusIconResId = R.drawable.tile_status_progress;
			break;

		case BACKGROUND_PROGRESS_ATTENTION_REQUIRED:
			statusIconResId = R.drawable.tile_status_progress_warning;
			break;

		case DEFAULT:
		default:
			break;
		}

		// Only ATTENTION_REQUIRED uses the warning background; FORCED_PAUSE shows a warning icon
		// but keeps the normal background.
		tileBackground.setImageResource(status == ModuleState.ATTENTION_REQUIRED
				? R.drawable.tile_background_warning : R.drawable.tile_background_ok);
		statusIcon.setImageResource(statusIconResId);
		rootView.setClickable(panelEnabled);

		TileUtils.updateAnimation(statusIcon);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setIcon(int resId) {
		icon.setImageResource(resId);
	}

	@Override
	public void onLicenseTypeChanged(LicenseType licenseType, boolean isTrial) {
		super.onLicenseTypeChanged(licenseType, isTrial);
		// Badges only change for tiles that need premium and have been bound; other tiles keep
		// their icon as it is.
		if (premiumIcon != null && isRequiredPremiumMode()) {
			// A non-FREE license clears the badge unless it is a trial and the product shows trial
			// badges, which gives the trial badge. Under FREE, a trial gets the trial badge and
			// any other case gets the premium badge.
			if (licenseType != LicenseType.FREE) {
				if (!isTrial || !ProductInfoProvider.getProductInfo().showTrialBadge) {
					premiumIcon.setImageDrawable(null);
					return;
				}
			}
			int premiumIconResId = isTrial ? R.drawable.tile_trial : R.drawable.tile_premium;
			premiumIcon.setImageResource(premiumIconResId);
		}
	}
}
