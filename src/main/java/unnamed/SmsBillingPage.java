/*
 * Billing status page that shows a header, detail and image and can open a ConfirmPurchaseDialog;
 * the dialog shares this page's fragment click listener, so its buy and cancel outcomes reach the
 * same handler.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class SmsBillingPage extends BasePage3 {
    private TextView statusHeader;
    private TextView statusDetail;
    private ImageView statusImage;

    /**
     * Created with the page, so one dialog instance is reused for every showBillingDialog call.
     */
    private ConfirmPurchaseDialog billingDialog = new ConfirmPurchaseDialog();

    public SmsBillingPage() {
        setLayoutId(R.layout.activation_sms_billing_page);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        statusHeader = (TextView) view.findViewById(R.id.status_header);
        statusDetail = (TextView) view.findViewById(R.id.status_detail);
        statusImage = (ImageView) view.findViewById(R.id.status_image);
    }

    @Override
    public void setOnFragmentClickLissener(LicensedFragment.FragmentClickListener clickListener) {
        billingDialog.setOnFragmentClickLissener(clickListener);
        super.setOnFragmentClickLissener(clickListener);
    }

    public void showBillingDialog() {
        // Passes statusHeader to showDialog, so this needs the created view.
        billingDialog.showDialog(statusHeader);
    }

    public void showError(int headerText, int detailText) {
        statusHeader.setText(headerText);
        statusDetail.setText(detailText);
        setStatusImage(R.drawable.activation_failed);
    }

    public void showProgress(int headerText, int detailText) {
        statusHeader.setText(headerText);
        statusDetail.setText(detailText);
        setStatusImage(R.drawable.activation_progress);
    }

    /**
     * Stays hidden until the next showError or showProgress.
     */
    public void hideStatusImage() {
        statusImage.setVisibility(View.GONE);
    }

    private void setStatusImage(int drawableId) {
        // Re-shows the image in case hideStatusImage hid it.
        statusImage.setVisibility(View.VISIBLE);
        statusImage.setImageResource(drawableId);
        TileUtils.startAnimation(statusImage);
    }

}
