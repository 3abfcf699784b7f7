/*
 * Activation page showing a completion status; its detail text is set by string resource id once
 * the content view exists.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class ActivationCompletedPage extends BasePage3 {
    private TextView statusDetail;

    public ActivationCompletedPage() {
        setLayoutId(R.layout.activation_page_completed);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        statusDetail = (TextView) view.findViewById(R.id.status_detail);
    }

    /**
     * Callable only after onContentViewCreated, which fills statusDetail.
     */
    public void setStatusDetail(int text) {
        statusDetail.setText(text);
    }
}
