package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

/**
 * The premium-expired view with the parts the trial A/B test switches: the trial offer, the
 * premium and discount banners, the header message and the "ask me later" button.
 */
public class TrialPremiumExpiredView extends PremiumExpiredPage2 {
    private View contentView;

    public TrialPremiumExpiredView() {
        setLayoutId(R.layout.premium_expired_trial_page);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        contentView = view;
        view.findViewById(R.id.ask_me_later_button).setOnClickListener(this);
    }

    public void hideTrialOffer() {
        ViewUtils.hide(contentView, R.id.premium_expired_trial_offer);
    }

    public void showTrialOffer() {
        contentView.findViewById(R.id.premium_expired_trial_offer).setVisibility(View.VISIBLE);
    }

    public void hidePremiumBanner() {
        ViewUtils.hide(contentView, R.id.premium_expired_premium_banner);
    }

    public void showDiscountBanner() {
        contentView.findViewById(R.id.premium_expired_discount_banner).setVisibility(View.VISIBLE);
    }

    public void setMessage(int titleId, int messageId) {
        ViewUtils.setText2(contentView, R.id.premium_expired_title, titleId);
        ViewUtils.setText2(contentView, R.id.premium_expired_message, messageId);
        contentView.findViewById(R.id.premium_expired_message).setVisibility(View.VISIBLE);
    }
}
