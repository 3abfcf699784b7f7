package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * View of the activation by telecom SMS credentials: the state of the activation and the field for the code received
 * by SMS. A state set before the view exists is shown when it is created.
 */
public class TelecomSmsView extends BasePage3
{
	private TextView			statusHeader;
	private TextView			statusDetail;
	private ImageView			statusImage;
	private EditText			smsCodeField;
	private ActivationStatus	status	= ActivationStatus.NO_ACTIVE;

	public TelecomSmsView()
	{
		setLayoutId(R.layout.activation_page_telecom_sms);
	}

	@Override
	public void onContentViewCreated(View view)
	{
		super.onContentViewCreated(view);

		statusHeader = (TextView) view.findViewById(R.id.status_header);
		statusDetail = (TextView) view.findViewById(R.id.status_detail);
		statusImage = (ImageView) view.findViewById(R.id.status_image);
		smsCodeField = (EditText) view.findViewById(R.id.activation_sms_code);
		showStatus();
	}

	/**
	 * A null status keeps the one shown.
	 */
	public void setStatus(ActivationStatus status)
	{
		if (status != null)
		{
			this.status = status;
		}
		showStatus();
	}

	public String getSmsCode()
	{
		return smsCodeField == null ? "" : smsCodeField.getText().toString().trim();
	}

	private void showStatus()
	{
		if (statusHeader == null)
		{
			return;
		}

		switch (status)
		{
		case PROGRESS:
			showTexts(R.string.activation_communicating, R.string.activation_please_wait);
			showImage(R.drawable.activation_progress);
			break;

		case ACTIVE:
			showTexts(R.string.activation_telecom_sms_active, 0);
			statusImage.setVisibility(View.GONE);
			break;

		case FAILED:
			showTexts(R.string.activation_communication_error, R.string.activation_telecom_sms_failed_detail);
			showImage(R.drawable.activation_failed);
			break;

		case NETWORK_ERROR:
			showTexts(R.string.activation_communication_error, R.string.activation_communication_error_detail);
			showImage(R.drawable.activation_failed);
			break;

		default:
			showTexts(0, R.string.activation_telecom_sms_enter_code);
			statusImage.setVisibility(View.GONE);
			break;
		}

		// The code can be edited unless a request is in progress or the activation is done.
		smsCodeField.setEnabled(status != ActivationStatus.PROGRESS && status != ActivationStatus.ACTIVE);
	}

	private void showTexts(int headerText, int detailText)
	{
		showText(statusHeader, headerText);
		showText(statusDetail, detailText);
	}

	private static void showText(TextView view, int text)
	{
		if (text == 0)
		{
			view.setVisibility(View.GONE);
		}
		else
		{
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}

	private void showImage(int drawableId)
	{
		statusImage.setVisibility(View.VISIBLE);
		statusImage.setImageResource(drawableId);
		TileUtils.startAnimation(statusImage);
	}
}
