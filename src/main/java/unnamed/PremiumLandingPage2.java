/*
 * Premium landing page: callers hide feature rows by capability flags, set the buy button text,
 * and show the one-year option once a price arrives, while its three buttons route clicks to this
 * page. Every setter reads contentView or the button fields set in onContentViewCreated, so they
 * must follow it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class PremiumLandingPage2 extends BasePage3 {
    private View contentView;
    private View oneYearButton;
    private TextView priceText;

    public PremiumLandingPage2() {
        setLayoutId(R.layout.activation_page_premium_landing);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        contentView = view;

        priceText = (TextView)view.findViewById(R.id.product_price);
        oneYearButton = view.findViewById(R.id.one_year_license_button);
        oneYearButton.setVisibility(View.GONE);
        oneYearButton.setOnClickListener(this);

        view.findViewById(R.id.try_premium_button).setOnClickListener(this);
        view.findViewById(R.id.buy_premium_button).setOnClickListener(this);

        RtlUtils.applyLayoutDirection(view.findViewById(R.id.landing_page_content));
    }

    /**
     * Hides rows by flag with early exits: localMessaging false hides the whole antitheft block
     * and stops; sounderAlert false hides the portal row; portalLocate false hides SIM matching
     * and SMS features and stops, so simMatch is then ignored. Example: (true, false, true, true)
     * hides SIM matching and SMS features only.
     */
    public void setAntitheftVisible(boolean localMessaging, boolean portalLocate, boolean simMatch, boolean sounderAlert) {
        if (!localMessaging) {
            contentView.findViewById(R.id.premium_landing_antitheft).setVisibility(View.GONE);
            return;
        }

        if (!sounderAlert) {
            contentView.findViewById(R.id.premium_landing_antitheft_portal).setVisibility(View.GONE);
        }

        if (!portalLocate) {
            contentView.findViewById(R.id.premium_landing_antitheft_sim_matching).setVisibility(View.GONE);
            contentView.findViewById(R.id.premium_landing_antitheft_sms_features).setVisibility(View.GONE);
            return;
        }

        if (!simMatch) {
            contentView.findViewById(R.id.premium_landing_antitheft_sim_matching).setVisibility(View.GONE);
        }
    }

    public void setAutoUpdatesVisible(boolean visible) {
        // The two rows are exclusive: true shows the free auto-updates row and hides the paid one,
        // false does the reverse.
        contentView.findViewById(R.id.paid_auto_updates).setVisibility(visible ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.free_auto_updates).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * local false hides the whole antispam block; otherwise filter false hides only the call
     * filter row and its divider.
     */
    public void setAntispamVisible(boolean local, boolean filter) {
        if (!local) {
            contentView.findViewById(R.id.premium_landing_antispam).setVisibility(View.GONE);
            return;
        }

        if (!filter) {
            contentView.findViewById(R.id.premium_landing_antispam_call_filter).setVisibility(View.GONE);
            contentView.findViewById(R.id.premium_landing_antispam_call_filter_divider).setVisibility(View.GONE);
        }
    }

    public void hideButtons() {
        ViewUtils.hide(contentView, R.id.try_premium_button);
        ViewUtils.hide(contentView, R.id.buttons_delimiter);
    }

    public void setBuyButtonText(boolean isLicenseActive) {
        ViewUtils.setText2(contentView, R.id.buy_premium_button_text, isLicenseActive ? R.string.activation_buy_premium : R.string.activation_extend_license);

    }

    public void setPrice(String price) {
        oneYearButton.setVisibility(View.VISIBLE);
        priceText.setText(price);
    }
}
