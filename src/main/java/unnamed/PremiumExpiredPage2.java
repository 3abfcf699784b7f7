/*
 * Expired-premium page that wires its buttons to the page's click handling and reveals the
 * one-year purchase option only after setPrice supplies a price.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class PremiumExpiredPage2 extends ExpiredPageBase {
    private TextView priceText;
    private View oneYearButton;
    private View featuresDivider;

    public PremiumExpiredPage2() {
        setLayoutId(R.layout.premium_expired_page);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        // The no-thanks and buy buttons may be absent from the layout, so each is null-checked;
        // the one-year button is used without a check.
        final View noButton = view.findViewById(R.id.no_thanks_button);
        if (noButton != null) {
            noButton.setOnClickListener(this);
        }

        final View buyButton = view.findViewById(R.id.buy_premium_button);
        if (buyButton != null) {
            buyButton.setOnClickListener(this);
        }

        view.findViewById(R.id.one_year_license_button).setOnClickListener(this);

        priceText = (TextView)view.findViewById(R.id.product_price);
        oneYearButton = view.findViewById(R.id.one_year_license_button);
        featuresDivider = view.findViewById(R.id.expired_page_features_divider);
        // Hidden until a price is known; setPrice shows it and hides the features divider.
        oneYearButton.setVisibility(View.GONE);
        RtlUtils.applyLayoutDirection(view.findViewById(R.id.expired_page_header));
        RtlUtils.mirrorLayout((LinearLayout)view.findViewById(R.id.product_price_container));
    }

    /**
     * Needs onContentViewCreated first; the price string is shown as given.
     */
    public void setPrice(String price) {
        oneYearButton.setVisibility(View.VISIBLE);
        featuresDivider.setVisibility(View.GONE);
        priceText.setText(price);
    }


}
