/*
 * Activation status page with a header, a detail line and an image, switched between an error
 * state and a progress state by showError and showProgress, which need onContentViewCreated to
 * have run. The image is started as an animation when its drawable is an AnimationDrawable.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class AmazonActivationPage extends ActivationPage2 {
    private TextView statusHeader;
    private TextView statusDetail;
    private ImageView statusImage;

    public AmazonActivationPage() {
        setLayoutId(R.layout.activation_page_amazon);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        statusHeader = (TextView) view.findViewById(R.id.status_header);
        statusDetail = (TextView) view.findViewById(R.id.status_detail);
        statusImage = (ImageView) view.findViewById(R.id.status_image);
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
     * Only AnimationDrawable images are started; a static image such as the failure icon is just
     * shown. The drawable is read back after setImageResource so the instance attached to the view
     * is the one started.
     */
    private void setStatusImage(int drawableId) {
        statusImage.setImageResource(drawableId);

        final Drawable drawable = statusImage.getDrawable();
        if(drawable instanceof AnimationDrawable) {
            final AnimationDrawable progressAnimation = (AnimationDrawable) drawable;
            progressAnimation.start();
        }
    }
}
