/*
 * Activation status page with a header, detail text and image, set together by showError or
 * showProgress once the view is created.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class GooglePlayActivationPage extends ActivationPage2 {
    private TextView statusHeader;
    private TextView statusDetail;
    private ImageView statusImage;

    public GooglePlayActivationPage() {
        setLayoutId(R.layout.activation_page_google_play);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        statusHeader = (TextView) view.findViewById(R.id.status_header);
        statusDetail = (TextView) view.findViewById(R.id.status_detail);
        statusImage = (ImageView) view.findViewById(R.id.status_image);
    }

    /**
     * Both methods take string resource ids and replace all three views at once.
     */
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
     * Sets the image first, then lets TileUtils.startAnimation run it, so the progress image
     * animates; the same call is made for the failure image.
     */
    private void setStatusImage(int drawableId) {
        statusImage.setImageResource(drawableId);
        TileUtils.startAnimation(statusImage);
    }
}
