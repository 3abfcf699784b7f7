/*
 * Shows who sent a remote lock and when. The sender and time views are bound on creation and
 * filled by the two setters, and the OK button reports to this page's click handling.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.Date;

public class RemoteLockInfoDialog2 extends BasePage3 {

    private TextView senderView;
    private TextView timeView;



    public RemoteLockInfoDialog2() {
        setLayoutId(R.layout.antitheft_dialog_remote_lock_info);
    }


    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);

        senderView = (TextView) contentView.findViewById(R.id.sender);
        timeView = (TextView) contentView.findViewById(R.id.at_time);

        // OK clicks go through the base page's click handling rather than a local listener.
        contentView.findViewById(R.id.ok_button).setOnClickListener(this);
    }


    /**
     * Both setters need onContentViewCreated to have run. setTime takes epoch milliseconds, as
     * java.util.Date does.
     */
    public void setSender(String sender) {
        senderView.setText(sender);
    }

    public void setTime(long time) {
        timeView.setText(DateFormatter.formatDate(new Date(time)));
    }
}
