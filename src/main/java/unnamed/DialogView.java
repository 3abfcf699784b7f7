package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * A dialog's view with a title, a message and an OK button. Texts set before the view exists are
 * shown when it is created.
 */
public class DialogView extends BasePage3 {
	private TextView titleView;
	private TextView messageView;
	private int titleResId;
	private CharSequence message;

	public DialogView() {
		setLayoutId(R.layout.dialog_message);
	}

	@Override
	public void onContentViewCreated(View v) {
		titleView = (TextView) v.findViewById(R.id.dialog_header);
		messageView = (TextView) v.findViewById(R.id.question);
		v.findViewById(R.id.ok_button).setOnClickListener(this);
		showTexts();
	}

	public void setTitle(int resId) {
		titleResId = resId;
		showTexts();
	}

	/**
	 * @param resId a message with one string argument
	 */
	public void setMessage(int resId, String argument) {
		message = AppResources.formatString(resId, argument);
		showTexts();
	}

	private void showTexts() {
		if (titleView != null && titleResId != 0) {
			titleView.setText(titleResId);
		}
		if (messageView != null && message != null) {
			messageView.setText(message);
		}
	}
}
